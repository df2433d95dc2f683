/*
 * Single-choice list of locations: each row shows a location's string resource as address text
 * beside a radio button. The selection lives in two places, each LocationItem's selected flag and
 * selectedPosition. A radio click moves the flag from the old position to the new one and redraws
 * the list. getView re-syncs selectedPosition from any selected item it draws.
 */
package com.renbezo.mea.modules.search.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.PagingArrayAdapter;
import com.renbezo.mea.modules.search.items.LocationItem;

import java.util.List;

public class LocationAdapter extends PagingArrayAdapter<LocationItem> implements View.OnClickListener {

    private static final String TAG = LocationAdapter.class.getSimpleName();
    /**
     * Starts at 0, so until getView meets a selected item, selectPosition clears the flag on item
     * 0.
     */
    public int selectedPosition = 0;
    private final Context context;

    public LocationAdapter(Context context, List<LocationItem> locationItems) {
        super(context, null, R.layout.location_listitem, locationItems);
        this.context = context;
    }

    /**
     * For example, with item 1 selected, selectPosition(3) sets item 3, clears item 1 and records
     * 3. Passing the current position changes nothing.
     */
    public final void selectPosition(Integer position) {
        if (position != selectedPosition) {
            getItem(position).selected = true;
            getItem(selectedPosition).selected = false;
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.location_listitem, null);
            LocationViewHolder holder = new LocationViewHolder();
            holder.addressView = (TextView) convertView.findViewById(R.id.location_address_wrapper);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
            convertView.setTag(holder);
        }

        LocationViewHolder holder = (LocationViewHolder) convertView.getTag();
        LocationItem locationItem = getItem(position);
        CommonUtils.setTextOrHide(holder.addressView,
                context.getString(locationItem.location.getStringResourceId()));

        if (locationItem.selected) {
            selectedPosition = position;
        }

        holder.radioButton.setChecked(locationItem.selected);
        // The row position goes into the button's tag so the shared click listener knows which
        // item to select. It is rewritten on each bind because rows are recycled.
        holder.radioButton.setTag(position);
        holder.radioButton.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            selectPosition((Integer) v.getTag());
        }
    }

}
