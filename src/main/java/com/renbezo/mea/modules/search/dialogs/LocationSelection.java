/*
 * Search location scope, global or local area, each holding the string resource the search header
 * and the location dialog display.
 */
package com.renbezo.mea.modules.search.dialogs;

import com.renbezo.mea.R;

public enum LocationSelection {
	GLOBAL(R.string.search_location_selection_global),
	LOCAL(R.string.search_location_selection_area);

	protected final int stringResourceId;

	private LocationSelection(int stringResourceId) {
		this.stringResourceId = stringResourceId;
	}

	public final int getStringResourceId() {
		return stringResourceId;
	}
}
