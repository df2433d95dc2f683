/*
 * Holds the views of one invitation row and switches its message between a two-line and a full
 * view. The constructor looks up each child view once and registers this holder as the click
 * listener on the title, message, not-interested, navigate and expand/collapse views. Clicks
 * therefore reach the ItemClickListener passed to ClickableViewHolder. The adapter fills the
 * package-private fields. The fragment calls collapseMessage and expandMessage when the row is
 * bound and again when it is tapped.
 */
package com.renbezo.mea.modules.invitations.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.invitations.models.Invitation;
import com.renbezo.mea.modules.invitations.models.Message;

import org.apache.commons.lang3.StringUtils;

public final class InvitationViewHolder extends ClickableViewHolder<Invitation> {
	/**
	 * Uses the shared ImageLoader singleton instead of creating a loader per row.
	 */
	final ImageLoader imageLoader = ImageLoader.getInstance();
	private final TextView messageView;
	private final ImageView expandCollapseView;
    private final TextView notInterestedView;
    private final TextView navigateToEventView;
	final Context context;

    /**
     * Package-private so InvitationsAdapter in the same package can set these views directly while
     * binding.
     */
    final View unreadIndicator;
    final TextView dateTextView;
    final TextView senderTextView;
    final ImageView pictureView;
    final TextView titleView;
    final TextView locationView;


	public InvitationViewHolder(View itemView, ItemClickListener itemSource, Context context) {
		super(itemView, itemSource);

		unreadIndicator = itemView.findViewById(R.id.unread_indicator);
		dateTextView = (TextView) itemView.findViewById(R.id.datetime);
		senderTextView = (TextView) itemView.findViewById(R.id.sender);

		pictureView = (ImageView) itemView.findViewById(R.id.picture);
		titleView = (TextView) itemView.findViewById(R.id.title);
        // Only these five views get this holder as their click listener. Taps elsewhere in the row
        // are handled by ClickableViewHolder alone.
        titleView.setOnClickListener(this);
		locationView = (TextView) itemView.findViewById(R.id.location);

		messageView = (TextView) itemView.findViewById(R.id.message);
        messageView.setOnClickListener(this);
        notInterestedView = (TextView) itemView.findViewById(R.id.not_interessed);
        notInterestedView.setOnClickListener(this);
        navigateToEventView = (TextView) itemView.findViewById(R.id.navigate_to_event);
        navigateToEventView.setOnClickListener(this);
		expandCollapseView = (ImageView) itemView.findViewById(R.id.expand_collapse);
        expandCollapseView.setOnClickListener(this);
		this.context = context;
	}

    /**
     * Sender name: the company display_name if set, else the group display_name, otherwise the user display_name.
     */
    static String senderName(Invitation invitation) {
        // Needs a non-null sender, while group and company may be null. Each later check
        // overwrites the earlier value, which gives the precedence stated above.
        String mSender = invitation.getSender().getDisplay_name();
        if (invitation.getGroup() != null && StringUtils.isNotEmpty(invitation.getGroup().getDisplay_name())) {
            mSender = invitation.getGroup().getDisplay_name();
        }
        if (invitation.getCompany() != null && StringUtils.isNotEmpty(invitation.getCompany().getDisplay_name())) {
            mSender = invitation.getCompany().getDisplay_name();
        }
        return mSender;
    }

	public void collapseMessage(Message invitationMessage) {
		// The collapsed form shows the body after CommonUtils.normalizeWhitespace, capped at two
		// lines. The expanded form shows the body unchanged.
		String mCutMessage = CommonUtils.normalizeWhitespace(invitationMessage.getBody());
		messageView.setText(mCutMessage);
		messageView.setMaxLines(2);
		expandCollapseView.setImageResource(R.drawable.invitation_collapsed);
	}

	public void expandMessage(Message invitationMessage) {
		messageView.setText(invitationMessage.getBody());
		// Integer.MAX_VALUE lifts the two-line cap set by collapseMessage, so the full body shows.
		messageView.setMaxLines(Integer.MAX_VALUE);
		expandCollapseView.setImageResource(R.drawable.invitation_expanded);
	}
}
