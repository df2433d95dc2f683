/*
 * Supplies event logos to the curated-list preview grid. getView creates or reuses an ImageView,
 * keeps an EventLogoViewHolder in its tag, and loads the event's photo URL into it. getImageUrl
 * exposes the same photo URL to the base gallery adapter.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.adapter.ImageGalleryAdapter;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;

/**
 * Logo Adapter for the event curated list.
 * The image url differs from the ImageGalleryAdapter.
 */
public class EventLogoAdapter extends ImageGalleryAdapter {

    private final static String TAG = EventLogoAdapter.class.getSimpleName();

    public EventLogoAdapter(final Context context) {
        super(context);
    }

    @Override
    public String getImageUrl(final IdentifiableItem item) {
        return ((EventDiscoveryListItem) item).getPhoto_url();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final EventLogoViewHolder viewHolder;

        // A new view starts with a placeholder image and center-crop scaling. The holder
        // constructor stores itself as the view's tag, which the else branch reads back when the
        // view is recycled.
        if (convertView == null) {
            ImageView imageView = new ImageView(getContext());
            convertView = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.eventdiscovery_event_logo_placeholder);
            viewHolder = new EventLogoViewHolder(convertView);
        } else {
            viewHolder = (EventLogoViewHolder) convertView.getTag();
        }

        final EventDiscoveryListItem event = (EventDiscoveryListItem) getItem(position);

        // The loaded logo replaces the placeholder or a previous logo. Every item must be an
        // EventDiscoveryListItem, or the cast above fails.
        viewHolder.imageLoader.displayImage(CommonUtils.identity(event.getPhoto_url()), viewHolder.imageView, CommonUtils.eventLogoOptions);

        return convertView;
    }

}
