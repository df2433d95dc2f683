/*
 * Keeps a gallery row's photo view so reused rows skip the lookup.
 */
package com.renbezo.mea.common.adapter;

import android.widget.ImageView;

final class GalleryViewHolder {
	ImageView photo;
}
