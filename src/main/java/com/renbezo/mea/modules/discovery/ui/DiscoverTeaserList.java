/*
 * Shows every item of a ListAdapterBase as a child view of a vertical LinearLayout, with dividers
 * between items. setAdapter registers an AdapterDataObserver that turns the adapter's change
 * notifications into addView and removeViewAt calls. This keeps child index i matched to adapter
 * position i. Each item view comes from createItemView, which asks the adapter for a new view
 * holder and binds it, with no recycling.
 */
package com.renbezo.mea.modules.discovery.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.renbezo.mea.R;
import com.renbezo.mea.common.adapter.ListAdapterBase;

/**
 * A vertical LinearLayout that displays the views of a {@link ListAdapterBase} and updates itself when the
 * underlying dataset changes. Views are not recycled and the list does not scroll on its own.
 * 
 */
public class DiscoverTeaserList extends LinearLayout {

	@SuppressWarnings("unused")
	private static final String TAG = DiscoverTeaserList.class.getSimpleName();
	
	/**
	 * Package-visible, and null until setAdapter is called; the observer checks it before building
	 * views.
	 */
	ListAdapterBase adapter;
	
	private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public final void onChanged() {
        	super.onChanged();
        	// A full change drops all children and rebuilds one view per adapter item, so a
        	// three-item adapter ends with exactly three children.
        	removeAllViews();
        	
        	if (adapter!=null) {
	        	for (int i = 0; i < adapter.getItemCount(); i++) {
	        	    addView(createItemView(i));
	        	}
        	}
        }
        
        @Override
		public final void onItemRangeChanged(int positionStart, int itemCount) {
			super.onItemRangeChanged(positionStart, itemCount);
			for (int i=positionStart; i<positionStart+itemCount; i++) {
				if (adapter!=null) {
					// Replaces the view at the same index so the child stays at its adapter
					// position; a change of 2 items at position 1 rebuilds children 1 and 2.
					removeViewAt(i);
					addView(createItemView(i), i);
				}
			}
		}

        @Override
		public final void onItemRangeInserted(int positionStart, int itemCount) {
			super.onItemRangeInserted(positionStart, itemCount);
			// New views are inserted at their own index, so the children keep their order.
			for (int i=positionStart; i<positionStart+itemCount; i++) {
				View v = createItemView(i);
				// Each new view slides down from one of its own heights above into place over 500
				// ms. The overshoot interpolator carries it slightly past its place before it
				// settles, and ZORDER_TOP draws it above its siblings while it moves.
				Animation a = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f, 
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, -1f, 
						Animation.RELATIVE_TO_SELF, 0f);
				a.setDuration(500);
				a.setInterpolator(new OvershootInterpolator());
				a.setZAdjustment(Animation.ZORDER_TOP);
				v.setAnimation(a);
				addView(v, i);
			}
		}

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
        	super.onItemRangeRemoved(positionStart, itemCount);
			// Removing 2 items at position 1 from five children removes index 1 twice, leaving the
			// children for old positions 0, 3 and 4.
			for (int i=positionStart; i<positionStart+itemCount; i++) {
				// Following views shift down after each removal
				removeViewAt(positionStart);
			}
        }
    };

	public DiscoverTeaserList(Context context) {
		super(context);
        init();
	}

    public DiscoverTeaserList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

	public DiscoverTeaserList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DiscoverTeaserList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns null for a position outside 0..getItemCount()-1; otherwise returns a freshly created
     * and bound item view.
     */
    final View createItemView(int position)	{
		View result = null;
		if (position>=0 && 
			position<adapter.getItemCount()) {
			int type = adapter.getItemViewType(position);
			// A new holder is created on every call, so no view is ever reused between positions.
			RecyclerView.ViewHolder holder = adapter.createViewHolder(this, type);
			adapter.bindViewHolder(holder, position);
			result = holder.itemView;
		}
		return result;
	}
	
    /**
     * Called from every constructor; SuppressLint covers the two-argument getDrawable, which the
     * SDK check limits to API 21 and later.
     */
    @SuppressLint("NewApi")
	private void init() {
		// Vertical orientation
		setOrientation(LinearLayout.VERTICAL);
		// Draw dividers between all elements
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		// Supply a divider to draw between the elements
		//noinspection deprecation
		if (Build.VERSION.SDK_INT<21) {
			//noinspection deprecation
			setDividerDrawable(getResources().getDrawable(R.drawable.line_divider));
		} else {
			setDividerDrawable(getResources().getDrawable(R.drawable.line_divider, null));
		}
	}

	/**
	 * Moves the observer from the old adapter to the new one, so the previous adapter's changes no
	 * longer touch this layout. It then rebuilds all children at once through onChanged.
	 */
	public void setAdapter(ListAdapterBase adapter) {
		if (this.adapter!=null) {
			this.adapter.unregisterAdapterDataObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerAdapterDataObserver(dataObserver);
		dataObserver.onChanged();
	}
}
