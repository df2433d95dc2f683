package com.renbezo.mea.modules.chat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one chat row's views, found once at inflation: left and right bubbles with picture, text
 * and time, plus day header and two dividers.
 */
public final class ChatMessageViewHolder {

    public ViewGroup leftArea;

    public ImageView leftPicture;

    public TextView leftContent;

    public TextView leftDate;

    public ViewGroup rightArea;

    public ImageView rightPicture;

    public TextView rightContent;

    public TextView rightDate;

    public TextView section;

    public View sectionDivider;

    public View itemDivider;
}
