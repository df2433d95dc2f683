/*
 * Binds chat messages to list rows for a paging list. Each row shows an optional day header and
 * one message bubble: on the right for messages written by the signed-in user, on the left for
 * everyone else. getView first reports the position for paging, then inflates a row on first use
 * and gathers its views through the shared viewsById map into a ChatMessageViewHolder stored as
 * the row's tag. On every call it then sets the header, dividers and bubble from the message at
 * that position. Recycled rows keep their earlier visibility, so each branch sets every affected
 * view again.
 */
package com.renbezo.mea.modules.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.EndOfDataSetListener;
import com.renbezo.mea.common.ui.PagingArrayAdapter;
import com.renbezo.mea.modules.chat.models.ChatMessage;
import com.renbezo.mea.modules.chat.models.ChatMessageSection;
import com.renbezo.mea.modules.chat.models.XINGUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ChatMessageAdapter extends PagingArrayAdapter<ChatMessage> {

    private final Context context;

    /**
     * Read once from the application's profile data at construction, so an existing adapter does
     * not see a later change of user.
     */
    private final String currentUserId;

    private final ImageLoader imageLoader;

    // HashMap acts as a cache where we store the found views so we don't have
    // to search for their Id's in every getView() call.
    private final HashMap<Integer, View> viewsById;

    /**
     * dateFormat renders the medium-length date of SECTION headers in the device locale.
     * timeFormat renders each message's time with the pattern from the chat_timeformat string
     * resource.
     */
    private final DateFormat dateFormat, timeFormat;

    /**
     * Adapter inflates ChatMessageViewHolders with layout chatdialog_listitem.xml.
     */
    @SuppressLint("SimpleDateFormat")
    public ChatMessageAdapter(Context context, EndOfDataSetListener endOfDataSetListener, List<ChatMessage> messages) {
        super(context, endOfDataSetListener, R.layout.chatdialog_listitem, messages);

        this.context = context;
        this.currentUserId = ((MeaApplication) context.getApplicationContext()).profileData.xingUserId;
        this.imageLoader = ImageLoader.getInstance();

        // create date/time formats
        this.dateFormat = DateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
        this.timeFormat = new SimpleDateFormat(context.getString(R.string.chat_timeformat));

        // initialize viewsById map
        this.viewsById = new HashMap<Integer, View>();
        // The keys name the views to collect for each row, and every value starts as null.
        this.viewsById.put(R.id.leftArea, null);
        this.viewsById.put(R.id.pictureLeft, null);
        this.viewsById.put(R.id.contentLeft, null);
        this.viewsById.put(R.id.dateLeft, null);
        this.viewsById.put(R.id.rightArea, null);
        this.viewsById.put(R.id.pictureRight, null);
        this.viewsById.put(R.id.contentRight, null);
        this.viewsById.put(R.id.dateRight, null);
        this.viewsById.put(R.id.section, null);
        this.viewsById.put(R.id.sectionDivider, null);
        this.viewsById.put(R.id.itemDivider, null);
    }

    private void loadImage(ImageView v, String url) {
        imageLoader.displayImage(url, v, CommonUtils.profileImageOptions);
    }

    /**
     * Only ever turns the divider on, so callers hide it first. Example: with 5 messages, position
     * 4 is last and gets no divider. Position 2 gets one only if message 3 has section NONE,
     * because a message that opens a new section draws its own section divider.
     */
    private void showItemDividerIfNeeded(ChatMessageViewHolder viewHolder, int position) {
        // draw divider between message items if next item doesn't belong to a
        // different section
        if (position < getCount() - 1) {
            final ChatMessage nextMessage = getItem(position + 1);
            if (nextMessage.getSection().equals(ChatMessageSection.NONE)) {
                viewHolder.itemDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // trigger paging for adapter
        checkEndOfDataSetRequested(position);

        // initialize the view when first created
        if (convertView == null) {
            // inflate the layout
            convertView = View.inflate(context, R.layout.chatdialog_listitem, null);

            // create the view holder
            ChatMessageViewHolder viewHolder = new ChatMessageViewHolder();

            // fill viewsById map with views
            CommonUtils.collectViewsById(convertView, viewsById);
            // One map serves all rows, so the views are copied into this row's holder right away.
            viewHolder.leftArea = (ViewGroup)viewsById.get(R.id.leftArea);
            viewHolder.leftPicture = (ImageView)viewsById.get(R.id.pictureLeft);
            viewHolder.leftContent = (TextView)viewsById.get(R.id.contentLeft);
            viewHolder.leftDate = (TextView)viewsById.get(R.id.dateLeft);
            viewHolder.rightArea = (ViewGroup)viewsById.get(R.id.rightArea);
            viewHolder.rightPicture = (ImageView)viewsById.get(R.id.pictureRight);
            viewHolder.rightContent = (TextView)viewsById.get(R.id.contentRight);
            viewHolder.rightDate = (TextView)viewsById.get(R.id.dateRight);
            viewHolder.section = (TextView)viewsById.get(R.id.section);
            viewHolder.sectionDivider = viewsById.get(R.id.sectionDivider);

            // initial state for views visibility
            viewHolder.section.setVisibility(View.INVISIBLE);
            // The header starts INVISIBLE and the areas and dividers GONE. The switch below sets
            // them again for the message actually shown.
            viewHolder.itemDivider = viewsById.get(R.id.itemDivider);
            viewHolder.leftArea.setVisibility(View.GONE);
            viewHolder.rightArea.setVisibility(View.GONE);
            viewHolder.sectionDivider.setVisibility(View.GONE);
            viewHolder.itemDivider.setVisibility(View.GONE);

            // attach the view holder as tag to this view
            convertView.setTag(viewHolder);
        }

        // get view holder and view data
        final ChatMessageViewHolder viewHolder = (ChatMessageViewHolder)convertView.getTag();
        final ChatMessage message = getItem(position);

        // show section stuff
        switch (message.getSection()) {
        // Every case resets itemDivider to GONE before calling showItemDividerIfNeeded, because a
        // recycled row may still show the divider of the message it held before.
        case TODAY:
            viewHolder.section.setText(R.string.messages_time_today);
            viewHolder.section.setVisibility(View.VISIBLE);
            viewHolder.sectionDivider.setVisibility(View.VISIBLE);
            viewHolder.itemDivider.setVisibility(View.GONE);
            showItemDividerIfNeeded(viewHolder, position);
            break;
        case DAY_BEFORE_YESTERDAY:
            viewHolder.section.setText(R.string.messages_time_before_yesterday);
            viewHolder.section.setVisibility(View.VISIBLE);
            viewHolder.sectionDivider.setVisibility(View.VISIBLE);
            viewHolder.itemDivider.setVisibility(View.GONE);
            showItemDividerIfNeeded(viewHolder, position);
            break;
        case YESTERDAY:
            viewHolder.section.setText(R.string.messages_time_yesterday);
            viewHolder.section.setVisibility(View.VISIBLE);
            viewHolder.sectionDivider.setVisibility(View.VISIBLE);
            viewHolder.itemDivider.setVisibility(View.GONE);
            showItemDividerIfNeeded(viewHolder, position);
            break;
        case SECTION:
            // Older days get the message's own creation date as the header instead of a fixed
            // label.
            CommonUtils.setTextOrHide(viewHolder.section, dateFormat.format(message.getCreated_at()));
            viewHolder.section.setVisibility(View.VISIBLE);
            viewHolder.sectionDivider.setVisibility(View.VISIBLE);
            viewHolder.itemDivider.setVisibility(View.GONE);
            showItemDividerIfNeeded(viewHolder, position);
            break;
        // NONE and every other section not listed above hide both the header and the section
        // divider.
        default:
            viewHolder.section.setVisibility(View.GONE);
            viewHolder.sectionDivider.setVisibility(View.GONE);
            viewHolder.itemDivider.setVisibility(View.GONE);
            showItemDividerIfNeeded(viewHolder, position);
            break;
        }

        // find out if the message author is the active user
        final XINGUser sender = message.getSender();
        // A message with no sender is shown on the left, like another user's message.
        final boolean useRightArea = sender != null && CommonUtils.equalsNullSafe(currentUserId, message.getSender().getId());

        // get PhotoUrls
        final String photoUrl = (sender != null ? (sender.getPhoto_urls() != null ? sender.getPhoto_urls().getSize_128x128() : null) : null);

        // The unused side is made INVISIBLE rather than GONE, so it keeps taking space in the
        // row's layout.
        if (useRightArea) {
            // show only right viewHolder
            CommonUtils.setTextOrHide(viewHolder.rightContent, message.getContent());
            CommonUtils.setTextOrHide(viewHolder.rightDate, timeFormat.format(message.getCreated_at()));
            // photoUrl is null when the sender or its photo urls are missing, and it is passed to
            // the image loader unchanged.
            loadImage(viewHolder.rightPicture, photoUrl);
            viewHolder.rightArea.setVisibility(View.VISIBLE);
            viewHolder.leftArea.setVisibility(View.INVISIBLE);
        } else {
            // show only left viewHolder
            CommonUtils.setTextOrHide(viewHolder.leftContent, message.getContent());
            CommonUtils.setTextOrHide(viewHolder.leftDate, timeFormat.format(message.getCreated_at()));
            loadImage(viewHolder.leftPicture, photoUrl);
            viewHolder.leftArea.setVisibility(View.VISIBLE);
            viewHolder.rightArea.setVisibility(View.INVISIBLE);
        }

        // return the view for listview
        return convertView;
    }
}
