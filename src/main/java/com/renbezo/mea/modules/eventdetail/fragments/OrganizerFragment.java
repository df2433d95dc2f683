/*
 * Shows the organizer picked by getOrganizerToDisplay, with its name and image, and opens a user
 * profile when the event's own organizer is tapped. onCreate registers the three view ids with a
 * ViewCache that onCreateView binds to the inflated layout. The click listener is attached only in
 * viewIsReadyManager's ready callback, after the content has been marked ready.
 * onEventDetailDataIsReady sizes the image as a profile photo for the event's own organizer and as
 * a height-bound logo for any other organizer, then loads it through ImageLoader.
 */
package com.renbezo.mea.modules.eventdetail.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.models.Participation;
import com.renbezo.mea.common.ui.DynamicImageView;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;
import com.renbezo.mea.modules.eventdetail.models.EventOrganizer;
import com.renbezo.mea.modules.guestlist.activities.GuestListType;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileActivity;
import com.renbezo.mea.modules.userprofile.activities.XingUserProfileDetailActivity;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class OrganizerFragment extends AbstractEventDetailBaseFragment implements View.OnClickListener
{
	private static final String TAG = OrganizerFragment.class.getSimpleName();
	private DynamicImageView logo;
	private TextView name;
	private ViewCache viewIdMapper = new ViewCache();
	View contentView;
	private EventDetailResponse eventDetailResponse;
	private EventOrganizer organizerToDisplay;
	private View moreButton;

	@Override
	public void onClick(View view)
	{
		// The tap acts only for the very object returned by getOrganizer (an identity check, while
		// the layout code uses equals), and only when the display name matches the name and the id
		// is not blank.
		if (organizerToDisplay != null
				&& organizerToDisplay == eventDetailResponse.getOrganizer()
				&& CommonUtils.equalsNullSafe(organizerToDisplay.getNameEvenIfEmpty(), organizerToDisplay.getDisplay_name())
				&& !StringUtils.isBlank(organizerToDisplay.getId()))
		{
			Intent intent;

			// Redirect to UserProfileActivity if organizer is also a participant.
			if(!CommonUtils.matchesConfigKey(getActivity(), organizerToDisplay.getId()) && Participation.YES.equals(organizerToDisplay.getEventParticipation())	&& eventDetailResponse.getParticipants_total() != 0)
			{
				intent = new Intent(getActivity(), XingUserProfileActivity.class);
				intent.putExtra("user_id", organizerToDisplay.getId());
				intent.putExtra("eventId", currentEventId);
				intent.putExtra("event.title", currentEventTitle);
				intent.putExtra("communalities.label", getString(R.string.xinguserprofil_detail_commonalities));
				intent.putExtra("guest_list_type", GuestListType.SPEAKER.ordinal());
			}
			else
			{
				intent = new Intent(getActivity(), XingUserProfileDetailActivity.class);
				intent.putExtra(XingUserProfileDetailActivity.EXTRA_USER_ID, organizerToDisplay.getId());
				intent.putExtra(XingUserProfileDetailActivity.EXTRA_USER_DISPLAYNAME, organizerToDisplay.getDisplay_name());
			}

			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The ids are registered here because onCreate runs before onCreateView calls bindView.
		this.viewIdMapper.registerIds(Arrays.asList(R.id.name, R.id.logo, R.id.disclosure));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		contentView = inflater.inflate(R.layout.eventdetail_organizer, container, false);
		if (!mFragmentVisibilityDelegate.fragmentContainerIsAlreadyVisible(this))
			contentView.setVisibility(View.GONE);
		viewIsReadyManager.setup(TAG, contentView, new Runnable()
		{
			@Override
			public void run()
			{
				doFadeInAnimationOfContentViewAndCallFinishedLoadingCallback(contentView, null);
				// Attaching the listener only here means taps before the fade-in do nothing.
				contentView.setOnClickListener(OrganizerFragment.this);
			}
		});

		this.viewIdMapper.bindView(contentView);
		name = (TextView) this.viewIdMapper.getView(R.id.name);
		logo = (DynamicImageView) this.viewIdMapper.getView(R.id.logo);
		moreButton = this.viewIdMapper.getView(R.id.disclosure);
		return contentView;
	}

	@Override
	protected void onEventDetailDataIsReady(EventDetailResponse eventDetailResponse)
	{
		new StringBuilder("onEventDetailDataIsReady: eventDetailResponse=").append(CommonUtils.toStringOrNull(eventDetailResponse));

		this.eventDetailResponse = eventDetailResponse;

		if (eventDetailResponse != null)
		{
			organizerToDisplay = eventDetailResponse.getOrganizerToDisplay();
			// With neither a display name nor a name, nothing is shown and the content is never
			// marked ready, so the ready callback does not run.
			if (organizerToDisplay != null && (organizerToDisplay.getDisplay_name() != null || organizerToDisplay.getName() != null))
			{
				new StringBuilder("onEventDetailDataIsReady: organizerToDisplay=").append(CommonUtils.toStringOrNull(organizerToDisplay));
				logo.setVisibility(View.VISIBLE);
				// The display name is preferred over the plain name.
				CommonUtils.setTextOrHide(name, organizerToDisplay.getDisplay_name() == null ? organizerToDisplay.getName() : organizerToDisplay.getDisplay_name());

				// Photo URLs that already point to the API host are used unchanged.
				String url = StringUtils.contains(organizerToDisplay.getPhoto_url(), "https://api.network.example")
						? organizerToDisplay.getPhoto_url() : CommonUtils.buildImageUrl(organizerToDisplay.getPhoto_url());

				ViewGroup.LayoutParams params = logo.getLayoutParams();
				if (organizerToDisplay.equals(eventDetailResponse.getOrganizer()))
				{
					// Dimension resources are floats in pixels and are rounded to whole pixels for
					// the layout params.
					params.width = Math.round(getActivity().getResources().getDimension(R.dimen.global_profile_image_width));
					params.height = Math.round(getActivity().getResources().getDimension(R.dimen.global_profile_image_height));
					logo.setLayoutParams(params);
					logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
					moreButton.setVisibility(View.VISIBLE);
					// Hide the details button if the organizer has no id.
					if (StringUtils.isBlank(organizerToDisplay.getId()))
					{
						moreButton.setVisibility(View.GONE);
					}

					// Hide logo and details button if the display name does not match the organizer's name.
					if (!CommonUtils.equalsNullSafe(organizerToDisplay.getNameEvenIfEmpty(), organizerToDisplay.getDisplay_name()))
					{
						logo.setVisibility(View.GONE);
						moreButton.setVisibility(View.GONE);
						url = null;
					}
				}
				else
				{
					// For another organizer the width wraps the image, capped at the
					// organizer_image_width maximum, while the height is fixed.
					params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					params.height = Math.round(getActivity().getResources().getDimension(R.dimen.organizer_image_height));
					logo.setLayoutParams(params);
					logo.setMaxWidth(Math.round(getActivity().getResources().getDimension(R.dimen.organizer_image_width)));
					logo.setScaleType(ImageView.ScaleType.FIT_START);
					moreButton.setVisibility(View.GONE);
				}

				ImageLoader.getInstance().displayImage(url, logo, CommonUtils.profileImageOptions);

				// The content becomes ready only once a name exists, and the third condition only
				// once the header container is visible.
				viewIsReadyManager.setContentReady();
				if(mFragmentVisibilityDelegate.headerFragmentContainerIsAlreadyVisible()) viewIsReadyManager.setThirdConditionReady();
			}
		}
	}
}
