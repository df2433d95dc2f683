/*
 * Shows comments in a RecyclerView. getItemViewType gives announcements a separate type.
 * onCreateViewHolder inflates the announcement layout or the user comment layout for that type,
 * and both use CommentViewHolder. bindItem fills in the commenter's picture, name, relative update
 * time and text. It also makes the picture and the name open the commenter's profile, passing
 * along the event title and ID given to the constructor.
 */
package com.renbezo.mea.modules.comments.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.adapter.ListAdapterBase;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.comments.models.Comment;
import com.renbezo.mea.modules.comments.models.User;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileActivity;
import com.renbezo.mea.tracking.VisitTracker;

public class CommentsAdapter extends ListAdapterBase {

	private static final String tag = CommentsAdapter.class.getSimpleName();

	private final ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Passed to the profile screen together with eventId when a commenter is clicked.
	 */
	final String eventTitle;
	final String eventId;

	public CommentsAdapter(Context context, LastItemListener lastItemListener, ItemClickListener itemClickListener,
			String eventTitle, String eventId) {
		super(context, lastItemListener, itemClickListener);
		this.eventTitle = eventTitle;
		this.eventId = eventId;
	}

	@Override
	public final int getItemViewType(int position) {
		// The cast assumes every item is a Comment; any other item type throws ClassCastException.
		final Comment m = (Comment) getItem(position);
		// announcements get their own view type
		return m.isAnnouncement() ? Integer.MIN_VALUE : 0;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		// This value must equal the one getItemViewType returns for announcements. Every other
		// type falls through to the user comment layout.
		case Integer.MIN_VALUE:
			return new CommentViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(
					R.layout.comments_listitem_announcment, parent, false),
					itemSource);
		default:
			return new CommentViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(
					R.layout.comments_listitem_user_comment, parent, false), itemSource);

		}
	}

	@Override
	public final void bindItem(final ClickableViewHolder holder, int position, Object o) {
		final CommentViewHolder commentHolder = (CommentViewHolder) holder;
		final Comment comment = (Comment) o;
		// The time is measured against the current time when the row is bound, for example "5
		// minutes ago", and stays the same until the row is bound again. getUpdated_at must not be
		// null.
		final CharSequence commentTime = DateUtils.getRelativeTimeSpanString(comment.getUpdated_at().getTime());

		// One listener serves both the picture and the name. It captures this comment, so it opens
		// the profile of the comment bound here, and rebinding the row replaces it.
		final View.OnClickListener openProfile = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final User user = comment.getUser();
				final Intent intent = new Intent(commentHolder.adapter.context, XingUserProfileActivity.class);
				// The extra keys are plain strings and must match whatever reads them.
				intent.putExtra("user_id", user.getId());
				intent.putExtra("eventId", commentHolder.adapter.eventId);
				intent.putExtra("event.title", commentHolder.adapter.eventTitle);
				// Passing a Comment as an extra requires Comment to be Serializable or Parcelable.
				intent.putExtra("commentItem", comment);
				commentHolder.adapter.context.startActivity(intent);

				// The visit is recorded right after the profile activity is started.
				VisitTracker.trackVisit(user.getId());

			}
		};

		// comment.getUser() must be non-null here. The photo URL is handed to the image loader
		// together with the profile image options.
		commentHolder.adapter.imageLoader.displayImage(comment.getUser().getPhoto_url(), commentHolder.pictureView,
				CommonUtils.profileImageOptions);
		commentHolder.pictureView.setOnClickListener(openProfile);
		commentHolder.nameView.setText(comment.getUser().getDisplay_name());
		commentHolder.nameView.setOnClickListener(openProfile);
		commentHolder.dateTimeView.setText(commentTime);
		commentHolder.textView.setText(comment.getContent());
	}

}
