/*
 * Callback through which the location dialog reports the scope chosen when Apply is pressed.
 */
package com.renbezo.mea.modules.search.dialogs;

public interface LocationListener {

	void onLocationSelected(LocationSelection locationSelection);
}
