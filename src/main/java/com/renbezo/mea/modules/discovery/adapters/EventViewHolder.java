/*
 * Base for event row holders. It adds a shared ImageLoader and two date formats built once per
 * holder from string resources, so subclasses and their adapters can format day-month and year
 * without creating formatters on each bind.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;

import java.text.SimpleDateFormat;

/**
 * Base class for ViewHolders for a custom view type plus the base event information
 * 
 * @param <I> item type
 */
public abstract class EventViewHolder<I> extends ClickableViewHolder<I> {

    @SuppressWarnings("unused")
    private static final String TAG = EventViewHolder.class.getSimpleName();

    final ImageLoader imageLoader = ImageLoader.getInstance();

    final SimpleDateFormat dayMonthFormat;
    final SimpleDateFormat yearFormat;

    public EventViewHolder(final View itemView, final ItemClickListener listener, final Context context) {
        super(itemView, listener);

        // Neither constructor call passes a locale, so both formats use the default locale.
        dayMonthFormat = new SimpleDateFormat(context.getString(R.string.eventlist_dateformat_day_month));
        yearFormat = new SimpleDateFormat(context.getString(R.string.eventlist_dateformat_year));
    }
}
