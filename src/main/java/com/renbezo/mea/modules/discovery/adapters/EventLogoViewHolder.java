/*
 * Caches the image view and the shared image loader for one logo cell. The constructor registers
 * the holder as the view's tag so EventLogoAdapter can find it again when the view is reused; the
 * view passed in must itself be an ImageView.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

class EventLogoViewHolder {

    private static final String TAG = EventLogoViewHolder.class.getSimpleName();

    final ImageLoader imageLoader;

    final ImageView imageView;


    public EventLogoViewHolder(final View convertView) {
        this.imageLoader = ImageLoader.getInstance();
        this.imageView = (ImageView) convertView;
        convertView.setTag(this);
    }


}
