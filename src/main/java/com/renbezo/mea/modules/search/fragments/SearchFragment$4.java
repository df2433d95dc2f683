package com.renbezo.mea.modules.search.fragments;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.search.dialogs.DateListener;
import com.renbezo.mea.modules.search.dialogs.DateMode;
import com.renbezo.mea.modules.search.dialogs.DatePickerDialogFragment;

import org.joda.time.DateTime;

final class SearchFragment$4 implements DateListener {
    final SearchFragment fragment;
    final DatePickerDialogFragment dialog;

    SearchFragment$4(SearchFragment searchFragment, DatePickerDialogFragment datePickerDialogFragment) {
        this.fragment = searchFragment;
        this.dialog = datePickerDialogFragment;
    }

    /**
     * Resets both the mode and the date, so setupSearchProperties shows the any-date label.
     */
    @Override
    public final void onDateCleared() {
        fragment.mDateTime = null;
        fragment.mDateSelection = DateMode.ANY;
        fragment.mDateText.setText(fragment.getString(R.string.search_date_selection_any));
        fragment.setupSearchProperties();
        dialog.dismiss();
    }

    /**
     * The day arrives at midnight. It affects results only from the next search().
     */
    @Override
    public final void onDateSelected(DateTime dateTime) {
        fragment.mDateTime = dateTime;
        fragment.mDateSelection = DateMode.SPECIFIC;
        fragment.setupSearchProperties();
        dialog.dismiss();
    }
}
