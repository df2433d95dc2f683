/*
 * Paged array adapter that shows one image per item. Subclasses give each item's image URL, and
 * getView inflates a row or reuses one, keeping its photo view in a GalleryViewHolder stored as
 * the row tag. It then loads that URL into the photo through the shared image loader, using the
 * profile image options. The row layout is the common gallery list item unless a constructor
 * passes another one.
 */
package com.renbezo.mea.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.IdentifiableItem;
import com.renbezo.mea.common.ui.PagingArrayAdapter;

import java.util.List;

public abstract class ImageGalleryAdapter<T extends IdentifiableItem> extends PagingArrayAdapter<T> {
	private final int resourceId;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	
	public abstract String getImageUrl(T item);
	
	public ImageGalleryAdapter(Context context) {
		super(context, R.layout.common_gallery_listitem, R.layout.common_gallery_listitem);
		this.context = context;
		resourceId = R.layout.common_gallery_listitem;
	}
	
	public ImageGalleryAdapter(Context context, int reourceId) {
		super(context, reourceId, reourceId);
		this.context = context;
		resourceId = reourceId;
	}
	
	public ImageGalleryAdapter(Context context, List<T> list) {
		super(context, R.layout.common_gallery_listitem, R.layout.common_gallery_listitem);
		this.context = context;
		this.resourceId = R.layout.common_gallery_listitem;
		addAllAndNotifyDataSetChanged(list);
	}
	
	@Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
		GalleryViewHolder holder = null;
		
		if (convertView == null) {
			convertView = View.inflate(context, resourceId, null);
			holder = new GalleryViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			convertView.setTag(holder);
		} else {
			// A reused row already holds the tag set when it was inflated, so the photo view is
			// read back without another lookup.
			holder = (GalleryViewHolder) convertView.getTag();
		}
		
		final T item = getItem(position);
		final String imageUrl = getImageUrl(item);
		// This runs for new and reused rows alike, so a reused photo view is always given the
		// current item's URL.
		imageLoader.displayImage(imageUrl, holder.photo, CommonUtils.profileImageOptions);
		
		return convertView;
    }
	
}
