package com.renbezo.mea.modules.guestlist.adapters;

import android.view.View;

/**
 * Receives the accept and decline taps on the rows of the open contact requests.
 */
public interface OpenContactRequestsView {

    /**
     * Accepts the contact request of the given sender. Both buttons are passed so they can be
     * disabled while the call is open.
     */
    void acceptRequest(View acceptButton, View declineButton, String senderId);

    /**
     * Declines the contact request of the given sender.
     */
    void declineRequest(View acceptButton, View declineButton, String senderId);
}
