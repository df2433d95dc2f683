/*
 * Dialog that lists every LocationSelection value with the current one marked and reports the
 * chosen value to its public listener when Apply is pressed. The current selection comes in
 * through the arguments as the enum constant's name; onCreateView builds one LocationItem per
 * constant and hands them to a LocationAdapter. Row clicks only move the adapter's selection, so
 * nothing reaches the listener until Apply. A one-shot layout listener sizes the dialog against
 * the display, and dismissing is left to the listener.
 */
package com.renbezo.mea.modules.search.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.modules.search.adapters.LocationAdapter;
import com.renbezo.mea.modules.search.items.LocationItem;

import java.util.LinkedList;

public class LocationDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = LocationDialogFragment.class.getSimpleName();

	private static final String ARG_CURRENT_LOCATION = "com.renbezo.mea.modules.search.current_location";

	public static LocationDialogFragment newInstance(LocationSelection currentLocation) {
		LocationDialogFragment dialogFragment = new LocationDialogFragment();
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		Bundle args = new Bundle();
		// The constant's name is stored so onCreate can restore it with valueOf; renaming an enum
		// constant changes this stored value.
		args.putString(ARG_CURRENT_LOCATION, currentLocation.name());
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	public LocationListener listener;

	private Activity activity;

	private TextView applyButton;

	private ListView listView;

	private LocationSelection selectedLocation;

	private LinkedList<LocationItem> locations;

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps the listener field, which is not in the arguments, across
		// configuration changes.
		setRetainInstance(true);
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override public void onClick(View view) {
		if (view != null) {
			// Nothing happens without a listener, and the dialog stays open until the listener
			// closes it.
			if (R.id.apply_button == view.getId() && listener != null) {
				LocationAdapter locationAdapter = (LocationAdapter) listView.getAdapter();
				// Reads the adapter's selectedPosition field at click time, so the reported
				// location is the row last passed to selectPosition, or whatever position the
				// adapter starts with if no row was tapped.
				LocationItem locationItem = (LocationItem) locationAdapter.getItem(locationAdapter.selectedPosition);
				listener.onLocationSelected(locationItem.location);
			}
		}

	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to GLOBAL only when the key is missing; a stored name matching no constant
		// makes valueOf throw IllegalArgumentException.
		selectedLocation = LocationSelection.valueOf(
				getArguments().getString(ARG_CURRENT_LOCATION, LocationSelection.GLOBAL.name()));
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(activity, R.layout.location_dialog, null);
		applyButton = (TextView) view.findViewById(R.id.apply_button);
		listView = (ListView) view.findViewById(R.id.spinner);
		locations = new LinkedList<>();

		int position = 0;
		// Items follow the enum's declaration order, GLOBAL then LOCAL; inserting at the running
		// position is the same as appending.
		for (LocationSelection locationSelection : LocationSelection.values()) {
			locations.add(
					position++,
					LocationItem.create(
							locationSelection,
							locationSelection == selectedLocation
					)
			);
		}

		listView.setAdapter(new LocationAdapter(activity, locations));
		listView.setOnItemClickListener(this);
		applyButton.setOnClickListener(this);

		// Size the dialog relative to the screen once the layout is done.
		final Point point = ViewUtils.getDisplaySize(activity);
		view.getViewTreeObserver().addOnGlobalLayoutListener(new DialogSizeLayoutListener(this, point, view));

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Only the adapter's selection changes here; the choice is reported when Apply is clicked.
		LocationAdapter locationAdapter = (LocationAdapter) listView.getAdapter();
		locationAdapter.selectPosition(position);
	}

	/**
	 * Same one-shot sizing as the date dialog but at 80% by 55% of the screen, for example 864 by
	 * 1056 on a 1080x1920 display.
	 */
	static final class DialogSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final LocationDialogFragment dialog;
		final Point screenSize;
		final View rootView;

		DialogSizeLayoutListener(final LocationDialogFragment locationDialogFragment, Point point, View rootView) {
			this.dialog = locationDialogFragment;
			this.screenSize = point;
			this.rootView = rootView;
		}

		@SuppressLint("NewApi")
		@Override
		public final void onGlobalLayout() {
			final int width = (int) (screenSize.x * 0.8);
			final int height = (int) (screenSize.y * 0.55);

			final ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			rootView.setLayoutParams(layoutParams);

			// Unregistering after one pass prevents repeated resizing;
			// removeGlobalOnLayoutListener is the only variant before API 16.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	}
}
