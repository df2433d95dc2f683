/*
 * Fills one event teaser row from an EventDiscoveryListItem. bind sets the title and place, builds
 * a date or date-range text from the start and end dates, builds an attendee and contact count
 * sentence with the numbers in a medium typeface, and loads the event picture.
 * ProminentEventTeaserViewHolder extends this class and calls this bind after its own work.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.eventdetail.models.EventDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A ViewHolder for event list items.
 */
public class EventTeaserViewHolder extends ClickableViewHolder<EventDiscoveryListItem> {

    final ImageLoader imageLoader = ImageLoader.getInstance();

    private final TextView headerView;

    private final TextView dateView;

    private final TextView placeView;

    private final TextView socialView;

    private final ImageView pictureView;

    private final Context context;

    public EventTeaserViewHolder(final View itemView, final ItemClickListener<EventTeaserViewHolder> listener, final Context context) {
        super(itemView, listener);

        this.context = context;

        this.headerView = (TextView) itemView.findViewById(R.id.event_header);
        this.pictureView = (ImageView) itemView.findViewById(R.id.event_picture);
        this.dateView = (TextView) itemView.findViewById(R.id.event_date);
        this.placeView = (TextView) itemView.findViewById(R.id.event_place);
        this.socialView = (TextView) itemView.findViewById(R.id.event_social);
    }

    /**
     * The third argument is used as the span's end index: callers pass the start plus the number's
     * digit count.
     */
    private void applyTypefaceSpan(final SpannableStringBuilder socialSb, final int start, final int length) {
        socialSb.setSpan(new TypefaceSpan(context.getString(R.string.type_face_roboto_medium)), start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Binds the data item to the view holder.
     * 
     * @param item
     *            The item.
     */
    public void bind(final EventDiscoveryListItem item) {
        headerView.setText(item.getTitle());

        placeView.setText(item.getPlace());

        // Without a start date the date view is cleared.
        EventDate fromDate = item.getStarts_at();
        if (fromDate != null) {
            // Both formats use the configuration locale, so weekday abbreviations follow the app's
            // language setting.
            final Locale locale = context.getResources().getConfiguration().locale;

            Calendar startCal = Calendar.getInstance();
            startCal.setTime(fromDate.getDate());

            final SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd.MM.yyyy", locale);
            final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("E, dd.MM.yyyy, HH:mm", locale);

            final String fromDateAsString = dateFormat.format(fromDate.getDate());
            final String fromDateTimeAsString = dateTimeFormat.format(fromDate.getDate());

            String dateString;
            EventDate toDate = item.getEnds_at();

            // An end date that is null, or flagged as originally null, counts as missing. Only the
            // start is then shown, with its time if the start carries one.
            if (toDate == null || toDate.isOriginalDateWasNull()) {
                dateString = fromDate.getWith_time() ? fromDateTimeAsString : fromDateAsString;
            } else {
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(toDate.getDate());

                // Two dates count as the same day when they share the year and the day of year,
                // both taken from Calendars in the default time zone.
                boolean sameDay = startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR) && startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR);
                final String toDateAsString = dateFormat.format(toDate.getDate());

                // With times on both ends, a same-day range shows the start date and time followed
                // by the end time, such as weekday, day.month.year, 18:00 - 22:00. A multi-day
                // range drops the times and shows two dates.
                if (fromDate.getWith_time() && toDate.getWith_time()) { // if both have a time
                    if (sameDay) {
                        String endTime = new SimpleDateFormat("HH:mm", locale).format(toDate.getDate());
                        dateString = String.format("%s - %s", fromDateTimeAsString, endTime);
                    } else {
                        dateString = String.format("%s - %s", fromDateAsString, toDateAsString);
                    }
                } else {
                    // When only one side has a time, a same-day range collapses to the start
                    // alone, and a multi-day range shows both dates without times.
                    if (sameDay) {
                        dateString = fromDate.getWith_time() ? fromDateTimeAsString : fromDateAsString;
                    } else {
                        dateString = String.format("%s - %s", fromDateAsString, toDateAsString);
                    }

                }
            }

            dateView.setText(dateString);
        } else {
            dateView.setText(null);
        }

        int total = item.getParticipants_total();
        int contactsOnList = item.getContacts_attending();

        // A total of zero or less hides the social view, and no count sentence is built.
        if (total > 0) {
            final String totalText = context.getResources().getQuantityString(R.plurals.discovery_attendees_count, total, total);

            final SpannableStringBuilder socialSb = new SpannableStringBuilder(totalText);
            // With no contacts, the sentence ends after the attendee text. Only the total is set
            // in the medium typeface, found with indexOf at the first place its digits occur.
            if (contactsOnList == 0) { // no contacts
                socialSb.append(".");

                int n = socialSb.toString().indexOf(String.valueOf(total));
                applyTypefaceSpan(socialSb, n, n + String.valueOf(total).length());
            } else {
                socialSb.append(String.format(", %s.",
                        context.getResources().getQuantityString(R.plurals.discovery_contacts_count, contactsOnList, contactsOnList)));
                // When the numbers differ, the total is found from the start and the contacts
                // count is searched only after the attendee text. For example, with 12 attendees
                // and 2 contacts, an unrestricted search for 2 would hit the 2 inside 12.
                if (total != contactsOnList) {
                    int n = socialSb.toString().indexOf(String.valueOf(total));
                    applyTypefaceSpan(socialSb, n, n + String.valueOf(total).length());
                    // search behind the attendees text, the total may contain the same digits
                    n = socialSb.toString().indexOf(String.valueOf(contactsOnList), totalText.length());
                    applyTypefaceSpan(socialSb, n, n + String.valueOf(contactsOnList).length());
                } else {
                    // both numbers are equal, so the contacts number is searched from the end
                    int n = socialSb.toString().indexOf(String.valueOf(total));
                    applyTypefaceSpan(socialSb, n, n + String.valueOf(total).length());
                    // With 3 attendees and 3 contacts, indexOf marks the first 3 and lastIndexOf
                    // marks the 3 in the appended contacts text.
                    n = socialSb.toString().lastIndexOf(String.valueOf(contactsOnList));
                    applyTypefaceSpan(socialSb, n, n + String.valueOf(contactsOnList).length());
                }
            }

            socialView.setText(socialSb);
            socialView.setVisibility(View.VISIBLE);
        } else {
            socialView.setVisibility(View.GONE);
        }

        // The picture loads on every bind, replacing any image left in a recycled holder.
        imageLoader.displayImage(CommonUtils.identity(item.getPhoto_url()), pictureView, CommonUtils.eventLogoOptions);
    }
}
