/*
 * Renders the header of an event detail screen: the location or an online marker, start, end and
 * registration deadline, badges, the logo and key visual, and the yes, maybe, no and buy-ticket
 * buttons. onCreate lists the view ids to cache. onCreateView binds them and registers a ready
 * callback that fades the header in and then shows a timed hint overlay. onEventDetailDataIsReady
 * stores the event, fills the views and reports readiness. A click on an available participation
 * button hands the change to the hosting activity and locks the buttons until
 * onParticipationRequestFinished releases them. The click, overlay and RSVP code all read
 * currentEventDetail, so they rely on the data callback having run first.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.EventPhaseHelper;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.models.Participation;
import com.renbezo.mea.modules.eventdetail.activities.AmiandoTicketShopActivity;
import com.renbezo.mea.modules.eventdetail.models.EventDate;
import com.renbezo.mea.modules.eventdetail.models.EventDetailLocation;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.RSVP;
import com.renbezo.mea.modules.notifications.listeners.EventAlarmListener;
import com.renbezo.mea.modules.notifications.requests.NextRunningMyEventsRequest;
import com.renbezo.mea.tracking.dstracking.DsTrackingSender;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class HeaderFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener {

	private static final String TAG = HeaderFragment.class.getSimpleName();

	/**
	 * Overlay laid over the title area; showHintOverlay sizes it to the title wrapper's height and
	 * fades it in and out.
	 */
	ViewGroup				hintOverlay;

	View mContentView;

	/**
	 * Views re-enabled together in onResume; onClick disables whichever one was tapped.
	 */
	private List<View>		allClickableViews;
	/**
	 * Views whose click listeners disableButtons swaps for a "still refreshing" toast and
	 * enableButtons restores; the buy-ticket button is in this list too.
	 */
	private List<View>		allParticipationButtons;
	/**
	 * Stays null until onEventDetailDataIsReady runs; onClick, showHintOverlay and
	 * setupRSVPButtons dereference it without checking.
	 */
	private EventDetailResponse currentEventDetail;

	private TextView startsAtView;
	private TextView endsAtView;

	private TextView registrationDeadlineLabel;
	private TextView registrationDeadlineValue;

	private ImageView keyvisual;

	private ViewGroup locationAddressWrapper;

	private TextView					postalCode;
	private TextView					street;
	private TextView					mTextViewCity;
	private TextView					mTextViewLocationName;

	private TextView	badgeOfficial;
	private TextView	badgeSeatsLeft;

	/**
	 * The hosting activity, cast in onCreate; it receives participation changes and is handed this
	 * fragment so it can call onParticipationRequestFinished back.
	 */
	private OnMyParticipationChanged	myParticipationChangedDelegate;

	private TextView mButtonParticipationYes;
	private TextView mButtonParticipationMaybe;
	private TextView mButtonParticipationNo;
	private TextView mButtonBuyTicket;
	private LinearLayout	mButtonParticipationWrapper;
	private View			mButtonParticipationYesWrapper;
	private View			mButtonParticipationMaybeWrapper;
	private View			mButtonParticipationNoWrapper;
	private View			mButtonBuyTicketWrapper;

	private TextView	hintOverlayText;

	private ImageLoader	mImgLoader			= ImageLoader.getInstance();

	/**
	 * One drawable shared by all three participation buttons, so only its bounds, never per-button
	 * state, may be changed on it.
	 */
	private Drawable mCheckMark;

	private TextView titleEventTitle;
	private TextView titleEventLocation;
	private ImageView titleEventLogo;

	/**
	 * Lookup cache for the header's views; ids must be registered before bindView is called with
	 * the inflated layout.
	 */
	private ViewCache	viewIdMapper		= new ViewCache();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Throws ClassCastException if the hosting activity does not implement
		// OnMyParticipationChanged.
		myParticipationChangedDelegate = (OnMyParticipationChanged) getActivity();

		List<Integer> viewToCacheIds = Arrays.asList(
				R.id.eventdetail_maininformation_locationname,
				R.id.eventdetail_maininformation_postal_code,
				R.id.eventdetail_maininformation_city,
				R.id.eventdetail_maininformation_street,
				R.id.eventdetail_maininformation_eventlogo,
				R.id.eventdetail_date_exporteventbutton,
				R.id.badge_seatsleft,
				R.id.badge_official,
				R.id.eventdetail_begin_datetime,
				R.id.eventdetail_end_datetime,
				R.id.eventdetail_registration_deadline_label,
				R.id.eventdetail_registration_deadline_datetime,
				R.id.location_wrapper,
				R.id.location_address_wrapper,
				R.id.location_online_event,
				R.id.hint_overlay_wrapper,
				R.id.hint_overlay_hint,
				R.id.event_eventtitle,
				R.id.event_eventlocation,
				R.id.event_eventlogo,
				R.id.event_title_wrapper,
				R.id.eventdetail_ticket_button_wrapper,
				R.id.button_buy_ticket,
				R.id.button_no,
				R.id.button_yes,
				R.id.button_no_wrapper,
				R.id.button_yes_wrapper,
				R.id.button_maybe_wrapper,
				R.id.button_maybe,
				R.id.eventdetail_participation_buttons_wrapper
		);

		// Registration happens here, before onCreateView, because setupViews binds the cache to
		// the inflated layout and then looks up only these ids.
		viewIdMapper.registerIds(viewToCacheIds);

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		mContentView = inflater.inflate(R.layout.eventdetail_header, container, false);

		if(Build.VERSION.SDK_INT < 21) {
			mCheckMark = getResources().getDrawable(R.drawable.checkmark_icon);

		} else {
			mCheckMark = getResources().getDrawable(R.drawable.checkmark_icon, null);
		}

		// Bounds must be set before the drawable is passed to setCompoundDrawables on older
		// platforms, which draws nothing without them.
		mCheckMark.setBounds(0, 0, mCheckMark.getIntrinsicWidth(), mCheckMark.getIntrinsicHeight());

		if(!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this)) {
			mContentView.setVisibility(View.GONE);
		}

		// The runnable is the manager's ready callback: fade the header in, then show the hint
		// overlay, but only while the fragment is still attached, since the overlay calls
		// getString.
		viewIsReadyManager.setup(TAG, mContentView, new Runnable() {
			@Override
			public void run() {
				doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(mContentView, new Runnable() {
					@Override
					public void run() {
						if (isAdded()) {
							showHintOverlay();
						}
					}
				});
			}
		});

		// Must run after mCheckMark is loaded and after inflation, because it caches views from
		// mContentView.
		setupViews();

		return mContentView;
	}

	@Override
	protected void onEventDetailDataIsReady(final EventDetailResponse eventDetailResponse) {

		new StringBuilder("onEventDetailDataIsReady: eventDetailResponse=").append(CommonUtils.toStringOrNull(eventDetailResponse));
		new StringBuilder("onEventDetailDataIsReady: participation=").append(eventDetailResponse.getMy_participation());

		// Stored before anything else, because the populate and RSVP steps below read this field
		// rather than the parameter.
		this.currentEventDetail = eventDetailResponse;

		currentEventPhase = EventPhaseHelper.getCurrentEventPhase(eventDetailResponse);
		populatePhaseIndependentViews();
		setupRSVPButtons();
		// These two calls report readiness to the manager given the fade-in callback in
		// onCreateView; the views are filled first so the header appears complete.
		viewIsReadyManager.setContentReady();
		viewIsReadyManager.setThirdConditionReady();

		// Re-enables the participation buttons, including any left disabled by an earlier tap.
		CommonUtils.setViewsEnabledAndClickable(allParticipationButtons, true);

	}

	private void setupRSVPButtons() {
		final RSVP rsvp = currentEventDetail.getRsvp();

		// Starts hidden; handleParticipationButton shows it again only if at least one of yes,
		// maybe or no is neither null nor UNAVAILABLE.
		mButtonParticipationWrapper.setVisibility(View.GONE);

		// Seats badge: with 1 seat the singular string is used; with 5 the plural string is
		// formatted with 5; with null or 0 the badge is hidden.
		if (currentEventDetail.getSeats_available() != null && currentEventDetail.getSeats_available() > 0) {
			final String seatsText = currentEventDetail.getSeats_available() == 1 ?
						getString(R.string.eventdetail_header_seats_one) :
						getString(R.string.eventdetail_header_seats_multi, currentEventDetail.getSeats_available());

			badgeSeatsLeft.setText(seatsText);
			badgeSeatsLeft.setVisibility(View.VISIBLE);
		} else {
			badgeSeatsLeft.setVisibility(View.GONE);
		}

		// When rsvp is null or all three statuses are null, the group stays hidden and the margins
		// are left as they are.
		if (rsvp != null && (rsvp.getMaybe() != null || rsvp.getNo() != null || rsvp.getYes() != null)) {

			handleParticipationButton
					(rsvp.getYes(), mButtonParticipationYes, mButtonParticipationYesWrapper, mButtonParticipationWrapper);

			handleParticipationButton
					(rsvp.getMaybe(), mButtonParticipationMaybe, mButtonParticipationMaybeWrapper, mButtonParticipationWrapper);

			handleParticipationButton
					(rsvp.getNo(), mButtonParticipationNo, mButtonParticipationNoWrapper, mButtonParticipationWrapper);

			//replace space between views
			ViewUtils.setChildMargins(mButtonParticipationWrapper, getResources().getDimension(R.dimen.space_small));
		}

		//hide buy button when button is not available
		if (rsvp != null && rsvp.getBuy_ticket() != null && !rsvp.getBuy_ticket().equals(RSVP.ButtonStatus.UNAVAILABLE)) {
			mButtonBuyTicketWrapper.setVisibility(View.VISIBLE);
			mButtonBuyTicket.setVisibility(View.VISIBLE);
		} else {
			mButtonBuyTicketWrapper.setVisibility(View.GONE);
			mButtonBuyTicket.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or UNAVAILABLE status hides the button's container. Any other status shows both the
	 * container and the whole group, and SELECTED adds the check mark while AVAILABLE clears it.
	 */
	private void handleParticipationButton(final RSVP.ButtonStatus buttonStatus, final TextView button, final View buttonContainer, final ViewGroup buttonGroup) {
		if (buttonStatus == null || buttonStatus.equals(RSVP.ButtonStatus.UNAVAILABLE)) {
			buttonContainer.setVisibility(View.GONE);
		} else {
			buttonGroup.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);

			//check mark
			if (buttonStatus.equals(RSVP.ButtonStatus.SELECTED)) {
				setCheckmarkDrawable(button);
			}else{
				removeCheckmarkDrawable(button);
			}
		}
	}

	private void setupViews() {
		// Binds the cache registered in onCreate to the freshly inflated layout; every getView
		// below depends on it.
		viewIdMapper.bindView(mContentView);

		mTextViewLocationName = (TextView) viewIdMapper.getView(R.id.eventdetail_maininformation_locationname);
		postalCode            = (TextView) viewIdMapper.getView(R.id.eventdetail_maininformation_postal_code);
		mTextViewCity         = (TextView) viewIdMapper.getView(R.id.eventdetail_maininformation_city);
		street                = (TextView) viewIdMapper.getView(R.id.eventdetail_maininformation_street);
		keyvisual             = (ImageView) viewIdMapper.getView(R.id.eventdetail_maininformation_eventlogo);

		final ImageView exportDateToCalendarButton = (ImageView) viewIdMapper.getView(R.id.eventdetail_date_exporteventbutton);
		badgeSeatsLeft = (TextView) viewIdMapper.getView(R.id.badge_seatsleft);
		badgeOfficial = (TextView) viewIdMapper.getView(R.id.badge_official);

		startsAtView                 = (TextView) viewIdMapper.getView(R.id.eventdetail_begin_datetime);
		endsAtView                   = (TextView) viewIdMapper.getView(R.id.eventdetail_end_datetime);
		registrationDeadlineLabel    = (TextView) viewIdMapper.getView(R.id.eventdetail_registration_deadline_label);
		registrationDeadlineValue   = (TextView) viewIdMapper.getView(R.id.eventdetail_registration_deadline_datetime);
		locationAddressWrapper       = (ViewGroup) viewIdMapper.getView(R.id.location_address_wrapper);
		hintOverlay                  = (ViewGroup) viewIdMapper.getView(R.id.hint_overlay_wrapper);
		hintOverlayText              = (TextView) viewIdMapper.getView(R.id.hint_overlay_hint);

		mButtonParticipationWrapper = (LinearLayout) viewIdMapper.getView(R.id.eventdetail_participation_buttons_wrapper);
		// The participation group and each button start hidden until setupRSVPButtons decides from
		// the event data what to show.
		mButtonParticipationWrapper.setVisibility(View.GONE);

		mButtonParticipationYes = (TextView) viewIdMapper.getView(R.id.button_yes);
		mButtonParticipationYesWrapper = viewIdMapper.getView(R.id.button_yes_wrapper);
		mButtonParticipationYesWrapper.setOnClickListener(this);
		mButtonParticipationYesWrapper.setVisibility(View.GONE);

		mButtonParticipationMaybe = (TextView) viewIdMapper.getView(R.id.button_maybe);
		mButtonParticipationMaybeWrapper = viewIdMapper.getView(R.id.button_maybe_wrapper);
		mButtonParticipationMaybeWrapper.setOnClickListener(this);
		mButtonParticipationMaybeWrapper.setVisibility(View.GONE);

		mButtonParticipationNo = (TextView) viewIdMapper.getView(R.id.button_no);
		mButtonParticipationNoWrapper = viewIdMapper.getView(R.id.button_no_wrapper);
		mButtonParticipationNoWrapper.setOnClickListener(this);
		mButtonParticipationNoWrapper.setVisibility(View.GONE);

		mButtonBuyTicketWrapper = viewIdMapper.getView(R.id.eventdetail_ticket_button_wrapper);
		mButtonBuyTicketWrapper.setVisibility(View.GONE);

		mButtonBuyTicket = (TextView) viewIdMapper.getView(R.id.button_buy_ticket);
		mButtonBuyTicket.setOnClickListener(this);
		mButtonBuyTicket.setVisibility(View.GONE);

		exportDateToCalendarButton.setOnClickListener(this);
		titleEventTitle      = (TextView) viewIdMapper.getView(R.id.event_eventtitle);
		titleEventLocation   = (TextView) viewIdMapper.getView(R.id.event_eventlocation);
		titleEventLogo       = (ImageView) viewIdMapper.getView(R.id.event_eventlogo);

		// The header stays hidden until the ready callback fades it in.
		mContentView.setVisibility(View.GONE);

		// Unmodifiable so the two lists keep the same members across the enable and disable
		// passes.
		allClickableViews = Collections.unmodifiableList(Arrays.<View>asList(
				locationAddressWrapper,
				exportDateToCalendarButton,
				mButtonParticipationYesWrapper,
				mButtonParticipationMaybeWrapper,
				mButtonParticipationNoWrapper,
				mButtonBuyTicket
		));

		allParticipationButtons = Collections.unmodifiableList(Arrays.<View>asList(
				mButtonParticipationYesWrapper,
				mButtonParticipationMaybeWrapper,
				mButtonParticipationNoWrapper,
				mButtonBuyTicket
		));
	}

	/**
	 * Picks a hint text by event phase and, if one is found, shows the overlay over the title,
	 * fades it in and later fades it out. With no start date, any phase other than PREPARE or
	 * FOLLOW_UP, or a start date already in the past, no overlay is shown.
	 */
	final void showHintOverlay() {

		String overlayHintText = "";

		switch (currentEventPhase) {
			case PREPARE:
				final EventDate startEventDate = currentEventDetail.getStarts_at();
				if (startEventDate != null) {
					final DateTime dateTimeBegin = new DateTime(startEventDate.getDate());
					final DateTime now = DateTime.now();

					// Joda counts whole elapsed days. A start 2 days and 10 hours away gives 2, so
					// the count text is used; 1 day and 3 hours gives 1, "tomorrow"; 20 hours
					// gives 0, "today"; a past start gives a negative count and leaves the text
					// empty.
					final Days daysUntilEvent = Days.daysBetween(now, dateTimeBegin);

					final int numberOfDaysUntilEvent = daysUntilEvent.getDays();

					if (numberOfDaysUntilEvent > 1) {
						overlayHintText = getString(R.string.eventdetail_header_overlay_prepare, numberOfDaysUntilEvent, currentEventTitle);
					} else if (numberOfDaysUntilEvent == 1) {
						overlayHintText = getString(R.string.eventdetail_header_overlay_prepare_tomorrow, currentEventTitle);
					} else if (numberOfDaysUntilEvent == 0) {
						overlayHintText = getString(R.string.eventdetail_header_overlay_prepare_today, currentEventTitle);
					}

				} else {

					return;
				}
				break;
			case FOLLOW_UP:
				overlayHintText = getString(R.string.eventdetail_header_overlay_follow_up, currentEventTitle);
				break;
			default:
				break;
		}

		if (CommonUtils.isNotEmptyString(overlayHintText)) {

			CommonUtils.setTextOrHide(hintOverlayText, overlayHintText);

			//set height of overlay
			final View titleWrapper = viewIdMapper.getView(R.id.event_title_wrapper);
			// Reads the title's laid-out height, so this only sizes the overlay correctly once the
			// header has been laid out, which the ready callback waits for.
			final int titleHeight = titleWrapper.getHeight();

			final ViewGroup.LayoutParams params = hintOverlay.getLayoutParams();
			params.height = titleHeight;

			hintOverlay.setLayoutParams(params);
			hintOverlay.invalidate();

			// The listener removes itself on its first call so the fade sequence runs once per
			// showHintOverlay; below API 16 only the older removal method exists.
			hintOverlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				public void onGlobalLayout() {

					if (Build.VERSION.SDK_INT < 16) {
						hintOverlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						hintOverlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}

					CommonUtils.fadeIn(hintOverlay, 1000, 500, new Runnable() {
						@Override
						public void run() {

							// Skips the fade-out when the fragment has been detached in the
							// meantime.
							if (isAdded()) {
								CommonUtils.fadeOut(hintOverlay, 1000, 5000, null);
							}
						}
					});
				}
			});
		}
	}

	public void onParticipationRequestFinished(final boolean success) {
		// Restores the real click listeners that disableButtons replaced, whatever the outcome.
		enableButtons();
		if (success) {
			// Re-renders the button states from currentEventDetail.
			setupRSVPButtons();
		} else {
			// False comes from the completion step, after the change is stored, so the next
			// event found for the reminders already counts it.
			triggerCheckForRunningEventNotification();
		}
	}

	@Override
	public void onClick(final View v) {
		if (v != null) {

			new StringBuilder("onClick: before ").append(CommonUtils.describeView(v));

			// Disables the tapped view first so a second tap cannot trigger the same action while
			// this one is handled.
			CommonUtils.setEnabledAndClickable(v, false);

			new StringBuilder("onClick: after ").append(CommonUtils.describeView(v));

			switch (v.getId()) {
				case R.id.location_address_wrapper:
					CommonUtils.openAddressOnMap(getActivity(), currentEventDetail.getLocation());
					break;
				case R.id.eventdetail_date_exporteventbutton:
					exportDateToCalendarButton();
					break;
				case R.id.button_maybe_wrapper:
					// AVAILABLE sends the change and moves the check mark at once, without waiting
					// for the result. UNAVAILABLE shows a toast and refreshes. Any other status,
					// such as SELECTED, only re-enables the view.
					if (currentEventDetail.getRsvp().getMaybe().equals(RSVP.ButtonStatus.AVAILABLE)) {
						disableButtons();
						myParticipationChangedDelegate.changeParticipationStatus(Participation.MAYBE, this);

						removeCheckmarkDrawable(mButtonParticipationYes);
						setCheckmarkDrawable(mButtonParticipationMaybe);
						removeCheckmarkDrawable(mButtonParticipationNo);

					}else if (currentEventDetail.getRsvp().getMaybe().equals(RSVP.ButtonStatus.UNAVAILABLE)){
						handleActionNotPossible("Maybe button clicked but conditions NOT fulfilled anymore!!!", R.string.eventdetail_header_participation_impossible);
					}
					// The view is enabled again, but after disableButtons its listener only shows
					// the "still refreshing" toast until onParticipationRequestFinished calls
					// enableButtons.
					CommonUtils.setEnabledAndClickable(v, true);
					break;
				case R.id.button_yes_wrapper:
					if (currentEventDetail.getRsvp().getYes().equals(RSVP.ButtonStatus.AVAILABLE)) {

						disableButtons();
						// Tracking is sent before the change request; only "yes" is tracked.
						performDsTrackingAttend();
						myParticipationChangedDelegate.changeParticipationStatus(Participation.YES, this);

						setCheckmarkDrawable(mButtonParticipationYes);
						removeCheckmarkDrawable(mButtonParticipationMaybe);
						removeCheckmarkDrawable(mButtonParticipationNo);

					}else if (currentEventDetail.getRsvp().getYes().equals(RSVP.ButtonStatus.UNAVAILABLE)){
						handleActionNotPossible("Yes button clicked but conditions NOT fulfilled anymore!!!", R.string.eventdetail_header_participation_impossible);
					}
					CommonUtils.setEnabledAndClickable(v, true);
					break;
				case R.id.button_no_wrapper:
					if (currentEventDetail.getRsvp().getNo().equals(RSVP.ButtonStatus.AVAILABLE)) {
						disableButtons();
						myParticipationChangedDelegate.changeParticipationStatus(Participation.NO, this);

						removeCheckmarkDrawable(mButtonParticipationYes);
						removeCheckmarkDrawable(mButtonParticipationMaybe);
						setCheckmarkDrawable(mButtonParticipationNo);

					}else if (currentEventDetail.getRsvp().getNo().equals(RSVP.ButtonStatus.UNAVAILABLE)) {
						// Unlike yes and maybe, the toast here says the participation can no
						// longer be changed.
						handleActionNotPossible("Not attending button clicked but conditions NOT fulfilled anymore!!!", R.string.eventdetail_header_participation_unchangeable);
					}
					CommonUtils.setEnabledAndClickable(v, true);
					break;
				case R.id.button_buy_ticket:
					// Both conditions are needed: the status must be AVAILABLE and the shop URL
					// must be non-blank. The cache key is passed along with the event id and URL
					// so the shop activity can drop the cached event details.
					if (currentEventDetail.getRsvp().getBuy_ticket().equals(RSVP.ButtonStatus.AVAILABLE)
							&& StringUtils.isNotBlank(currentEventDetail.getTicket_shop_url())) {
						startActivity(
								new Intent(getActivity(), AmiandoTicketShopActivity.class)
										.putExtra("event_id", currentEventId)
										.putExtra("ticket_shop_url", currentEventDetail.getTicket_shop_url())
										.putExtra("cache_key_to_remove", cacheKeyEventDetails)

						);
						// Only this branch re-enables the button; in the others it stays disabled
						// until onResume or the next onEventDetailDataIsReady enables it.
						CommonUtils.setEnabledAndClickable(v, true);
					}else if (currentEventDetail.getRsvp().getBuy_ticket().equals(RSVP.ButtonStatus.UNAVAILABLE)){
						handleActionNotPossible("Ticket purchase button clicked but conditions NOT fulfilled anymore!!!", R.string.eventdetail_header_ticket_purchase_impossible);
					}

					break;

			}
		}
	}

	private void performDsTrackingAttend(){
		// Sends nothing when no tracking object is present.
		if (currentDsTracking != null) {
			currentDsTracking.setInteractionType("attend");
			DsTrackingSender.track(currentDsTracking);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds the RSVP buttons only when the data has already been applied; otherwise
		// currentEventDetail may still be null.
		if (viewIsReadyManager.isReady()) {
			setupRSVPButtons();
		}

		// Undoes the disabling onClick applies to the tapped view, for example after returning
		// from the ticket shop or the calendar.
		CommonUtils.setViewsEnabledAndClickable(allClickableViews, true);
	}

	private void triggerCheckForRunningEventNotification() {
		// Runs the next-running-events request through the spice manager, and EventAlarmListener
		// handles the result with the current activity.
		getSpiceManager().execute(new NextRunningMyEventsRequest(), new EventAlarmListener(getActivity()));
	}


	private void disableButtons(){

		for (View v : allParticipationButtons){
			// Leaves the buttons clickable but swaps in a listener that shows a toast and disables
			// the tapped button, so repeated taps during a pending request do nothing else.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Toast.makeText(getActivity(), getString(R.string.still_refreshing), Toast.LENGTH_SHORT).show();
					v.setClickable(false);
					v.setEnabled(false);
				}
			});
		}
	}

	private void enableButtons(){
		for (View v : allParticipationButtons){
			v.setOnClickListener(this);
			v.setClickable(true);
			v.setEnabled(true);
		}
	}

	private void exportDateToCalendarButton() {

		// A value of -1 from EventDate.getDate is treated as no time, and the matching extra is
		// left out so the calendar app uses its own default.
		long beginTime = EventDate.getDate(currentEventDetail.getStarts_at());
		long endTime = EventDate.getDate(currentEventDetail.getEnds_at());

		// ACTION_EDIT with the calendar event item type opens the platform calendar's editor
		// prefilled from these extras; the user still has to save.
		final Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("allDay",false);

		if (beginTime != -1) {
			intent.putExtra("beginTime", beginTime);
		}
		if (endTime != -1) {
			intent.putExtra("endTime", endTime);
		}

		intent.putExtra("eventLocation", EventDetailLocation.toAdressStringForExportingDateToCalendar(currentEventDetail.getLocation()));
		intent.putExtra("description", currentEventDetail.getDescription());
		intent.putExtra("title", currentEventTitle);

		startActivity(intent);
	}


	/**
	 * The tag argument is not used. The long toast explains the refusal and the base activity
	 * refresh reloads the now-stale event state.
	 */
	private void handleActionNotPossible(String tag, int messageID){
		Toast.makeText(getActivity(), messageID, Toast.LENGTH_LONG).show();
		getMeaBaseActivity().onRefresh();
	}

	private void removeCheckmarkDrawable(TextView button) {
		if (Build.VERSION.SDK_INT >= 17) {
			// Clears all four compound drawables, not only the left one.
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}else{
			button.setCompoundDrawables(null,null,null,null);
		}
	}

	private void setCheckmarkDrawable(TextView button) {
		// On older platforms the bounds are set explicitly, because setCompoundDrawables uses them
		// as given.
		if (Build.VERSION.SDK_INT >= 17) {
			button.setCompoundDrawablesWithIntrinsicBounds(mCheckMark, null,null,null);
		}else{
			int height = mCheckMark.getIntrinsicHeight();
			int width = mCheckMark.getIntrinsicWidth();
			mCheckMark.setBounds( 0, 0, width, height );
			button.setCompoundDrawables(mCheckMark,null,null,null);
		}

	}

	private void populatePhaseIndependentViews() {

		// Online events hide the address and its map click; otherwise the address is shown and
		// becomes clickable only when a location exists.
		if (currentEventDetail.isOnline()) {

			final View onlineAction = viewIdMapper.getView(R.id.location_online_event);

			locationAddressWrapper.setVisibility(View.GONE);

			locationAddressWrapper.setOnClickListener(null);

			onlineAction.setVisibility(View.VISIBLE);

		} else {

			locationAddressWrapper.setVisibility(View.VISIBLE);
			viewIdMapper.getView(R.id.location_online_event).setVisibility(View.GONE);

			if (currentEventDetail.getLocation() != null) {

				CommonUtils.setTextOrHide(mTextViewLocationName, currentEventDetail.getLocation().getName());
				// defaultString turns a null postal code into "" before setTextOrHide runs.
				CommonUtils.setTextOrHide(postalCode, StringUtils.defaultString(currentEventDetail.getLocation().getPostal_code()));
				//margin depends on whether a postal code exists
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) postalCode.getLayoutParams();
				// Postal code "10115" gets a 4 dp right margin to separate it from the city; a
				// blank or missing one gets 0 so the city is not indented.
				if(StringUtils.isBlank(currentEventDetail.getLocation().getPostal_code())){
					layoutParams.setMargins(0,0,0,0);
				}else{
					layoutParams.setMargins(0,0, Math.round(CommonUtils.dpToPx(getActivity(), 4f)),0);
				}
				postalCode.setLayoutParams(layoutParams);
				CommonUtils.setTextOrHide(mTextViewCity, currentEventDetail.getLocation().getCity());
				CommonUtils.setTextOrHide(street, currentEventDetail.getLocation().getStreet());

				locationAddressWrapper.setOnClickListener(this);

			} else {

				// The fields are blanked because the same views may still hold a previous event's
				// address.
				mTextViewLocationName.setText("");
				postalCode.setText("");
				mTextViewCity.setText("");
				street.setText("");

				locationAddressWrapper.setOnClickListener(null);
			}
		}

		// A null flag counts as false. Ambassador wins over expert when both are set.
		if (currentEventDetail.getAmbassador() != null && currentEventDetail.getAmbassador()) {
			badgeOfficial.setVisibility(View.VISIBLE);
			badgeOfficial.setText(R.string.event_badge_ambassador);
			badgeOfficial.setBackgroundResource(R.drawable.badge_ambassador);
			badgeOfficial.setTextAppearance(getActivity(), R.style.badge_ambassador);

		} else if (currentEventDetail.getExpert() != null && currentEventDetail.getExpert()) {
			badgeOfficial.setVisibility(View.VISIBLE);
			badgeOfficial.setText(R.string.event_badge_xpert);
			badgeOfficial.setTextAppearance(getActivity(), R.style.badge_xpert);
			badgeOfficial.setBackgroundResource(R.drawable.badge_xpert);

		} else {
			badgeOfficial.setText("");
			badgeOfficial.setVisibility(View.GONE);
		}

		CommonUtils.setTextOrHide(startsAtView, EventDate.getFullFormattedDateTimeForGUI(currentEventDetail.getStarts_at(), false));

		final EventDate endsAtDate = currentEventDetail.getEnds_at();
		String endDateTimeString = "";
		// An end date whose original value was null falls through to the "not specified" text
		// instead of showing a formatted date.
		if(!endsAtDate.isOriginalDateWasNull()){
			endDateTimeString = EventDate.getFullFormattedDateTimeForGUI(endsAtDate, false);
		}

		if (CommonUtils.isNotEmptyString(endDateTimeString)) {
			CommonUtils.setTextOrHide(endsAtView, endDateTimeString);
		} else {
			CommonUtils.setTextOrHide(endsAtView, getString(R.string.not_specified));
		}

		final String registrationDeadline = EventDate.getFullFormattedDateTimeForGUI(currentEventDetail.getRegistration_deadline_at(), false);
		CommonUtils.setTextOrGone(registrationDeadlineValue, registrationDeadline);

		// The label follows the value, so a blank deadline hides both.
		if(StringUtils.isBlank(registrationDeadline)){
			registrationDeadlineLabel.setVisibility(View.GONE);
		}else{
			registrationDeadlineLabel.setVisibility(View.VISIBLE);
		}

		titleEventTitle.setText(currentEventTitle);
		titleEventLocation.setText(currentEventPlace);

		String eventLogo = CommonUtils.identity(currentEventDetail.getPhoto_url());

		// Both images load asynchronously through the shared ImageLoader, each with its own
		// display options from CommonUtils.
		mImgLoader.displayImage(eventLogo, titleEventLogo, CommonUtils.eventLogoOptions);

		String photoUrlBig = CommonUtils.identity(currentEventDetail.getWide_photo_url());
		mImgLoader.displayImage(photoUrlBig, keyvisual, CommonUtils.eventKeyVisualOptions);

	}

}
