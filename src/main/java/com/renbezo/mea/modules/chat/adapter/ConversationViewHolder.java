/*
 * Holds one conversation row's views, including a stub and inflated view for an optional section
 * header, alongside the conversation's ids, update time and other participant's id and name.
 */
package com.renbezo.mea.modules.chat.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

public final class ConversationViewHolder {

    public ViewStub sectionViewStub;

    public View sectionView;

    public ImageView avatar;

    public TextView name;

    public TextView lastMessage;

    public TextView unreadCount;

    public View notificationShape;

    public String conversationId;

    public String eventId;

    public Date updatedAt;

    public String otherUserId;

    public String otherUserName;
}
