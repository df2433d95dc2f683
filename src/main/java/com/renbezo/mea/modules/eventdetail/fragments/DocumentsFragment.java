/*
 * Shows a card with the number of documents in the event's box and opens the documents screen when
 * tapped. onEventDetailDataIsReady stores the box and its count and marks content ready only when
 * at least one document exists; otherwise it hides the card. Once viewIsReadyManager's conditions
 * are met, the fade-in callback writes the count into the title and sets the description.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.activities.EventDetailDocumentsActivity;
import com.renbezo.mea.modules.eventdetail.models.EventBox;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

public class DocumentsFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

	private static final String TAG = DocumentsFragment.class.getSimpleName();

	View mContentView;
	TextView mTitle;
	TextView mDescription;

	private EventDetailResponse mEventDetailResponse;
	private EventBox mEventBox;
	/**
	 * Stays true until data arrives with a non-empty document list.
	 */
	private boolean mDocumentsListEmpty = true;

	/**
	 * Shown in the title and passed to the documents screen; it is 0 when the box has no document
	 * list.
	 */
	int mDocumentsCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.eventdetail_documents, container, false);

		mTitle = (TextView) mContentView.findViewById(R.id.title);
		// Both texts start empty and are filled only by the fade-in callback.
		mTitle.setText("");

		mDescription = (TextView) mContentView.findViewById(R.id.description);
		mDescription.setText("");

		if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {
			mContentView.setVisibility(View.GONE);
		}

		viewIsReadyManager.setup(TAG, mContentView, new Runnable() {

			@Override
			public void run() {

				doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(mContentView, new Runnable() {

					@Override
					public void run() {
						if (isAdded()) {
							// The count is read when the fade-in runs; for example, four documents
							// fill the label's placeholder with 4.
							mTitle.setText(getString(R.string.eventdetail_documents_label_incl_count, mDocumentsCount));
							mDescription.setText(R.string.eventdetail_documents_description);
						}
					}
				});
			}
		});

		mContentView.setOnClickListener(this);

		return mContentView;
	}

	@Override
	protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse) {
		mEventDetailResponse = eventDetailResponse;

		// The card needs an attached fragment, a non-null response, the has_event_box flag and a
		// non-null box; if any is missing, it is hidden.
		if (isAdded() && mEventDetailResponse != null && mEventDetailResponse.isHas_event_box()
				&& mEventDetailResponse.getEvent_box() != null) {

			mEventBox = mEventDetailResponse.getEvent_box();

			mDocumentsCount = mEventBox.getDocuments() != null ? mEventBox.getDocuments().size() : 0;
			mDocumentsListEmpty = mDocumentsCount == 0;

			if (!mDocumentsListEmpty) {
				viewIsReadyManager.setContentReady();

				// if headerFragmentContainer is already visible, immediately
				// call
				// #onVisibleOnMainAndHeaderFragmentContainers()
				if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
					viewIsReadyManager.setThirdConditionReady();
				}

			} else {
				mContentView.setVisibility(View.GONE);
			}
		} else {
			mContentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Passes the event id, the count and the box object as extras, with request code 0.
		startActivityForResult(new Intent(getActivity(), EventDetailDocumentsActivity.class).putExtra(
				"eventdetails_id", currentEventId).putExtra("eventdetails_documents_count",
				mDocumentsCount).putExtra("eventdetails_documents", mEventBox), 0);
	}
}
