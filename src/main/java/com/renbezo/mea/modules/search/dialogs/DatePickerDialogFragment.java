/*
 * Dialog that shows a date picker seeded from a timestamp in the fragment arguments, and reports
 * either the picked day or a clear request to its public listener field. newInstance stores the
 * millis, onCreate turns them back into a DateTime, and onCreateView loads that date into the
 * picker and attaches a one-shot layout listener that sizes the dialog against the display. The
 * caller sets the listener on the instance after newInstance; this class never dismisses itself.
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
import android.widget.DatePicker;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.ViewUtils;

import org.joda.time.DateTime;

public class DatePickerDialogFragment extends DialogFragment implements View.OnClickListener {

	private static final String TAG = DatePickerDialogFragment.class.getSimpleName();
	private static final String ARG_CURRENT_DATE = "current_date";

	/**
	 * Only the epoch millis are stored, so the time zone of the passed DateTime is not kept;
	 * onCreate rebuilds it in the default zone.
	 */
	public static DatePickerDialogFragment newInstance(DateTime dateTime) {
		DatePickerDialogFragment dialogFragment = new DatePickerDialogFragment();
		dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

		Bundle args = new Bundle();
		args.putLong(ARG_CURRENT_DATE, dateTime.getMillis());
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	public DateListener listener;

	private Activity activity;

	private DatePicker datePicker;

	private TextView applyButton;

	private TextView revertButton;

	private DateTime date;

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retaining the instance keeps the listener field across configuration changes; it is set
		// on the object and is not stored in the arguments.
		setRetainInstance(true);
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * A click with no listener set does nothing, and neither button closes the dialog.
	 */
	@Override public void onClick(View view) {
		if (view != null) {
			if (R.id.apply_button == view.getId() && listener != null) {
				// DatePicker months start at 0 and Joda months start at 1, so picker month 0
				// (January) becomes 1; hour and minute are 0, giving midnight of the picked day in
				// the default zone.
				DateTime dateTime = new DateTime(
						datePicker.getYear(),
						datePicker.getMonth() + 1,
						datePicker.getDayOfMonth(),
						0,
						0
				);
				listener.onDateSelected(dateTime);
			}
			if (R.id.revert_button == view.getId() && listener != null) {
				listener.onDateCleared();
			}
		}

	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		date = new DateTime(getArguments().getLong(ARG_CURRENT_DATE));
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the activity saved in onAttach, which the fragment lifecycle runs before
		// onCreateView.
		View view = View.inflate(activity, R.layout.datepicker_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		// Converts back to the picker's 0-based month, the reverse of the +1 in onClick.
		datePicker.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
		applyButton = (TextView) view.findViewById(R.id.apply_button);
		revertButton = (TextView) view.findViewById(R.id.revert_button);
		applyButton.setOnClickListener(this);
		revertButton.setOnClickListener(this);

		// Size the dialog relative to the screen once the layout is done.
		final Point point = ViewUtils.getDisplaySize(activity);
		view.getViewTreeObserver().addOnGlobalLayoutListener(new DialogSizeLayoutListener(this, point, view));

		return view;
	}

	/**
	 * Sizes the dialog root to a fixed share of the screen after the first layout pass, then
	 * unregisters itself.
	 */
	static final class DialogSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		final DatePickerDialogFragment dialog;
		final Point screenSize;
		final View rootView;

		DialogSizeLayoutListener(final DatePickerDialogFragment datePickerDialogFragment, Point point, View rootView) {
			this.dialog = datePickerDialogFragment;
			this.screenSize = point;
			this.rootView = rootView;
		}

		@SuppressLint("NewApi")
		@Override
		public final void onGlobalLayout() {
			// With a 1080x1920 display this gives 1080 * 0.89 = 961 (cast truncates 961.2) by 1920
			// * 0.65 = 1248.
			final int width = (int) (screenSize.x * 0.89);
			final int height = (int) (screenSize.y * 0.65);

			final ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			rootView.setLayoutParams(layoutParams);

			// Removing the listener stops setLayoutParams from triggering another resize on the
			// next layout; the older method name is needed below API 16, where
			// removeOnGlobalLayoutListener does not exist.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	}
}
