/*
 * Adapts a list of Invitation objects to RecyclerView rows built from the ivitations_listitem
 * layout. ListAdapterBase supplies the context, the item source and the last-item listener.
 * onCreateViewHolder wraps each inflated row in an InvitationViewHolder. bindItem then fills it
 * from the invitation: relative date, read state, sender line, event photo, title and place. It
 * then expands or collapses the message according to the flag stored on the Message.
 */
package com.renbezo.mea.modules.invitations.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.SwipeDismissTouchListener;
import com.renbezo.mea.common.adapter.ListAdapterBase;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.invitations.models.Invitation;
import com.renbezo.mea.modules.invitations.models.Message;

public class InvitationsAdapter extends ListAdapterBase {
	
	
	private static final String TAG = InvitationsAdapter.class.getSimpleName();

	/**
	 * @param context
	 *            Context
	 * @param lastItemListener
	 *            Last item listener.
	 * @param itemSource
	 *            Item source listener.
	 */
	public InvitationsAdapter(Context context, LastItemListener lastItemListener, ItemClickListener itemSource) {
		super(context, lastItemListener, itemSource);

	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		// Passing false leaves attaching the row to RecyclerView while still using the parent's
		// layout params.
		final View mView = mLayoutInflater.inflate(R.layout.ivitations_listitem, parent, false);
		final InvitationViewHolder mAppLinkViewHolder = new InvitationViewHolder(mView, itemSource, context);
		return mAppLinkViewHolder;
	}


    @Override
	public final void bindItem(ClickableViewHolder viewHolder, int position, Object object) {

		final InvitationViewHolder mInvitationViewHolder = (InvitationViewHolder) viewHolder;
		final Invitation mInvitation = (Invitation) object;
        // Holders are recycled across positions, so the row's swipe state is reset before the new
        // data is shown.
        SwipeDismissTouchListener.resetView(mInvitationViewHolder.itemView);

		// Formats the creation time relative to now, for example "3 hours ago". A null created_at
		// would fail here.
		CharSequence mTimeAgo = DateUtils.getRelativeTimeSpanString(mInvitation.getCreated_at().getTime());
		// INVISIBLE rather than GONE keeps the indicator's space, so read and unread rows stay
		// aligned.
		mInvitationViewHolder.unreadIndicator.setVisibility(mInvitation.isRead() ? View.INVISIBLE : View.VISIBLE);

		String mSender = InvitationViewHolder.senderName(mInvitation);
        mInvitationViewHolder.dateTextView.setText(mTimeAgo);
        mInvitationViewHolder.senderTextView.setText(mInvitationViewHolder.context.getString(R.string.invitations_sender_text, mSender));

		mInvitationViewHolder.imageLoader.displayImage(mInvitation.getEvent().getPhoto_url(),
                mInvitationViewHolder.pictureView, CommonUtils.eventLogoOptions);

        mInvitationViewHolder.titleView.setText(mInvitation.getEvent().getTitle());
        mInvitationViewHolder.locationView.setText(mInvitation.getEvent().getPlace());


		Message mInvitationMessage = mInvitation.getMessage();
		// The expand flag lives on the Message model, not on the holder, so a recycled row shows
		// the state the user last chose for that invitation.
		if (mInvitationMessage.isExpand()) {
            mInvitationViewHolder.expandMessage(mInvitationMessage);
		} else {
            mInvitationViewHolder.collapseMessage(mInvitationMessage);
		}
	}
}
