/*
 * Holds the views of one comment row: picture, name, time and text. They are looked up once at
 * construction. It also keeps a back-reference to its CommentsAdapter, which the adapter's binding
 * code uses to reach the context, the image loader and the event details.
 */
package com.renbezo.mea.modules.comments.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.comments.models.Comment;

public final class CommentViewHolder extends ClickableViewHolder<Comment> {
	final ImageView pictureView;
	final TextView nameView;
	final TextView dateTimeView;
	final TextView textView;
	final CommentsAdapter adapter;

	public CommentViewHolder(CommentsAdapter adapter, View itemView, ItemClickListener itemClickListener) {
		super(itemView, itemClickListener);
		// bindItem reaches the adapter's context, eventId, eventTitle and imageLoader through this
		// field, so it must be set.
		this.adapter = adapter;

		// Both layouts that CommentsAdapter inflates into this holder need these view IDs; a
		// layout without them leaves the field null.
		pictureView = (ImageView) itemView.findViewById(R.id.picture);
		nameView = (TextView) itemView.findViewById(R.id.name);
		dateTimeView = (TextView) itemView.findViewById(R.id.datetime);
		textView = (TextView) itemView.findViewById(R.id.text);
	}
}
