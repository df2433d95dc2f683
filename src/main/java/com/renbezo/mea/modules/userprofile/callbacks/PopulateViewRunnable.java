/*
 * Runs on the main thread after SetupDataRunnable and turns the prepared fields into views while
 * holding dataLock. Each of the four fixed sections (contacts, groups, events, profile matchings)
 * shows its default pair from sectionsByKey if one exists, otherwise its real summaries, and stays
 * hidden when it has neither. Afterwards the trailing tagged sections are replaced with the
 * similar_to_contacts and popular_contacts ones. The fade-in runs on the first render, and
 * viewRenderingRunning is cleared to allow the next round.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.common.adapter.ImageGalleryAdapter;
import com.renbezo.mea.common.ui.NoClickGridView;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

final class PopulateViewRunnable implements Runnable {
    final SetupDataRunnable setupRunnable;

    PopulateViewRunnable(SetupDataRunnable setupDataRunnable) {
        this.setupRunnable = setupDataRunnable;
    }

    public final void run() {
        CommonalitiesFragment commonalitiesFragment = this.setupRunnable.fragment;
        synchronized (commonalitiesFragment.dataLock) {
            // The singular string is used only when sectionCount is exactly 1; 0 and 2 or more
            // take the plural, e.g. 3 gives the plural form with 3.
            CommonUtils.setTextIfTextView(commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_section_title), commonalitiesFragment.sectionCount == 1 ? commonalitiesFragment.getResources().getString(R.string.xinguserprofil_detail_reasons_label, Integer.valueOf(commonalitiesFragment.sectionCount)) : commonalitiesFragment.getResources().getString(R.string.xinguserprofil_detail_reasons_label_plural, Integer.valueOf(commonalitiesFragment.sectionCount)));
            // Every group is hidden first, so only the sections chosen below become visible again.
            commonalitiesFragment.hideAllSections();
            StringPair stringPair = commonalitiesFragment.sectionsByKey.get("shared_contacts");
            // Three cases: no pair and no contacts hides the group; a pair shows default text
            // without the grid; otherwise the real contacts fill the grid. SetupDataRunnable
            // creates the pair only when there are no contacts, so both never arrive together.
            if (stringPair == null && !CommonUtils.isNotEmptyCollection(commonalitiesFragment.sharedContacts)) {
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_common_contacts_group).setVisibility(View.GONE);
            } else if (stringPair != null) {
                CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_contacts_title), stringPair.first);
                CommonUtils.setTextOrGone((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_contacts_section), stringPair.second);
                commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_contacts_gallery).setVisibility(View.GONE);
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_common_contacts_group).setVisibility(View.VISIBLE);
            } else {
                CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_contacts_title), commonalitiesFragment.contactsSummary);
                // The subtitle gets empty text because the grid below carries the contacts.
                CommonUtils.setTextOrGone((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_contacts_section), "");
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_common_contacts_group).setVisibility(View.VISIBLE);
                NoClickGridView noClickGridView = (NoClickGridView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_contacts_gallery);
                noClickGridView.setVisibility(View.VISIBLE);
                // The adapter is created once; later renders refill the existing adapter from the
                // current sharedContacts.
                if (noClickGridView.getAdapter() == null) {
                    noClickGridView.setAdapter(new ContactsGridAdapter(commonalitiesFragment, commonalitiesFragment.getActivity(), commonalitiesFragment.sharedContacts));
                } else {
                    ((ImageGalleryAdapter) noClickGridView.getAdapter()).removeAllAndAddAllAndNotifyDataSetChanged(commonalitiesFragment.sharedContacts);
                }
            }
            StringPair stringPair2 = commonalitiesFragment.sectionsByKey.get("co_membership_community");
            // A default pair puts its text in the value line with an empty subtitle; real data
            // shows groupsTitle, the fixed section label and the comma-joined group names.
            if (stringPair2 == null && !CommonUtils.isNotEmptyString(commonalitiesFragment.groupsSummary)) {
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_common_groups_group).setVisibility(View.GONE);
            } else {
                if (stringPair2 != null) {
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_groups_title), stringPair2.first);
                    CommonUtils.setTextOrGone((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_groups_section), "");
                    CommonUtils.setTextOrGone((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_groups_value), stringPair2.second);
                } else {
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_groups_title), commonalitiesFragment.groupsTitle);
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_groups_section), commonalitiesFragment.getResources().getString(R.string.xinguserprofil_detail_common_groups_title));
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_groups_value), commonalitiesFragment.groupsSummary);
                }
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_common_groups_group).setVisibility(View.VISIBLE);
            }
            StringPair stringPair3 = commonalitiesFragment.sectionsByKey.get("co_participated_events");
            // Follows the same pattern as groups, using eventsTitle and the joined event titles.
            if (stringPair3 == null && !CommonUtils.isNotEmptyString(commonalitiesFragment.eventsSummary)) {
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_common_event_participations_group).setVisibility(View.GONE);
            } else {
                if (stringPair3 != null) {
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_event_participations_title), stringPair3.first);
                    CommonUtils.setTextOrGone((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_event_participations_section), "");
                    CommonUtils.setTextOrGone((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_event_participations_value), stringPair3.second);
                } else {
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_event_participations_title), commonalitiesFragment.eventsTitle);
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_event_participations_section), commonalitiesFragment.getResources().getString(R.string.xinguserprofil_detail_common_event_title));
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_event_participations_value), commonalitiesFragment.eventsSummary);
                }
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_common_event_participations_group).setVisibility(View.VISIBLE);
            }
            StringPair stringPair4 = commonalitiesFragment.sectionsByKey.get("similar_to_user");
            // Hidden only when there is no pair and all eight summaries joined with no separator
            // give an empty string; null entries join as empty. A city on its own keeps the
            // section visible.
            if (stringPair4 == null && StringUtils.isEmpty(StringUtils.join(Arrays.asList(commonalitiesFragment.havesSummary, commonalitiesFragment.wantsSummary, commonalitiesFragment.city, commonalitiesFragment.company, commonalitiesFragment.industriesSummary, commonalitiesFragment.pastCompaniesSummary, commonalitiesFragment.titleSummary, commonalitiesFragment.interestsSummary), ""))) {
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_profile_matchings_group).setVisibility(View.GONE);
            } else {
                View view = null;
                if (stringPair4 != null) {
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_profile_matchings_title), stringPair4.first);
                    ((LinearLayout) commonalitiesFragment.viewFinder.getView(R.id.commonalities_profile_matchings_layouttofill)).removeAllViews();
                    // The default case shows a single row under the profile label holding the
                    // pair's text.
                    view = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_profil, stringPair4.second);
                } else {
                    CommonUtils.setTextOrHide((TextView) commonalitiesFragment.viewFinder.getView(R.id.xinguserprofil_detail_common_profile_matchings_title), commonalitiesFragment.matchingsSummary);
                    ((LinearLayout) commonalitiesFragment.viewFinder.getView(R.id.commonalities_profile_matchings_layouttofill)).removeAllViews();
                    // Rows follow a fixed order: city, company, industries, past companies, title,
                    // wants, haves, interests. Empty values add no row and return null, so view
                    // ends as the divider of the last row actually added. With only city and wants
                    // set, it is the wants row's divider.
                    View addProfileRow = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_city, commonalitiesFragment.city);
                    if (addProfileRow != null) {
                        view = addProfileRow;
                    }
                    addProfileRow = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_company, commonalitiesFragment.company);
                    if (addProfileRow != null) {
                        view = addProfileRow;
                    }
                    addProfileRow = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_industries, commonalitiesFragment.industriesSummary);
                    if (addProfileRow != null) {
                        view = addProfileRow;
                    }
                    addProfileRow = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_past_companies, commonalitiesFragment.pastCompaniesSummary);
                    if (addProfileRow != null) {
                        view = addProfileRow;
                    }
                    addProfileRow = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_title, commonalitiesFragment.titleSummary);
                    if (addProfileRow != null) {
                        view = addProfileRow;
                    }
                    addProfileRow = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_wants, commonalitiesFragment.wantsSummary);
                    if (addProfileRow != null) {
                        view = addProfileRow;
                    }
                    addProfileRow = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_haves, commonalitiesFragment.havesSummary);
                    if (addProfileRow != null) {
                        view = addProfileRow;
                    }
                    addProfileRow = commonalitiesFragment.addProfileRow(R.string.participant_commonalities_profilekey_interests, commonalitiesFragment.interestsSummary);
                    if (addProfileRow != null) {
                        view = addProfileRow;
                    }
                }
                // the divider of the last row is not needed
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                commonalitiesFragment.viewFinder.getView(R.id.commonalities_profile_matchings_group).setVisibility(View.VISIBLE);
            }
            // Walks back from the last child and removes consecutive views tagged
            // commonalities_common, stopping at the first untagged one. With children [header,
            // list, common, common], both common views go and the walk stops at list.
            // addCommonSection always appends, so these views are always at the end.
            ViewGroup viewGroup = (ViewGroup) commonalitiesFragment.viewFinder.getView(R.id.commonalities_content);
            int childCount = viewGroup.getChildCount() - 1;
            while (true) {
                if (childCount >= 0) {
                    View childAt = viewGroup.getChildAt(childCount);
                    if (!"commonalities_common".equals(childAt.getTag())) {
                        break;
                    }
                    viewGroup.removeView(childAt);
                    childCount--;
                } else {
                    break;
                }
            }
            // Re-added in a fixed order, similar_to_contacts then popular_contacts; a missing key
            // adds nothing.
            commonalitiesFragment.addCommonSection(viewGroup, commonalitiesFragment.sectionsByKey.get("similar_to_contacts"));
            commonalitiesFragment.addCommonSection(viewGroup, commonalitiesFragment.sectionsByKey.get("popular_contacts"));
            ViewUtils.hideSeparators(commonalitiesFragment.rootView);
            if (!commonalitiesFragment.dataRendered) {
                // The fade-in is posted with a delay of 50 only before the first render; setting
                // dataRendered afterwards skips it on later renders and stops hideAllSections from
                // hiding the root.
                CommonUtils.runOnMainThreadDelayed(new FadeInRunnable(commonalitiesFragment), 50L);
            }
            commonalitiesFragment.dataRendered = true;
            // Clears the flag set at the start of SetupDataRunnable.run, so onResume may start
            // another round.
            commonalitiesFragment.viewRenderingRunning.set(false);
        }
    }
}
