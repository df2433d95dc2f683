/*
 * Callback through which a date dialog reports either a chosen date or a request to clear the
 * date.
 */
package com.renbezo.mea.modules.search.dialogs;

import org.joda.time.DateTime;

public interface DateListener {

	void onDateSelected(DateTime dateTime);

	void onDateCleared();
}
