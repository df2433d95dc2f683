/*
 * Shows an event's information HTML in a WebView below a formatted update date, both taken from
 * intent extras. The date pattern comes from a string resource, and German uses two-letter weekday
 * abbreviations. Long-pressing a link or image opens a context menu. Its entries open that URL in
 * another app or copy it to the clipboard.
 */
package com.renbezo.mea.modules.eventdetail.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseActivity;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventDetailInformationActivity extends MeaBaseActivity {

	private static final String TAG = EventDetailInformationActivity.class
			.getSimpleName();

	private TextView dateView;

	private Date updateDate;

	WebView webView;

	private String informationHtml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setTitle(getString(R.string.eventdetail_information_label));
		getActionBar().setDisplayShowTitleEnabled(true);

		setContentView(R.layout.eventdetail_information_main);

		Locale locale = getResources().getConfiguration().locale;

		SimpleDateFormat format = new SimpleDateFormat(
				this.getString(R.string.eventdetail_information_dateformat),
				locale);
		// Index 0 stays empty because Calendar numbers Sunday as 1, so "So" maps to Sunday and
		// "Sa" to Saturday; only the short weekday names change.
		if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
			DateFormatSymbols symbols = format.getDateFormatSymbols();
			String[] dayAbbreviations = { "", "So", "Mo", "Di", "Mi", "Do",
					"Fr", "Sa" };
			symbols.setShortWeekdays(dayAbbreviations);
			format.setDateFormatSymbols(symbols);
		}

		webView = (WebView) findViewById(R.id.information);
		dateView = (TextView) findViewById(R.id.date);

		// Without the "event_update_date" extra, the current time is shown.
		updateDate = (Date) new Date(getIntent().getLongExtra(
				"event_update_date",
				new Date().getTime()));
		informationHtml = getIntent().getStringExtra(
				"event_information");

		dateView.setText(format.format(updateDate));

		webView.getSettings().setMinimumFontSize(
				Math.round(CommonUtils.dpToPx(this, 15)));

		int space_half_small_px = Math.round(getResources().getDimension(
				R.dimen.space_half_small));
		int space_small_px = Math.round(getResources().getDimension(
				R.dimen.space_small));
		int style_font_size = Math.round(CommonUtils.dpToPx(this, 15));

		// Uses the same CSS template as the description page, with space_small as horizontal and
		// space_half_small as vertical padding. These fill the placeholders in that order, before
		// the HTML.
		String htmlDescriptionFormatted = getResources().getString(R.string.css,
				style_font_size, space_small_px, space_small_px, space_half_small_px,
				space_half_small_px, informationHtml);

		webView.setInitialScale(100);
		webView.loadDataWithBaseURL("file:///android_res/", htmlDescriptionFormatted,
				"text/html", "utf-8", null);

		webView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
			                                ContextMenu.ContextMenuInfo menuInfo) {
				// For links and images, getExtra holds the URL that the menu title and both
				// actions use.
				final WebView.HitTestResult hitTestResult = webView.getHitTestResult();

				MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// Item ids 0 and 1 match those passed to menu.add below; returning true
						// marks the click as handled.
						switch (item.getItemId()) {
							case 0:
								// Opens the URL with any app that handles ACTION_VIEW for it.
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(hitTestResult
										.getExtra())));
								break;
							case 1:
								ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								// The copied clip holds the URL as a URI, labelled with the
								// "copied" string.
								ClipData clip = ClipData.newUri(getContentResolver(),
										getString(R.string.eventdetail_information_copied),
										Uri.parse(hitTestResult.getExtra()));
								clipboard.setPrimaryClip(clip);
								break;
							default:
								break;
						}

						return true;
					}
				};

				// Other hit types, such as plain text, get no menu entries.
				if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE
						|| hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
						|| hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

					menu.setHeaderTitle(hitTestResult.getExtra());
					menu.add(0, 0, 0, R.string.eventdetail_information_open).setOnMenuItemClickListener(
							listener);
					menu.add(0, 1, 0, R.string.eventdetail_information_copy).setOnMenuItemClickListener(
							listener);

				}
			}
		});
	}
}
