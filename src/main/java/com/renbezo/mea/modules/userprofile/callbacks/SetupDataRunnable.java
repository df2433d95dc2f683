/*
 * Runs on the background executor and rebuilds every field that PopulateViewRunnable reads. It
 * indexes the reasons by id, then handles contacts, groups, events and profile matchings in turn.
 * Each uses real commonalities data when present and removes its reason; otherwise a matching
 * reason id stores a default title and text pair. Every section found adds to sectionCount. The
 * reasons similar_to_contacts and popular_contacts only ever add default pairs. Finally
 * PopulateViewRunnable is posted to the main thread, and it clears the rendering flag set here.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

import android.text.TextUtils;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.guestlist.models.Reason;
import com.renbezo.mea.modules.userprofile.models.CommonalityEvent;
import com.renbezo.mea.modules.userprofile.models.CommonalityGroupMembership;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class SetupDataRunnable implements Runnable {
    final CommonalitiesFragment fragment;

    SetupDataRunnable(CommonalitiesFragment commonalitiesFragment) {
        this.fragment = commonalitiesFragment;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void run() {
        // Set before any work so onResume does not start a second round; it stays set until
        // PopulateViewRunnable finishes.
        this.fragment.viewRenderingRunning.set(true);

        // setup reasons
        List<Reason> reasonsWrapper = Collections.emptyList();
        if (this.fragment.reasonsWrapper != null) {
            reasonsWrapper = this.fragment.reasonsWrapper.getReasons();
        }

        // Cleared first so reasons removed in a previous round come back; each round starts again
        // from the full wrapper.
        this.fragment.reasonsById.clear();
        if (CommonUtils.isNotEmptyCollection(reasonsWrapper)) {
            for (Reason reason : reasonsWrapper) {
                // With a duplicate id, the later reason replaces the earlier one.
                this.fragment.reasonsById.put(reason.getId(), reason);
                new StringBuilder("setupDataAndView: reasons: added reason=").append(reason);
            }
        }

        // Pairs and count are reset on each round; without this, each resume would add to the
        // previous count.
        this.fragment.sectionsByKey.clear();
        this.fragment.sectionCount = 0;
        // common contacts
        this.fragment.sharedContacts.clear();
        if (this.fragment.commonalities != null
                && this.fragment.commonalities.getNetwork() != null
                && this.fragment.commonalities.getNetwork().getShared_contacts() != null
                && CommonUtils.isNotEmptyCollection(this.fragment.commonalities.getNetwork().getShared_contacts().getItems())) {
            // Real contacts win over the reason, so reasonsById ends up holding only reasons that
            // no real data covers.
            this.fragment.reasonsById.remove("shared_contacts");
            String str = CommonalitiesFragment.TAG;
            this.fragment.sharedContacts.addAll(this.fragment.commonalities.getNetwork().getShared_contacts().getItems());
            // One contact uses the singular string with no count; four give the plural string with
            // 4.
            if (this.fragment.sharedContacts.size() == 1) {
                this.fragment.contactsSummary = this.fragment.getString(R.string.xinguserprofil_detail_common_contacts);
            } else {
                this.fragment.contactsSummary = this.fragment.getString(R.string.xinguserprofil_detail_common_contacts_plural,
                        this.fragment.sharedContacts.size());
            }
            this.fragment.sectionCount++;
        } else if (this.fragment.reasonsById.containsKey("shared_contacts")) {
            this.fragment.sectionCount++;
            this.fragment.sectionsByKey.put("shared_contacts", StringPair.create(this.fragment.getResources().
                    getString(R.string.xinguserprofil_detail_common_contacts_default_title), this.fragment.getResources().
                    getString(R.string.xinguserprofil_detail_common_contacts_default_text)));
        }
        // groups
        this.fragment.groupsSummary = "";
        Collection items;
        if (this.fragment.commonalities != null
                && this.fragment.commonalities.getGroups() != null
                && this.fragment.commonalities.getGroups().getMembership() != null
                && (CommonUtils.isNotEmptyCollection(items = this.fragment.commonalities.getGroups().getMembership().getItems()))) {
            this.fragment.reasonsById.remove("co_membership_community");
            String str = CommonalitiesFragment.TAG;
            items = new ArrayList();
            for (CommonalityGroupMembership.Item item : this.fragment.commonalities.getGroups().getMembership().getItems()) {
                items.add(item.getDisplay_name());
            }
            // Names are joined with a comma and a space, e.g. groups A and B give "A, B".
            this.fragment.groupsSummary = StringUtils.join(items, ", ");
            // Exactly one membership gives the singular title; any other count uses the plural
            // with the number of names, which matches the number of items.
            if (this.fragment.commonalities.getGroups().getMembership().getItems().size() == 1) {
                this.fragment.groupsTitle = this.fragment.getString(R.string.xinguserprofil_detail_common_groups);
            } else {
                this.fragment.groupsTitle = this.fragment.getString(R.string.xinguserprofil_detail_common_groups_plural,
                        new Object[]{items.size()});
            }
            this.fragment.sectionCount++;
        } else if (this.fragment.reasonsById.containsKey("co_membership_community")) {
            this.fragment.sectionCount++;
            this.fragment.sectionsByKey.put("co_membership_community", StringPair.create(this.fragment.getResources().
                    getString(R.string.xinguserprofil_detail_common_groups_default_title), this.fragment.getResources().
                    getString(R.string.xinguserprofil_detail_common_groups_default_text)));
        }
        // events
        this.fragment.eventsSummary = "";
        // Future and past events are combined, so 2 future and 1 past give a count of 3. The
        // section is counted when commonalities carry at least one event, and the reason
        // fallback applies only when they carry no events object.
        if (this.fragment.commonalities != null && this.fragment.commonalities.getEvents() != null) {
            // Future events are added before past ones, so the joined summary lists upcoming
            // events first.
            items = new ArrayList();
            if (this.fragment.commonalities.getEvents().getFuture_events() != null
                    && CommonUtils.isNotEmptyCollection(this.fragment.commonalities.getEvents().getFuture_events().getItems())) {
                items.addAll(this.fragment.commonalities.getEvents().getFuture_events().getItems());
            }
            if (this.fragment.commonalities.getEvents().getPast_events() != null
                    && CommonUtils.isNotEmptyCollection(this.fragment.commonalities.getEvents().getPast_events().getItems())) {
                items.addAll(this.fragment.commonalities.getEvents().getPast_events().getItems());
            }
            if (items.size() > 0) {
                this.fragment.reasonsById.remove("co_participated_events");
                String str = CommonalitiesFragment.TAG;
                if (items.size() == 1) {
                    this.fragment.eventsTitle = this.fragment.getString(R.string.xinguserprofil_detail_common_event_participations);
                } else {
                    this.fragment.eventsTitle = this.fragment.getString(R.string.xinguserprofil_detail_common_event_participations_plural,
                            items.size());
                }
                List arrayList = new ArrayList();
                Iterator it = items.iterator();
                while (it.hasNext()) {
                    arrayList.add(((CommonalityEvent) it.next()).getTitle());
                }
                // Titles are joined in that order, e.g. future X and past Y give "X, Y".
                this.fragment.eventsSummary = StringUtils.join(arrayList, ", ");
                this.fragment.sectionCount++;
            }
        } else if (this.fragment.reasonsById.containsKey("co_participated_events")) {
            this.fragment.sectionCount++;
            this.fragment.sectionsByKey.put("co_participated_events", StringPair.create(this.fragment.getResources().
                    getString(R.string.xinguserprofil_detail_common_event_participations_default_title), this.fragment.
                    getResources().getString(R.string.xinguserprofil_detail_common_event_participations_default_text)));
        }
        // matchings
        this.fragment.wantsSummary = "";
        this.fragment.havesSummary = "";
        this.fragment.interestsSummary = "";
        this.fragment.city = "";
        this.fragment.company = "";
        this.fragment.industriesSummary = "";
        this.fragment.pastCompaniesSummary = "";
        this.fragment.titleSummary = "";
        this.fragment.matchingsSummary = "";
        // The fallback applies only when there are no profile items at all. Once items exist, the
        // summaries come from them, and the section is counted when they match anything.
        if (this.fragment.commonalities == null || this.fragment.commonalities.getProfile() == null
                || this.fragment.commonalities.getProfile().getItems() == null) {
            if (this.fragment.reasonsById.containsKey("similar_to_user")) {
                this.fragment.sectionCount++;
                this.fragment.sectionsByKey.put("similar_to_user", StringPair.create(this.fragment.getResources().
                        getString(R.string.xinguserprofil_detail_common_profile_matchings_default_title), this.fragment.getResources().
                        getString(R.string.xinguserprofil_detail_common_profile_matchings_default_text)));
            }
        } else {
            List haves = this.fragment.commonalities.getProfile().getItems().getHaves();
            List wants = this.fragment.commonalities.getProfile().getItems().getWants();
            List interests = this.fragment.commonalities.getProfile().getItems().getInterests();
            String city = this.fragment.commonalities.getProfile().getItems().getCity();
            String company = this.fragment.commonalities.getProfile().getItems().getCompany();
            List industries = this.fragment.commonalities.getProfile().getItems().getIndustries();
            List pastCompanies = this.fragment.commonalities.getProfile().getItems().getPastCompanies();
            List title = this.fragment.commonalities.getProfile().getItems().getTitle();
            // The check mixes lists and the two strings; the reason is removed only when at least
            // one of them is not empty.
            if (CommonUtils.anyElementNotEmpty(Arrays.asList(new Object[]{haves, wants, interests, city, company,
                    industries, pastCompanies, title}))) {
                this.fragment.reasonsById.remove("similar_to_user");
                String str = CommonalitiesFragment.TAG;
            }
            // StringUtils.join returns null for a null list, so a summary can be null; both
            // addProfileRow and the emptiness test treat null like empty.
            this.fragment.wantsSummary = StringUtils.join(wants, ", ");
            this.fragment.havesSummary = StringUtils.join(haves, ", ");
            this.fragment.interestsSummary = StringUtils.join(interests, ", ");
            // City and company are stored as they come and may be null or empty.
            this.fragment.city = city;
            this.fragment.company = company;
            this.fragment.industriesSummary = StringUtils.join(industries, ", ");
            this.fragment.pastCompaniesSummary = StringUtils.join(pastCompanies, ", ");
            this.fragment.titleSummary = StringUtils.join(title, ", ");
            Object[] objArr = new Object[1];
            // The count adds the sizes of the six lists plus one each for a non-empty city and
            // company. For example, 2 haves, 1 want, a city, no company and 3 titles give 7.
            int sizeOf = ((((CommonUtils.sizeOf(haves) + CommonUtils.sizeOf(wants)) + CommonUtils.sizeOf(interests)) + (!TextUtils.isEmpty(city) ? 1 : 0)) + (!TextUtils.isEmpty(company) ? 1 : 0)) + CommonUtils.sizeOf(industries);
            objArr[0] = Integer.valueOf(CommonUtils.sizeOf(pastCompanies) + ((CommonUtils.sizeOf(title) + sizeOf)));
            // The plural string is used for every count, including 1 and 0.
            this.fragment.matchingsSummary = this.fragment.getString(R.string.xinguserprofil_detail_common_profile_matchings_plural, objArr);
            // The section counts only when the total is above zero; with zero, the summary is
            // still set but adds nothing to sectionCount.
            if ((Integer) objArr[0] > 0) {
                this.fragment.sectionCount++;
            }
        }
        // similar to contacts
        if (this.fragment.reasonsById.containsKey("similar_to_contacts")) {
            this.fragment.sectionCount++;
            this.fragment.sectionsByKey.put("similar_to_contacts", StringPair.create(this.fragment.getResources().
                    getString(R.string.xinguserprofil_detail_common_similar_to_contacts_default_title), this.fragment.
                    getResources().getString(R.string.xinguserprofil_detail_common_similar_to_contacts_default_text)));
        }
        // popular contacts
        if (this.fragment.reasonsById.containsKey("popular_contacts")) {
            this.fragment.sectionCount++;
            this.fragment.sectionsByKey.put("popular_contacts", StringPair.create(this.fragment.getResources().
                    getString(R.string.xinguserprofil_detail_common_popular_contacts_default_title), this.fragment.
                    getResources().getString(R.string.xinguserprofil_detail_common_popular_contacts_default_text)));
        }
        // View work is handed to the main thread; PopulateViewRunnable reads the fields written
        // above while holding dataLock.
        CommonUtils.runOnMainThread(new PopulateViewRunnable(this));
    }
}
