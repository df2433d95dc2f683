/*
 * Shows curated lists in a RecyclerView. onCreateViewHolder inflates a curatedlist_item row into a
 * CuratedListViewHolder wired to the base adapter's click listener, and bindItem fills its title,
 * subtitle and logo preview grid. Items arrive as Object and are cast, so the list must hold only
 * CuratedListsItem entries.
 */
package com.renbezo.mea.modules.discovery.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.mea.R;
import com.renbezo.mea.common.adapter.ListAdapterBase;
import com.renbezo.mea.common.listeners.ItemClickListener;
import com.renbezo.mea.common.listeners.LastItemListener;
import com.renbezo.mea.common.viewholders.ClickableViewHolder;
import com.renbezo.mea.modules.discovery.models.CuratedListsItem;

public class CuratedListsAdapter extends ListAdapterBase  {
 private static final String TAG = CuratedListsAdapter.class.getSimpleName();

 public CuratedListsAdapter(final Context context, final LastItemListener lastItemListener, final ItemClickListener itemClickListener) {
     super(context, lastItemListener, itemClickListener);
 }

 @Override
 public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
     // itemSource from the base adapter is passed as the holder's click listener, and the
     // adapter's context goes to the holder for building its logo adapter.
     return new CuratedListViewHolder(LayoutInflater.from(context).inflate(R.layout.curatedlist_item, viewGroup, false), itemSource, context);
 }

 @Override
 public final void bindItem(final ClickableViewHolder holder, final int position, final Object item) {
     final CuratedListViewHolder curatedListViewHolder = (CuratedListViewHolder) holder;
     final CuratedListsItem listItem = (CuratedListsItem) item;

     curatedListViewHolder.titleView.setText(listItem.getShort_name());
     curatedListViewHolder.subtitleView.setText(listItem.getName());

     // A recycled holder still carries the previous list's events, so its adapter is cleared
     // before refilling. With no preview list the grid is hidden instead of being left with stale
     // logos.
     if (listItem.getEvents_preview() != null) {
         curatedListViewHolder.previewAdapter.clear();
         curatedListViewHolder.previewAdapter.addAll(listItem.getEvents_preview());
         curatedListViewHolder.previewGridView.setAdapter(curatedListViewHolder.previewAdapter);
         curatedListViewHolder.previewGridView.setVisibility(View.VISIBLE);
     } else {
         curatedListViewHolder.previewGridView.setVisibility(View.GONE);
     }
 }
}
