package com.renbezo.mea.modules.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.common.ui.PagingArrayAdapter;
import com.renbezo.mea.modules.chat.models.ConversationItem;
import com.renbezo.mea.modules.chat.models.XINGUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists conversations with the other participant's name and avatar, a relative day label and an
 * unread badge.
 */
@SuppressLint("DefaultLocale")
public class ConversationAdapter extends PagingArrayAdapter<ConversationItem> {

    private static final String TAG = ConversationAdapter.class.getSimpleName();

    /**
     * Shared by all rows. It is cleared and rebound on every inflation, and its views are copied
     * into the holder straight away.
     */
    private final ViewCache viewCache = new ViewCache();

    private final Context context;

    private final ImageLoader imageLoader;

    /**
     * String to identify the currently logged in user.
     */
    private final String currentUserId;

    private final Date todayStart, yesterdayStart, dayBeforeYesterdayStart;

    private final DateFormat dateFormat;

    /**
     * Adapter inflates ConversationViewHolders with layout chat_listitem.xml.
     */
    @SuppressWarnings("deprecation")
	public ConversationAdapter(Context context, List<ConversationItem> items, String currentUserId) {
        // No data provider is passed, and getView never asks for the next page.
        super(context, null, R.layout.chat_listitem, items);

        this.context = context;
        this.currentUserId = currentUserId;

        this.imageLoader = ImageLoader.getInstance();

        // create viewCache
        this.viewCache.registerIds(Arrays.asList(R.id.section_view_stub, R.id.pictureLeft, R.id.name,
                R.id.lastChatMessage, R.id.unread_message_count, R.id.notification_shape));

        // create start of time upon which display texts are rendered
        Calendar cal = Calendar.getInstance();
        // HOUR is the 12-hour field, so HOUR 0 with AM gives midnight. Milliseconds are not
        // cleared. Built at 15:42:10.123, todayStart is 00:00:00.123 and the two earlier starts
        // fall at the same time on the previous days. These boundaries stay fixed for the
        // adapter's lifetime.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        todayStart = cal.getTime();
        // Calendar.add handles month and year rollover, so this also works on the first day of a
        // month.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        yesterdayStart = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, -1);
        dayBeforeYesterdayStart = cal.getTime();

        // prepare date format
        this.dateFormat = DateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // initialize the view when first created
        if (convertView == null) {
            // inflate the layout
            convertView = View.inflate(context, R.layout.chat_listitem, null);

            // create the view holder
            ConversationViewHolder viewHolder = new ConversationViewHolder();

            // fill viewCache map with views
            this.viewCache.clearViews().bindView(convertView);

            // These casts must match the view types in chat_listitem.
            viewHolder.sectionViewStub = (ViewStub)this.viewCache.getView(R.id.section_view_stub);
            viewHolder.avatar = (ImageView)this.viewCache.getView(R.id.pictureLeft);
            viewHolder.name = (TextView)this.viewCache.getView(R.id.name);
            viewHolder.lastMessage = (TextView)this.viewCache.getView(R.id.lastChatMessage);
            viewHolder.unreadCount = (TextView)this.viewCache.getView(R.id.unread_message_count);
            viewHolder.notificationShape = this.viewCache.getView(R.id.notification_shape);

            // attach the view holder as tag to this view
            convertView.setTag(viewHolder);
        }

        // get view holder and view data
        final ConversationViewHolder viewHolder = (ConversationViewHolder)convertView.getTag();
        final ConversationItem item = getItem(position);

        // show section if necessary
        if (item.isSectionHead()) {
            // The stub is inflated once per row and the result is kept. Rows that never head a
            // section never inflate it.
            if (viewHolder.sectionView == null) {
                viewHolder.sectionView = viewHolder.sectionViewStub.inflate();
            }
            CommonUtils.setTextIfTextView(viewHolder.sectionView.findViewById(R.id.sectionHeader), item.getDescription());
            // Once the stub is inflated, ViewStub.setVisibility passes through to the inflated
            // view. That brings back a header hidden when the row was recycled.
            viewHolder.sectionViewStub.setVisibility(View.VISIBLE);
        } else if (viewHolder.sectionView != null) {
            viewHolder.sectionView.setVisibility(View.GONE);
        }

        // get the conversation id
        viewHolder.conversationId = item.getId();
        viewHolder.eventId = item.getEventId();
        viewHolder.updatedAt = item.getUpdated_at();

        // get the other participant in the conversation
        final XINGUser otherParticipant = item.getOtherParticipant(currentUserId);
        if (otherParticipant != null) {
            // name of the other participant in the conversation
            CommonUtils.setTextOrHide(viewHolder.name, otherParticipant.getDisplay_name());
            // the id of the other participant in the conversation
            viewHolder.otherUserId = otherParticipant.getId();
            viewHolder.otherUserName = otherParticipant.getDisplay_name();
            // profile photo of the other participant in the conversation
            final PhotoUrls photos = otherParticipant.getPhoto_urls();
            imageLoader.displayImage(photos.getSize_128x128(), viewHolder.avatar, CommonUtils.profileImageOptions);
        } else {
            new StringBuilder("getView: no other participient found for conversation id=").append(viewHolder.conversationId);
            // name of the other participant in the conversation
            CommonUtils.setTextOrHide(viewHolder.name, "");
            // the id of the other participant in the conversation
            viewHolder.otherUserId = null;
            // profile photo of the other participant in the conversation
            viewHolder.avatar.setImageResource(R.drawable.profile_image_placeholder);
        }

        // date of last conversation message
        final Date itemDate = item.getUpdated_at();
        // The comparisons are strict, so a time exactly on a boundary falls through to the full
        // date. A time after todayStart, including a future one, is labelled today.
        if (itemDate.after(dayBeforeYesterdayStart) && itemDate.before(yesterdayStart)) {
            CommonUtils.setTextOrHide(viewHolder.lastMessage, context.getString(R.string.messages_time_before_yesterday));
        } else if (itemDate.after(yesterdayStart) && itemDate.before(todayStart)) {
            CommonUtils.setTextOrHide(viewHolder.lastMessage, context.getString(R.string.messages_time_yesterday));
        } else if (itemDate.after(todayStart)) {
            CommonUtils.setTextOrHide(viewHolder.lastMessage, context.getString(R.string.messages_time_today));
        } else {
            CommonUtils.setTextOrHide(viewHolder.lastMessage, dateFormat.format(item.getUpdated_at()));
        }

        // number of unread messages in this conversation
        if (CommonUtils.isNonZeroInteger(item.getUnread_message_count())) {
            CommonUtils.setTextOrHide(viewHolder.unreadCount, CommonUtils.toStringSafe(item.getUnread_message_count()));
            viewHolder.unreadCount.setVisibility(View.VISIBLE);
            viewHolder.notificationShape.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unreadCount.setVisibility(View.GONE);
            viewHolder.notificationShape.setVisibility(View.GONE);
        }

        // return the view for listview
        return convertView;
    }
}
