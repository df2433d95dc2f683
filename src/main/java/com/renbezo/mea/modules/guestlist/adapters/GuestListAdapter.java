package com.renbezo.mea.modules.guestlist.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.models.SectionMarker;
import com.renbezo.mea.common.models.SectionMarker.Section;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.common.ui.PagingArrayAdapter;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.fragments.GuestListFragment;
import com.renbezo.mea.modules.guestlist.models.GuestListItem;
import com.renbezo.mea.modules.guestlist.requests.DismissRecommendedParticipantRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of a guest list, grouped in two sections: the user's contacts first, then all other
 * persons (other participants, or the recommended persons of the people-to-meet list). Section
 * headers show only while both sections are present. People-to-meet rows can be dismissed.
 */
public class GuestListAdapter<T extends IdentifiableItem & SectionMarker> extends PagingArrayAdapter<T> {

    private static final String TAG = GuestListAdapter.class.getSimpleName();

    /**
     * Gets the taps on the rows.
     */
    public GuestListView listener;

    protected final GuestListFragment fragment;
    protected final GuestListType type;
    protected final LayoutInflater inflater;
    protected final ImageLoader imageLoader = ImageLoader.getInstance();

    private boolean firstSectionPresent;
    private boolean lastSectionPresent;

    /**
     * Orders the contacts before every other section and keeps the server's order inside a
     * section (the sort is stable).
     */
    private final Comparator<T> sectionOrder = new Comparator<T>() {
        @Override
        public int compare(T lhs, T rhs) {
            return rank(lhs.getSection()) - rank(rhs.getSection());
        }
    };

    public GuestListAdapter(GuestListFragment fragment, GuestListView listener, List<T> items, GuestListType type) {
        // The fragment loads the next page when the end of the list is reached.
        super(fragment.getActivity(), fragment, R.layout.guestlist_listitem, items);
        this.fragment = fragment;
        this.listener = listener;
        this.type = type;
        this.inflater = LayoutInflater.from(fragment.getActivity());
    }

    private static int rank(Section section) {
        return Section.MY_CONTACTS.equals(section) ? 0 : 1;
    }

    /**
     * Adds the next page behind the rows already shown, then sections and sorts all rows again.
     */
    public void appendItems(List<T> items, Runnable onDone) {
        addAll(assignSections(items));
        final List<T> all = new ArrayList<T>();
        for (int i = 0; i < getCount(); i++) {
            all.add(getItem(i));
        }
        Collections.sort(all, sectionOrder);
        removeAllAndAddAllAndNotifyDataSetChanged(all);
        CommonUtils.runOnMainThread(onDone);
    }

    /**
     * Replaces all rows with the first page.
     */
    public void replaceItems(List<T> items, Runnable onDone) {
        final List<T> all = new ArrayList<T>(assignSections(items));
        Collections.sort(all, sectionOrder);
        removeAllAndAddAllAndNotifyDataSetChanged(all);
        CommonUtils.runOnMainThread(onDone);
    }

    /**
     * @return true if the list holds the user's contacts.
     */
    public boolean hasContactsSection() {
        return firstSectionPresent;
    }

    /**
     * @return true if the list holds persons who are not the user's contacts.
     */
    public boolean hasOtherGuestsSection() {
        return lastSectionPresent;
    }

    /**
     * Every change of the rows ends here, so the section flags are updated before the list draws.
     */
    @Override
    public void notifyDataSetChanged() {
        firstSectionPresent = isSectionPresent(true);
        lastSectionPresent = isSectionPresent(false);
        super.notifyDataSetChanged();
    }

    private boolean isSectionPresent(boolean first) {
        for (int i = 0; i < getCount(); i++) {
            final Section section = getItem(i).getSection();
            if (!Section.NONE.equals(section) && (rank(section) == 0) == first) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks each guest as a contact or as one of the others, by its is_contact flag.
     */
    private List<T> assignSections(List<T> items) {
        final List<T> result = new ArrayList<T>();
        if (items != null) {
            for (T item : items) {
                if (item instanceof GuestListItem) {
                    if (CommonUtils.unboxBoolean(((GuestListItem) item).getIs_contact())) {
                        item.setSection(Section.MY_CONTACTS);
                    } else if (GuestListType.PEOPLE_2_MEET.equals(type)) {
                        item.setSection(Section.RECOMMENDED);
                    } else {
                        item.setSection(Section.ALL);
                    }
                }
                result.add(item);
            }
        }
        return result;
    }

    private int getSectionTitle(Section section) {
        if (Section.MY_CONTACTS.equals(section)) {
            return GuestListType.PEOPLE_2_MEET.equals(type) ? R.string.guestlist_navigation_title_kurzlich
                    : R.string.guestlist_detail_my_contacts_as_title;
        } else if (Section.RECOMMENDED.equals(section)) {
            return R.string.guestlist_navigation_title_people2meet;
        }
        return R.string.guestlist_detail_all_other_participants_as_title;
    }

    /**
     * Asks the server to recommend this person no more; the row goes once the server agreed.
     */
    private void dismissRecommendation(final T item) {
        final String eventId = fragment.getArguments().getString("eventId");
        final DismissRecommendedParticipantRequest request = new DismissRecommendedParticipantRequest(
                ((GuestListItem) item).getId(), eventId);
        fragment.getSpiceManager().execute(request, new RequestListener<String>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                Toast.makeText(getContext(), R.string.guestlist_dismiss_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(String result) {
                remove(item);
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        checkEndOfDataSetRequested(position);
        final View row = convertView != null ? convertView : inflater.inflate(R.layout.guestlist_listitem, parent, false);
        final T item = getItem(position);
        final GuestListItem guest = (GuestListItem) item;

        // A header starts each section, but only while both sections are shown.
        final TextView sectionTitle = (TextView) row.findViewById(R.id.section_title);
        final boolean startsSection = position == 0 || !item.getSection().equals(getItem(position - 1).getSection());
        if (startsSection && hasContactsSection() && hasOtherGuestsSection()) {
            sectionTitle.setText(getSectionTitle(item.getSection()));
            sectionTitle.setVisibility(View.VISIBLE);
        } else {
            sectionTitle.setVisibility(View.GONE);
        }

        imageLoader.displayImage(guest.getFullImageUrl(), (ImageView) row.findViewById(R.id.picture),
                CommonUtils.profileImageOptions);
        CommonUtils.setTextIfTextView(row.findViewById(R.id.name), guest.getDisplay_name());
        CommonUtils.setTextOrGoneIfTextView(row.findViewById(R.id.title), guest.getOccupation_title());
        CommonUtils.setTextOrGoneIfTextView(row.findViewById(R.id.company), guest.getCompany_name());

        row.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openUserProfile(v, position);
                }
            }
        });

        // Only recommended persons can be dismissed.
        final View dismiss = row.findViewById(R.id.dismiss);
        if (Section.RECOMMENDED.equals(item.getSection())) {
            dismiss.setVisibility(View.VISIBLE);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissRecommendation(item);
                }
            });
        } else {
            dismiss.setVisibility(View.GONE);
            dismiss.setOnClickListener(null);
        }
        return row;
    }
}
