/*
 * Shows an event box's note as a shortened, tappable text, and on tap starts
 * EventDetailInformationActivity with the full text and, when present, the note's update time.
 * onCreateView hides the view unless its container is already visible and gives viewIsReadyManager
 * a callback that fades the view in and then fills the short text. onEventDetailDataIsReady stores
 * the note with tabs and newlines removed and marks the content ready, or hides the view when
 * there is no event box or the note is blank. The third ready condition is set only when the
 * header container is already visible.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailInformationActivity;
import com.renbezo.mea.modules.eventdetail.models.EventBox;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class InformationFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener
{
	View mContentView;

	private Date mNoteUpdatedAt;

	String mInformationText;

	private static final String TAG = InformationFragment.class.getSimpleName();

	TextView mShortInformation;

	private TextView mTitle;

	private EventDetailResponse mEventDetailResponse;

	/**
	 * Html.fromHtml turns the note into plain text, and TextUtils.ellipsize trims it to the view's
	 * measured width with a trailing ellipsis. ellipsize yields an empty string when not even the
	 * ellipsis fits, and then the whole text is used instead. Since raw newlines were stripped
	 * earlier, any newlines here come from HTML tags, and runs of them are collapsed.
	 */
	final String prepareShortInformation(String informationText, TextView textView)
	{
		String shortText = Html.fromHtml(informationText).toString();

		CharSequence shortTextCutEnd = TextUtils.ellipsize(shortText, textView.getPaint(), textView.getMeasuredWidth(), TextUtils.TruncateAt.END);
		return shortTextCutEnd.length() != 0 ? removeMultipleNewlineCharacters(shortTextCutEnd.toString()) : removeMultipleNewlineCharacters(shortText);
	}

	private String removeMultipleNewlineCharacters(String information)
	{
		// For example "a\n\n\nb" becomes "a\nb".
		return information.replaceAll("\\n+", "\n");
	}

	private String removeTabAndNewlineCharacters(String information)
	{
		// Nothing is put in place of the removed characters, so "one\ntwo" becomes "onetwo".
		return information.replaceAll("\\t+", "").replaceAll("\\n+", "");
	}

	@Override
	public void onClick(View view)
	{
		if (mInformationText == null) return;
		Intent intent = new Intent(getActivity(), EventDetailInformationActivity.class);
		// Does nothing until onEventDetailDataIsReady has stored the text; the update date is
		// passed only when the note has one.
		if (mNoteUpdatedAt != null) intent.putExtra("event_update_date", mNoteUpdatedAt.getTime());
		intent.putExtra("event_information", mInformationText);
		startActivity(intent);
	}

	@Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		mContentView = layoutInflater.inflate(R.layout.eventdetail_information, viewGroup, false);

		mTitle = (TextView) mContentView.findViewById(R.id.title);
		mShortInformation = (TextView) mContentView.findViewById(R.id.information);
		// The old text is cleared; the short text is set only in the fade-in callback.
		mShortInformation.setText("");
		if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this))
		{
			mContentView.setVisibility(View.GONE);
		}
		viewIsReadyManager.setup(TAG, mContentView, new Runnable()
		{
			@Override
			public void run()
			{
				doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(mContentView, new Runnable()
				{
					@Override
					public void run()
					{
						// The callback can run after the fragment is detached, so the text is set
						// only while it is still added.
						if(isAdded()) mShortInformation.setText(prepareShortInformation(mInformationText, mShortInformation));
					}
				});
			}
		});
		mContentView.setOnClickListener(this);

		return mContentView;
	}

	@Override
	protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse)
	{
		// The response is stored even when the fragment is not added or the response is null.
		mEventDetailResponse = eventDetailResponse;

		if(isAdded() && eventDetailResponse != null && eventDetailResponse.isHas_event_box() && eventDetailResponse.getEvent_box() != null)
		{
			EventBox eventBox = eventDetailResponse.getEvent_box();
			// isNotBlank also rejects a note made only of whitespace.
			if (StringUtils.isNotBlank(eventBox.getNote()))
			{
				mNoteUpdatedAt = eventBox.getNote_updated_at();
				mInformationText = removeTabAndNewlineCharacters(eventBox.getNote());
				viewIsReadyManager.setContentReady();
				if(mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) viewIsReadyManager.setThirdConditionReady();
			}
			else
			{
				mContentView.setVisibility(View.GONE);
			}
		}
		else
		{
			new StringBuilder("onEventDetailDataIsReady: isAdded()=").append(isAdded())
					.append(" eventDetailResponse.isHas_event_box()=").append(eventDetailResponse != null && eventDetailResponse.isHas_event_box() && eventDetailResponse.getEvent_box() != null);
			mContentView.setVisibility(View.GONE);
		}
	}
}
