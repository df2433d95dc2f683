package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDescriptionActivity;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDescriptionWebViewActivity;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

import org.apache.commons.lang3.StringUtils;

public class DescriptionFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

	private static final String TAG = DescriptionFragment.class.getSimpleName();

	private static final int DESCRIPTION_MAX_NUM_LINES = 3;

	private String eventTitle;
	private String description;
	private String htmlDescription;

	View contentView;
	private TextView textViewEventTitle;
	private TextView textViewDescription;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.eventdetail_description, container, false);

		textViewEventTitle = (TextView) contentView.findViewById(R.id.eventdetail_description_eventitle);
		textViewDescription = (TextView) contentView.findViewById(R.id.eventdetail_description_text);

		// Starts with empty text until event data arrives.
		CommonUtils.setTextOrHide(textViewDescription, "");

		if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {
			contentView.setVisibility(View.GONE);
		}

		viewIsReadyManager.setup(TAG, contentView, new Runnable() {

			@Override
			public void run() {
				doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView, null);
			}
		});

		return contentView;
	}

	@Override
	protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {

		if (eventDetailResponse == null) {
			Log.e(TAG, "eventDetailResponse null");
			return;
		}

		String shortDescription = eventDetailResponse.getShort_description();
		String description = eventDetailResponse.getDescription();
		String title = eventDetailResponse.getTitle();

		CommonUtils.setTextOrHide(textViewEventTitle, title);

		boolean readyForDataTransfer = false;

		// There are three outcomes. If StringUtils.isNotBlank is false for the short description, the full
		// description is shown, clamped to three lines. If StringUtils.isNotBlank is false for both, the card gets no
		// click action and setDataReady is never called. Otherwise the short description is shown
		// in full.
		if (!StringUtils.isNotBlank(shortDescription)) {

			if (StringUtils.isNotBlank(description)) {
				textViewDescription.setMaxLines(DESCRIPTION_MAX_NUM_LINES);
				textViewDescription.setEllipsize(TextUtils.TruncateAt.END);
				CommonUtils.setTextOrHide(textViewDescription, CommonUtils.normalizeWhitespace(description));
				contentView.setOnClickListener(this);
				readyForDataTransfer = true;
			} else {
				contentView.setOnClickListener(null);
			}

		} else {
			textViewDescription.setMaxLines(Integer.MAX_VALUE);
			textViewDescription.setEllipsize(null);
			CommonUtils.setTextOrHide(textViewDescription, CommonUtils.normalizeWhitespace(shortDescription));
			contentView.setOnClickListener(this);
			if (StringUtils.isBlank(description)) {
				// When StringUtils.isBlank holds for the description, the short description is used as a fallback.
				// This gives the plain-text detail screen something to display.
				description = shortDescription;
			}
			readyForDataTransfer = true;
		}

		this.eventTitle = title;
		// Stores the local value, including the fallback set above, for onClick.
		this.description = description;
		this.htmlDescription = eventDetailResponse.getHtml_description();

		if (readyForDataTransfer) {
			viewIsReadyManager.setContentReady();

			// if headerFragmentContainer is already visible, immediately
			// call #onVisibleOnMainAndHeaderFragmentContainers()
			if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
				viewIsReadyManager.setThirdConditionReady();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// If StringUtils.isBlank holds for the HTML description, the plain-text screen opens. Otherwise the web
		// view screen opens.
		if (StringUtils.isBlank(htmlDescription)) {
			// open plain text description
			Intent intent = new Intent(getActivity(), EventDetailDescriptionActivity.class);
			intent.putExtra("event_title", eventTitle);
			intent.putExtra("event_description", description);
			startActivity(intent);
		} else {
			// open html_description
			Intent intent = new Intent(getActivity(), EventDetailDescriptionWebViewActivity.class);
			intent.putExtra("event_title", eventTitle);
			intent.putExtra("html_description", htmlDescription);
			startActivity(intent);
		}
	}

}
