/*
 * Shows the event's incoming contact requests: the first request in sort order gets a card with
 * accept and deny buttons, and a gallery of all requests appears when there are two or more. A
 * spice request fetches the list, stores it in chatListResponse and signals viewIsReadyManager.
 * The manager's runnable fades the view in, and prepareDataForViews then sorts the list into a
 * TreeSet on a background thread before populateViews fills the views on the main thread. Clicks
 * disable all three buttons at once. onResume, populateViews and the accept and deny callbacks
 * enable them again, and a successful accept or deny fetches the list anew.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.BackgroundExecutor;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.common.ContactRequestManager;
import com.renbezo.mea.common.ResultHolder;
import com.renbezo.mea.common.adapter.ImageGalleryAdapter;
import com.renbezo.mea.common.ui.NoClickGridView;
import com.renbezo.mea.modules.chat.models.XINGUser;
import com.renbezo.mea.modules.eventdetail.models.ContactRequest;
import com.renbezo.mea.modules.eventdetail.models.OpenContactRequestsResponse;
import com.renbezo.mea.modules.eventdetail.requests.IncomingContactRequestsRequest;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.guestlist.activities.ParticipantsActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ContactRequestFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {


	static final String TAG = ContactRequestFragment.class.getSimpleName();

	/**
	 * Latest result from onRequestSuccess, which may be null. The fade-in callback reads it to
	 * fill the views, so it must be set before the view becomes ready.
	 */
	OpenContactRequestsResponse chatListResponse;

	/**
	 * Accept button, deny button and the open-requests wrapper, always switched together. It is
	 * built in setupViews, so it is null before onCreateView runs.
	 */
	List<View> allButtons;

	View contentView;
	private ViewGroup newContactWrapper;
	private TextView newContactText;
	private TextView newContactDenyButton;
	private TextView newContactAcceptButton;
	private ImageView newContactPhoto;
	/**
	 * Keyed by view id; setupViews reads each view back from this map under the same ids.
	 */
	private HashMap<Integer, View> viewHashMap;
	private NoClickGridView newContactsGallery;

	private ImageGalleryAdapter<ContactRequest> mGridViewGalleryAdapter;

	/**
	 * Sender id of the request shown in the card; accept and deny act on it. populateViews resets
	 * it each time, and it stays null when the first request or its sender is null.
	 */
	private String latestContactRequestSenderId = null;

	private ViewGroup openContactsWrapper;

	private ContactRequestManager contactRequestHelper = new ContactRequestManager();

	/**
	 * set when the incoming contact requests have to be requested again on
	 * resume
	 */
	boolean refreshOfIncomingContactRequestsNecessary = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewHashMap = new HashMap<Integer, View>();
		viewHashMap.put(R.id.new_contact_text, null);
		viewHashMap.put(R.id.new_contact_deny_button, null);
		viewHashMap.put(R.id.new_contact_accept_button, null);
		viewHashMap.put(R.id.new_contact_photo, null);
		viewHashMap.put(R.id.gallery, null);
		viewHashMap.put(R.id.new_contact_wrapper, null);
		viewHashMap.put(R.id.open_contacts_wrapper, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup _parent, Bundle savedInstanceState) {

		contentView = inflater.inflate(R.layout.eventdetail_contact_request, _parent, false);

		setupViews(contentView);

		// Created after setupViews so newContactsGallery is already found; each cell shows the
		// request's 128x128 photo URL.
		mGridViewGalleryAdapter = new ImageGalleryAdapter<ContactRequest>(getActivity()) {

			@Override
			public String getImageUrl(ContactRequest item) {
				return item.getPhotoUrls().getSize_128x128();
			}

		};

		newContactsGallery.setAdapter(mGridViewGalleryAdapter);

		// If the container is not visible yet, everything starts hidden. The fade-in shows
		// contentView, and populateViews later decides on each wrapper.
		if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {
			contentView.setVisibility(View.GONE);
			newContactWrapper.setVisibility(View.GONE);
			openContactsWrapper.setVisibility(View.GONE);
		}

		// The runnable is handed to viewIsReadyManager; the success callback below marks content
		// ready and, when the header container is already visible, the third condition.
		viewIsReadyManager.setup(TAG, contentView, new Runnable() {

			@Override
			public void run() {
				doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView, new Runnable() {

					@Override
					public void run() {
						// The callback can run after the fragment is detached, and getString in
						// populateViews needs an attached fragment.
						if (isAdded()) {
							prepareDataForViews(chatListResponse);
						}
					}

				});
			}
		});

		return contentView;
	}

	/**
	 * shows the latest contact request and, if there are more than one, the
	 * gallery of all open contact requests
	 *
	 * @param incomingContactRequests
	 *            the sorted incoming contact requests
	 */
	final void populateViews(final Set<ContactRequest> incomingContactRequests) {

		if (!isAdded()) {
			return;
		}

		// Example: with three requests, the first fills the card and all three fill the gallery.
		// With one request, only the card shows and the wrapper is hidden and not clickable.
		if (incomingContactRequests.size() > 1) {
			mGridViewGalleryAdapter.removeAllAndAddAllAndNotifyDataSetChanged(incomingContactRequests);

			openContactsWrapper.setVisibility(View.VISIBLE);
			openContactsWrapper.setOnClickListener(ContactRequestFragment.this);

		} else {
			openContactsWrapper.setVisibility(View.GONE);
			openContactsWrapper.setOnClickListener(null);
		}

		// Cleared first so an id from an earlier list is never accepted or denied by mistake.
		latestContactRequestSenderId = null;

		// The set comes from a TreeSet, so iteration follows ContactRequest's natural ordering and
		// the first element is the one shown.
		Iterator<ContactRequest> contactRequestIterator = incomingContactRequests.iterator();

		// show first or hide
		if (contactRequestIterator.hasNext()) {

			ContactRequest latestContactRequest = contactRequestIterator.next();

			// A null first request or sender hides the card, and the sender id stays null.
			if (latestContactRequest != null && latestContactRequest.getSender() != null) {

				latestContactRequestSenderId = latestContactRequest.getSender_id();

				XINGUser sender = latestContactRequest.getSender();
				String text = sender == null ? null : sender.getDisplay_name();
				CommonUtils.setTextOrHide(newContactText, getString(R.string.eventdetail_contactrequest_text, text));

				ImageLoader.getInstance().displayImage(sender.getPhoto_urls().getSize_128x128(), newContactPhoto,
						CommonUtils.profileImageOptions);

				newContactWrapper.setVisibility(View.VISIBLE);

			} else {
				newContactWrapper.setVisibility(View.GONE);
			}

		} else {
			newContactWrapper.setVisibility(View.GONE);
		}

		CommonUtils.setViewsEnabledAndClickable(allButtons, true);
	}

	/**
	 * sorts the contact requests in the background and populates the views on
	 * the main thread
	 *
	 * @param chatListResponse
	 *            the response of the incoming contact requests
	 */
	final void prepareDataForViews(OpenContactRequestsResponse chatListResponse) {

		// A null response or an empty collection hides the whole content view instead of sorting.
		if (chatListResponse == null || CommonUtils.isEmptyCollection(chatListResponse.getCollection())) {
			adaptViewForNoData();

		} else {
			// Sorting runs off the main thread. A TreeSet keeps only one of any elements that
			// compare as equal, so such duplicates collapse into one entry.
			BackgroundExecutor.execute(new Runnable() {

				@Override
				public void run() {

					final TreeSet<ContactRequest> incomingContactRequests = new TreeSet<ContactRequest>(chatListResponse
							.getCollection());

					// Views are touched only on the main thread; populateViews checks isAdded
					// again because the fragment may detach meanwhile.
					CommonUtils.runOnMainThread(new Runnable() {

						@Override
						public void run() {

							populateViews(incomingContactRequests);
						}
					});
				}
			});
		}
	}

	/**
	 * Initialize Views
	 *
	 */
	private void setupViews(View view) {

		CommonUtils.collectViewsById(view, viewHashMap);

		/* Initialize Screen */
		newContactText = (TextView) viewHashMap.get(R.id.new_contact_text);
		newContactsGallery = (NoClickGridView) viewHashMap.get(R.id.gallery);
		newContactDenyButton = (TextView) viewHashMap.get(R.id.new_contact_deny_button);
		newContactAcceptButton = (TextView) viewHashMap.get(R.id.new_contact_accept_button);
		newContactPhoto = (ImageView) viewHashMap.get(R.id.new_contact_photo);
		newContactWrapper = (ViewGroup) viewHashMap.get(R.id.new_contact_wrapper);
		openContactsWrapper = (ViewGroup) viewHashMap.get(R.id.open_contacts_wrapper);

		newContactAcceptButton.setOnClickListener(this);
		newContactDenyButton.setOnClickListener(this);

		// Grouped so onClick can disable all three in one call and block repeated taps while a
		// request is pending.
		allButtons = Collections.unmodifiableList(Arrays.asList(newContactAcceptButton, newContactDenyButton,
				openContactsWrapper));
	}

	/**
	 * When logged out it returns without touching the buttons; onResume enables them again.
	 */
	private void triggerAcceptForLatestContactRequest() {

		if (ConnectionManager.getInstance().isLoggedOut()) {
			return;
		}

		// While another accept or deny is running, this one is skipped and the buttons are enabled
		// again.
		if (contactRequestHelper.inProgress) {

			CommonUtils.setViewsEnabledAndClickable(allButtons, true);

			return;
		}

		// The first callback only enables the buttons. The second also marks a refresh and, while
		// the fragment is attached, fetches the list again so the card moves on to the next
		// request.
		contactRequestHelper.acceptRequest(getMeaBaseActivity(), latestContactRequestSenderId, new ResultHolder() {

			@Override
			public void run() {

				CommonUtils.setViewsEnabledAndClickable(allButtons, true);
			}
		}, new ResultHolder() {

			@Override
			public void run() {

				// If the fragment is not attached, the flag stays true and the next onResume
				// fetches the list.
				refreshOfIncomingContactRequestsNecessary = true;

				CommonUtils.setViewsEnabledAndClickable(allButtons, true);

				if (isAdded()) {

					triggerIncomingContactRequestsAndShowResult();
				}
			}
		});
	}

	/**
	 * Works like triggerAcceptForLatestContactRequest but calls denyRequest for the same sender
	 * id.
	 */
	private void triggerDenyForLatestContactRequest() {

		if (ConnectionManager.getInstance().isLoggedOut()) {
			return;
		}

		if (contactRequestHelper.inProgress) {

			CommonUtils.setViewsEnabledAndClickable(allButtons, true);

			return;
		}

		contactRequestHelper.denyRequest(getMeaBaseActivity(), latestContactRequestSenderId, new ResultHolder() {

			@Override
			public void run() {

				CommonUtils.setViewsEnabledAndClickable(allButtons, true);
			}
		}, new ResultHolder() {

			@Override
			public void run() {

				refreshOfIncomingContactRequestsNecessary = true;

				CommonUtils.setViewsEnabledAndClickable(allButtons, true);

				if (isAdded()) {

					triggerIncomingContactRequestsAndShowResult();
				}
			}
		});
	}

	/**
	 * The flag is cleared before the request so that onResume does not start a second fetch. A
	 * failure is only logged and leaves the views as they are.
	 */
	final void triggerIncomingContactRequestsAndShowResult() {

		if (ConnectionManager.getInstance().isLoggedOut()) {
			return;
		}

		refreshOfIncomingContactRequestsNecessary = false;

		getSpiceManager().execute(new IncomingContactRequestsRequest(currentEventId),
				new RequestListener<OpenContactRequestsResponse>() {

					@Override
					public void onRequestFailure(SpiceException spiceException) {

						Log.e(TAG,
								"triggerIncomingContactRequestsAndShowResult: onRequestFailure: Error="
										+ spiceException.getMessage());

					}

					@Override
					public void onRequestSuccess(OpenContactRequestsResponse result) {

						chatListResponse = result;

						// Only an attached fragment with a non-empty list marks content ready. A
						// null or empty result, or a detached fragment, hides the card instead.
						if (isAdded() && result != null && CommonUtils.isNotEmptyCollection(result.getCollection())) {
							viewIsReadyManager.setContentReady();

							// if headerFragmentContainer is already
							// visible, immediately call
							// #onVisibleOnMainAndHeaderFragmentContainers()
							if (mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) {
								viewIsReadyManager.setThirdConditionReady();
							}
						} else {
							adaptViewForNoData();
						}
					}

				});
	}

	/**
	 * Hide View
	 */
	final void adaptViewForNoData() {

		// Hides the whole card, including the gallery; contentView must already exist from
		// onCreateView.
		contentView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {

		if (view == null) {
			return;
		}

		// Disabled before dispatch so a second tap cannot start another action; each case below
		// decides when they come back.
		CommonUtils.setViewsEnabledAndClickable(allButtons, false);

		switch (view.getId()) {

			case R.id.new_contact_deny_button:

				triggerDenyForLatestContactRequest();

				break;

			case R.id.new_contact_accept_button:

				triggerAcceptForLatestContactRequest();

				break;

			case R.id.open_contacts_wrapper:

				// The section goes over as an enum ordinal, so the receiver must map the int back
				// using the same GuestListType order.
				startActivity(new Intent(getActivity(), ParticipantsActivity.class).putExtra("event_id", currentEventId).putExtra("event_title", currentEventTitle).putExtra("launch_section", GuestListType.OPEN_CONTACT_REQUESTS
						.ordinal()));

				break;

			default:

				// Unknown ids are only logged.
				Log.e(TAG, "onClick: id not recognized=" + view.getId());

				break;
		}
	}

	@Override
	public void onRefreshData() {

		// Fetches only when logged in; triggerIncomingContactRequestsAndShowResult would return
		// early anyway if logged out.
		if (ConnectionManager.getInstance().isLoggedIn()) {
			triggerIncomingContactRequestsAndShowResult();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is true for a new fragment, and stays true after an accept or deny finished
		// while the fragment was detached.
		if (refreshOfIncomingContactRequestsNecessary) {

			triggerIncomingContactRequestsAndShowResult();
		}

		// Enables the buttons again after returning, for example from ParticipantsActivity, where
		// onClick left them disabled.
		CommonUtils.setViewsEnabledAndClickable(allButtons, true);
	}

	@Override
	public void updateViewAfterEventPhaseChange() {

		super.updateViewAfterEventPhaseChange();

		// A phase change always fetches again, whatever the refresh flag says.
		triggerIncomingContactRequestsAndShowResult();
	}

}
