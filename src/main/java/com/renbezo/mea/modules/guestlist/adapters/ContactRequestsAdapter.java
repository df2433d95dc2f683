/*
 * Renders the open contact requests, reusing GuestListAdapter's paging, inflater and image loader
 * with a row layout of its own. Each row binds the sender's photo, name and message, and wires its
 * accept and decline buttons to contactRequestsView with both button views and the sender id, so
 * the receiver acts on the request behind that row.
 */
package com.renbezo.mea.modules.guestlist.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.eventdetail.models.ContactRequest;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.fragments.GuestListFragment;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the open contact requests: the sender's photo and name, the message and the buttons to
 * accept or decline the request.
 */
public class ContactRequestsAdapter extends GuestListAdapter<ContactRequest> {

    private static final String TAG = ContactRequestsAdapter.class.getSimpleName();

    /**
     * The list starts empty; the adapter copies the given items, so this list is never changed.
     */
    public static final List<ContactRequest> INITIAL_ITEMS = Collections.emptyList();

    /**
     * Gets the accept and decline taps.
     */
    public OpenContactRequestsView contactRequestsView;

    public ContactRequestsAdapter(GuestListFragment fragment, GuestListView listener, List<ContactRequest> items, GuestListType type) {
        super(fragment, listener, items, type);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Called before the row is bound, so showing a row near the end lets the paging base ask
        // the fragment for the next page.
        checkEndOfDataSetRequested(position);
        // A recycled row is reused as is; the image, texts and both listeners are set again on
        // every call, so nothing from the previously shown request lingers.
        final View row = convertView != null ? convertView : inflater.inflate(R.layout.guestlist_contact_request_listitem, parent, false);
        final ContactRequest request = getItem(position);

        imageLoader.displayImage(request.getFullImageUrl(), (ImageView) row.findViewById(R.id.picture),
                CommonUtils.profileImageOptions);
        // A request without a sender passes null as the name instead of failing on
        // getDisplay_name.
        CommonUtils.setTextIfTextView(row.findViewById(R.id.name),
                request.getSender() == null ? null : request.getSender().getDisplay_name());
        CommonUtils.setTextOrGoneIfTextView(row.findViewById(R.id.message), request.getMessage());

        final View acceptButton = row.findViewById(R.id.accept_button);
        final View declineButton = row.findViewById(R.id.decline_button);
        // The listeners capture this row's request and both button views; they are replaced on
        // every bind, so a recycled row never reports the request it showed before.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contactRequestsView is a public field set from outside; until it is set, taps on
                // either button do nothing.
                if (contactRequestsView != null) {
                    contactRequestsView.acceptRequest(acceptButton, declineButton, request.getSender_id());
                }
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactRequestsView != null) {
                    contactRequestsView.declineRequest(acceptButton, declineButton, request.getSender_id());
                }
            }
        });
        return row;
    }
}
