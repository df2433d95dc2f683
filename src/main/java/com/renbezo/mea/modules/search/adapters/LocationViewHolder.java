/*
 * Caches a location row's address text and radio button, kept in the row's tag.
 */
package com.renbezo.mea.modules.search.adapters;

import android.widget.RadioButton;
import android.widget.TextView;

public final class LocationViewHolder {
    public TextView addressView;
    public RadioButton radioButton;
}
