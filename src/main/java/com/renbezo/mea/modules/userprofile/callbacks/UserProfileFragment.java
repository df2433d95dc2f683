/*
 * Shows a user's profile in sections: wants, haves, jobs with awards, schools with qualifications,
 * interests, organisations, languages, private and business contact rows, and a profile link.
 * onAttach takes the host as UserIdDelegate, onCreate reads the user id and registers twelve
 * section ids, and onCreateView inflates the layout with every section hidden. onResume calls
 * loadProfile, which sends a profile request with this fragment as listener; onRequestSuccess
 * fills and reveals only the sections that have data, then fades the whole view in or out.
 * Tappable rows pass through setClickAction into the shared clickableViews list: a tap disables
 * its row, and loadProfile re-enables all of them. contentShown persists across view recreation
 * and decides both the root's initial visibility and whether a fade runs.
 */
package com.renbezo.mea.modules.userprofile.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseFragment;
import com.renbezo.mea.common.ViewCache;
import com.renbezo.mea.common.ViewUtils;
import com.renbezo.mea.common.models.LanguageQuality;
import com.renbezo.mea.common.ui.MeaTextView;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.Award;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.Company;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.School;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.User;
import com.renbezo.mea.modules.userprofile.requests.XingProfileRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment that displays the profile details of a user
 * 
 */
public class UserProfileFragment extends MeaBaseFragment implements RequestListener {

	/**
	 * Id of the profile to load. It is read once from the host delegate in onCreate, and
	 * loadProfile sends no request while it is null.
	 */
	private String userId;

    public static final String TAG = UserProfileFragment.class.getSimpleName();
    public static String DISPLAY_NAME_KEY = "user_displayname";
	private String displayName;
	private LinearLayout searchLayout;
	private LinearLayout offerLayout;
	private LinearLayout professionLayout;
	private LinearLayout educationLayout;
	private ViewGroup qualificationLayout;
	private ViewGroup awardsLayout;
	private LinearLayout interestLayout;
	private LinearLayout organisationLayout;
	private LinearLayout languagesLayout;
	private ViewGroup businessContactLayout;
	private ViewGroup privateContactLayout;
	/**
	 * Set in onAttach. onCreate calls it right away, which works because onAttach runs before
	 * onCreate in the fragment lifecycle.
	 */
	private UserIdDelegate userIdDelegate;
	private ViewGroup furtherInfoLayout;
	/**
	 * Holds the section ids registered in onCreate and resolves them to views once bindView has
	 * been given the inflated layout in onCreateView.
	 */
	private final ViewCache viewRegistry = new ViewCache();
    /**
     * Becomes true once content has faded in. Because it outlives the view, a recreated root stays
     * visible in onCreateView, and reloads in onRequestSuccess do not replay the fade-in.
     */
    private boolean contentShown = false;

    ViewGroup fragmentView;

	/**
	 * Every view given a click action through setClickAction. A tap disables its view, and
	 * loadProfile turns all listed views back on.
	 */
	private List<View> clickableViews = new ArrayList<View>();

	/**
	 * Adds a contact item to {@code group} that opens the dialer with
	 * {@code content} when clicked and telephony is available
	 * 
	 * @return the separator of the added item
	 */
	private View addContactItem(ViewGroup group, String title, final String content) {
		// Inflated without a parent and added to group right below, so the separator returned to
		// the caller already belongs to the layout.
		LinearLayout item = (LinearLayout) View.inflate(getActivity(), R.layout.xinguserdetail_contact_item, null);
		((TextView) item.findViewById(R.id.xinguserdetail_contact_title)).setText(title);
		((TextView) item.findViewById(R.id.xinguserdetail_contact_email_content)).setText(content);
		group.addView(item);
		// Telephony is checked once, when the row is built. Without it a tap still disables the
		// row through setClickAction but opens no dialer.
		final boolean hasPhone = CommonUtils.hasTelephony(getActivity());
		setClickAction(item, new Runnable() {
			@Override
			public void run() {
				if (hasPhone) {
					// The formatted number, for example "+49 30 1234", goes into a tel: URI.
					// ACTION_DIAL opens the dialer with the number filled in and does not place
					// the call itself.
					final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content));
					startActivity(intent);
				}

			}
		});
		// Returned so the caller can hide it; addContactInfo hides the separator of every phone,
		// mobile and fax row it adds.
		return item.findViewById(R.id.separator);
	}

	private static String formatPhoneNumber(String phoneNumber) {
		// A null number stays null, so the isNotBlank checks in addContactInfo skip that row.
		// Otherwise a plus sign is prefixed and every '|' becomes a space, e.g. "49|30|1234"
		// becomes "+49 30 1234".
		return phoneNumber == null ? null : "+" + phoneNumber.replace("|", " ");
	}

	/**
	 * Formats the string for the time period a thing lies in the past or
	 * present
	 */
	private String formatPeriod(String start, String end) {
		// Dates come as year-month such as "2010-03" and are rewritten as "03/2010". A value
		// without '-', such as a bare year "2005", is shown unchanged and never reaches the
		// parser.
		final SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM");
		final SimpleDateFormat toDateFormat = new SimpleDateFormat("MM/yyyy");
		// a date that fails to parse and any date after it stay unset
		String from = null;
		String to = null;
		try {
			if (null != start) {
				from = !start.contains("-") ? start : toDateFormat.format(fromDateFormat.parse(start));
			}
			if (null != end) {
				to = !end.contains("-") ? end : toDateFormat.format(fromDateFormat.parse(end));
			}
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		// When both ends are null, only the until-today text is returned. When only the end is
		// missing, the today text takes its place; when only the start is missing, the leading
		// part is dropped. Example: start "2010-03" with end null gives "03/2010 - " plus the
		// today text, and start null with end "2012-07" gives just "07/2012".
		return from == null && to == null ? getString(R.string.xing_userprofile_untiltoday) : (from == null ? "" : from + " - ")
				+ (to == null ? getString(R.string.xing_userprofile_today) : to);
	}

	
	/**
	 * Registers the {@code clickView} so it can be enabled again later and runs
	 * {@code runnable} when the {@code clickView} is clicked
	 * 
	 * @param clickView
	 * @param runnable
	 */ 
	private void setClickAction(final View clickView, final Runnable runnable) {
		// Views already taken out of their layout are dropped so the list does not keep them.
		for (final Iterator<View> it = this.clickableViews.iterator(); it.hasNext();) {
			// Rows removed by a removeAllViews on reload no longer have a parent, so they are
			// pruned here. Otherwise the list would grow with every load.
			if (it.next().getParent() == null) {
				it.remove();
			}
		}
		// A view that receives a new action on each load, such as the further-information wrapper,
		// is listed only once.
		if (!this.clickableViews.contains(clickView)) {
			this.clickableViews.add(clickView);
		}
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row is switched off before its action is posted to the main thread. It stays
				// off until the next loadProfile, which onResume calls when the user returns from
				// the opened dialer, mail, map or browser.
				CommonUtils.setEnabledAndClickable(clickView, false);
				CommonUtils.runOnMainThread(runnable);
				
			}
		});
	}


	/**
	 * Adds the contact info to the wrapper view
	 */
	private boolean addContactInfo(final XingProfileResponse.Address address, ViewGroup wrapper) {
		new StringBuilder("addContactInfoToWrapper: address=").append(CommonUtils.toStringOrNull(address));
		boolean hasContact = false;
		// With a null address the wrapper is left untouched and false is returned, so the caller
		// keeps the section hidden.
		if (address == null) {
			return hasContact;
		}
		// Cleared on every call so that reloading the profile does not stack duplicate rows.
		wrapper.removeAllViews();
		final String emailAddress = address.getEmail();
		String mPhone = formatPhoneNumber(address.getMobile_phone());
		String phone = formatPhoneNumber(address.getPhone());
		String fax = formatPhoneNumber(address.getFax());
		View separator = null;

		// The address row appears as soon as any one of city, street, country or zip code has
		// content.
		if ( CommonUtils.anyElementNotEmpty(Arrays.asList(address.getCity(), address.getStreet(),
				address.getCountry(), address.getZip_code()))) {

			// for postcode location
			final StringBuilder placemarkStringBuilder = new StringBuilder();
			if (StringUtils.isNotBlank(address.getStreet())) {
				placemarkStringBuilder.append(address.getStreet()).append("\n");
			}
			// Zip code and city share a line when both are present, e.g. "10115 Berlin"; otherwise
			// whichever one is present stands on its own line. The street line, if any, comes
			// first.
			if (StringUtils.isNotBlank(address.getZip_code()) && StringUtils.isNotBlank(address.getCity())) {
				placemarkStringBuilder.append(address.getZip_code()).append(" ").append(address.getCity()).append("\n");
			} else if (StringUtils.isBlank(address.getZip_code()) && StringUtils.isNotBlank(address.getCity())) {
				placemarkStringBuilder.append(address.getCity()).append("\n");
			} else if (StringUtils.isNotBlank(address.getZip_code()) && StringUtils.isBlank(address.getCity())) {
				placemarkStringBuilder.append(address.getZip_code()).append("\n");
			}
			if (StringUtils.isNotBlank(address.getCountry())) {
				// The country code serves as both language and country of the Locale.
				// getDisplayCountry then names the country in the device's default locale, e.g.
				// "DE" gives the localized name of Germany.
				Locale loc = new Locale(address.getCountry().toLowerCase(), address.getCountry());
				placemarkStringBuilder.append(loc.getDisplayCountry());
			}
			final String addressString = placemarkStringBuilder.toString();
			LinearLayout item = (LinearLayout) View.inflate(getActivity(), R.layout.xinguserdetail_contact_item, null);
			((TextView) item.findViewById(R.id.xinguserdetail_contact_title))
					.setText(getString(R.string.xing_userprofile_contact_address));
			((MeaTextView) item.findViewById(R.id.xinguserdetail_contact_email_content)).setMaxLines(4);
			((MeaTextView) item.findViewById(R.id.xinguserdetail_contact_email_content)).setText(addressString);
			wrapper.addView(item);
			setClickAction(item, new Runnable() {
				@Override
				public void run() {
					// Tapping the address hands the whole address object to CommonUtils to show it
					// on a map.
					CommonUtils.openAddressOnMap(getActivity(), address);
				}
			});
			separator = item.findViewById(R.id.separator);
			// Every row hides its own separator as it is added, so the rows in this wrapper show
			// no separator between them.
			separator.setVisibility(View.GONE);
			hasContact = true;
		}

		if (StringUtils.isNotBlank(emailAddress)) {
			LinearLayout item = (LinearLayout) View.inflate(getActivity(), R.layout.xinguserdetail_contact_item, null);
			((TextView) item.findViewById(R.id.xinguserdetail_contact_title))
                    .setText(getString(R.string.xing_userprofile_contact_mail));
			((TextView) item.findViewById(R.id.xinguserdetail_contact_email_content)).setText(emailAddress);
			wrapper.addView(item);
			setClickAction(item, new Runnable() {
				@Override
				public void run() {
					// Tapping the mail row hands the mail title string and the address to
					// CommonUtils to compose an email.
					CommonUtils
							.sendEmail(getActivity(), "", "", getString(R.string.xing_userprofile_contact_mail), emailAddress);
				}
			});
			separator = item.findViewById(R.id.separator);
			separator.setVisibility(View.GONE);
			hasContact = true;
		}
		// Mobile, phone and fax rows go through addContactItem, so each opens the dialer on
		// devices with telephony. A number that was null in the address skips its row.
		if (StringUtils.isNotBlank(mPhone)) {
			mPhone = StringUtils.replace(mPhone, "|", "-", Integer.MAX_VALUE);
			separator = addContactItem(wrapper, getString(R.string.xing_userprofile_contact_mobile), mPhone);
			separator.setVisibility(View.GONE);
			hasContact = true;
		}
		if (StringUtils.isNotBlank(phone)) {
			phone = StringUtils.replace(phone, "|", "-", Integer.MAX_VALUE);
			separator = addContactItem(wrapper, getString(R.string.xing_userprofile_contact_phone), phone);
			separator.setVisibility(View.GONE);
			hasContact = true;
		}
		if (StringUtils.isNotBlank(fax)) {
			fax = StringUtils.replace(fax, "|", "-", Integer.MAX_VALUE);
			separator = addContactItem(wrapper, getString(R.string.xing_userprofile_contact_fax), fax);
			separator.setVisibility(View.GONE);
			hasContact = true;
		}
		// Every branch that sets hasContact also assigns separator, so separator is non-null here.
		// The wrapper becomes visible only when at least one row was added.
		if (hasContact) {
			separator.setVisibility(View.GONE);
			wrapper.setVisibility(View.VISIBLE);
		}
		// Callers use the result to decide whether to reveal the surrounding contact section.
		return hasContact;
	}

	public final void loadProfile() {
		// Without a user id no request is sent, but the rows are still re-enabled below.
		if (this.userId != null) {
			final XingProfileRequest xingProfileRequest = new XingProfileRequest(this.userId);
            // The request runs through the inherited spice manager with this fragment as listener.
            // Its result arrives in onRequestSuccess or onRequestFailure.
            getSpiceManager().execute(xingProfileRequest, this);
		}
		// Turns back on every row that an earlier tap disabled in setClickAction.
		CommonUtils.setViewsEnabledAndClickable(this.clickableViews, true);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement UserIdDelegate fails here, at attach time, with a
			// message that names the host.
			this.userIdDelegate = (UserIdDelegate) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement XingUserIdDelegate");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per fragment creation; an id the host changes later is not picked up by
		// loadProfile.
		this.userId = userIdDelegate.getProfileUserId();

		// These are the twelve section containers that onCreateView later fetches through getView.
		viewRegistry.registerIds(Arrays.asList(R.id.xinguserdetail_search, R.id.xinguserdetail_offer,
				R.id.xinguserdetail_profession, R.id.xinguserdetail_education, R.id.xinguserdetail_qualification,
				R.id.xinguserdetail_awards, R.id.xinguserdetail_interest, R.id.xinguserdetail_organisation,
				R.id.xinguserdetail_languages, R.id.xinguserdetail_contact_business,
				R.id.xinguserdetail_contact_private, R.id.further_information_for_xing_profile));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Not attached to container here; the returned view is attached by the framework.
		fragmentView = (ViewGroup) inflater.inflate(R.layout.xinguserdetail_main_fragment, container, false);
        // Must run before the getView lookups below, which resolve the ids registered in onCreate
        // against this layout.
        viewRegistry.bindView(fragmentView);
        // Until content has been shown once, the whole root stays hidden and only the fade-in in
        // onRequestSuccess reveals it.
        if (!contentShown) {
            fragmentView.setVisibility(View.GONE);
        }
        searchLayout = (LinearLayout) viewRegistry.getView(R.id.xinguserdetail_search);
        offerLayout = (LinearLayout) viewRegistry.getView(R.id.xinguserdetail_offer);
        professionLayout = (LinearLayout) viewRegistry.getView(R.id.xinguserdetail_profession);
        educationLayout = (LinearLayout) viewRegistry.getView(R.id.xinguserdetail_education);
        qualificationLayout = (ViewGroup) viewRegistry.getView(R.id.xinguserdetail_qualification);
        interestLayout = (LinearLayout) viewRegistry.getView(R.id.xinguserdetail_interest);
        organisationLayout = (LinearLayout) viewRegistry.getView(R.id.xinguserdetail_organisation);
        awardsLayout = (LinearLayout) viewRegistry.getView(R.id.xinguserdetail_awards);
        languagesLayout = (LinearLayout) viewRegistry.getView(R.id.xinguserdetail_languages);
        businessContactLayout = (ViewGroup) viewRegistry.getView(R.id.xinguserdetail_contact_business);
        privateContactLayout = (ViewGroup) viewRegistry.getView(R.id.xinguserdetail_contact_private);
        furtherInfoLayout = (ViewGroup) viewRegistry.getView(R.id.further_information_for_xing_profile);

        // Every section starts hidden. onRequestSuccess reveals only the sections it fills, so a
        // profile without some data shows no empty headings.
        searchLayout.setVisibility(View.GONE);
        offerLayout.setVisibility(View.GONE);
        professionLayout.setVisibility(View.GONE);
        educationLayout.setVisibility(View.GONE);
        qualificationLayout.setVisibility(View.GONE);
        interestLayout.setVisibility(View.GONE);
        organisationLayout.setVisibility(View.GONE);
        awardsLayout.setVisibility(View.GONE);
        languagesLayout.setVisibility(View.GONE);
        businessContactLayout.setVisibility(View.GONE);
        privateContactLayout.setVisibility(View.GONE);
        furtherInfoLayout.setVisibility(View.GONE);

        return fragmentView;
	}

	@Override
	public void onRequestFailure(SpiceException spiceException) {
        // The error is reported only when the host is an OnRefreshListener; for any other host the failure is
        // ignored.
        if(getActivity() instanceof SwipeRefreshLayout.OnRefreshListener) {
            mCallback.handleError(false, spiceException, ((SwipeRefreshLayout.OnRefreshListener) getActivity()), R.string.xing_userprofile_not_accessible);
        }

	}

	@Override
	public void onRequestSuccess(Object o) {
        // The cast relies on XingProfileRequest being the only request this fragment executes.
        XingProfileResponse response = (XingProfileResponse) o;
        // Any error view from an earlier failure is removed before the profile is drawn.
        mOnShowRefreshViewWithTextDelegate.hideErrorView();
        // A response with a non-null but empty user list passes this check and fails the next one,
        // so it shows neither a profile nor the no-data view.
        if (response != null && response.getUsers() != null) {
            final List<User> users = response.getUsers();
            if (CommonUtils.isNotEmptyCollection(users)) {
                // Only the first user in the list is shown.
                final User user = users.get(0);
                boolean hasContent = false;

                // The name from the response is used only when no display name is set yet.
                if (StringUtils.isBlank(this.displayName)) {
                    this.displayName = user.getDisplay_name();
                }

                if (StringUtils.isNotBlank(user.getWants())) {
                    ((TextView) searchLayout.findViewById(R.id.xinguserdetail_search_content)).setText(user
                            .getWants());
                    searchLayout.setVisibility(View.VISIBLE);
                    hasContent = true;
                }

                if (StringUtils.isNotBlank(user.getHaves())) {
                    ((TextView) offerLayout.findViewById(R.id.xinguserdetail_offer_content)).setText(user
                            .getHaves());
                    offerLayout.setVisibility(View.VISIBLE);
                    hasContent = true;
                }

                // Setting up professional data
                if (user.getProfessional_experience() != null) {
                    final Company primaryCompany = user.getProfessional_experience()
                            .getPrimary_company();
                    final List<Company> nonPrimaryCompanies = user.getProfessional_experience()
                            .getNon_primary_companies();

                    // The profession section is built when there is a primary company or at least
                    // one other company.
                    if (primaryCompany != null || (nonPrimaryCompanies != null && CommonUtils.isNonZeroInteger(nonPrimaryCompanies.size()))) {
                        final LinearLayout radioButtonWrapper = (LinearLayout) professionLayout
                                .findViewById(R.id.xinguserdetail_profession_list);
                        radioButtonWrapper.removeAllViews();
                        // The primary company comes first, followed by the other companies in
                        // response order.
                        List<Company> companies = new ArrayList<Company>();
                        if (primaryCompany != null) {
                            companies.add(primaryCompany);
                        }
                        if (nonPrimaryCompanies != null && nonPrimaryCompanies.size() > 0) {
                            companies.addAll(nonPrimaryCompanies);
                        }
                        LinearLayout v = null;
                        for (int i = 0; i < companies.size(); i++) {
                            final Company company = companies.get(i);
                            final String title = company.getTitle();
                            final String period = formatPeriod(company.getBegin_date(),
                                    company.getEnd_date());
                            final String companyName = company.getName();
                            // Reset each pass so the divider check below refers only to a row
                            // added in this pass.
                            v = null;

                            // A company with neither a title nor a name gets no row, even when it
                            // has dates.
                            if (CommonUtils.anyElementNotEmpty(Arrays.asList(title, companyName))) {
                                v = (LinearLayout) View.inflate(getActivity(),
                                        R.layout.xinguserdetail_profession_listitem, null);
                                CommonUtils.setTextOrGone(((TextView) v
                                                .findViewById(R.id.xinguserdetail_profession_listitem_period)),
                                        period);
                                CommonUtils.setTextOrGone(((TextView) v
                                                .findViewById(R.id.xinguserdetail_profession_listitem_title)),
                                        title);
                                CommonUtils.setTextOrGone(
                                        ((TextView) v
                                                .findViewById(R.id.xinguserdetail_profession_listitem_companyname)),
                                        companyName);
                                radioButtonWrapper.addView(v);
                            }
                            // Hides the divider of whichever row becomes the first child. Example:
                            // with companies [X without title or name, Y], X is skipped and Y
                            // becomes child 1, so Y's divider is hidden; later rows see a count
                            // above 1.
                            if (radioButtonWrapper.getChildCount() == 1 && v != null) {
                                v.findViewById(R.id.divider).setVisibility(View.GONE);
                            }
                        }

                        // The section is shown only when at least one company row was added.
                        if (radioButtonWrapper.getChildCount() != 0) {
                            professionLayout.setVisibility(View.VISIBLE);
                            hasContent = true;
                        }

                        // adding the awards
                        final LinearLayout awardsWrapper = (LinearLayout) awardsLayout
                                .findViewById(R.id.xinguserdetail_awards_list);
                        awardsWrapper.removeAllViews();
                        if (user.getProfessional_experience().getAwards() != null
                                && user.getProfessional_experience().getAwards().size() != 0) {
                            View separator = null;
                            final List<Award> awards = user
                                    .getProfessional_experience()
                                    .getAwards();
                            for (final Award award : awards) {
                                // An award needs a non-zero year and a non-empty name to get a
                                // row.
                                if (award.getDate_awarded() != 0 && award.getName() != null
                                        && StringUtils.isNotEmpty(award.getName())) {
                                    final LinearLayout awardItem = (LinearLayout) View.inflate(
                                            getActivity(), R.layout.xinguserdetail_awards_item, null);
                                    ((TextView) awardItem.findViewById(R.id.xinguserdetail_award_year))
                                            .setText(String
                                                    .format("%d", award.getDate_awarded()));
                                    ((TextView) awardItem.findViewById(R.id.xinguserdetail_award_name))
                                            .setText(award.getName());
                                    awardsWrapper.addView(awardItem);
                                    separator = awardItem.findViewById(R.id.separator);
                                }
                            }
                            // The last award row's separator is hidden so the list does not end
                            // with a line.
                            if (awardsWrapper.getChildCount() != 0) {
                                if (separator != null) {
                                    separator.setVisibility(View.GONE);
                                }
                                awardsLayout.setVisibility(View.VISIBLE);
                                hasContent = true;
                            }
                        }
                    }
                }

                // Setting up educational data
                if (user.getEducational_background() != null) {
                    final List<School> schools = user.getEducational_background()
                            .getSchools();
                    final List<String> qualifications = user.getEducational_background()
                            .getQualifications();
                    // Qualifications are handled inside this branch, so they appear only when at
                    // least one school is listed.
                    if (CommonUtils.isNotEmptyCollection(schools)) {
                        final LinearLayout radioButtonWrapper = (LinearLayout) educationLayout
                                .findViewById(R.id.xinguserdetail_education_list);
                        radioButtonWrapper.removeAllViews();

                        LinearLayout v = null;
                        for (int i = 0; i < schools.size(); i++) {
                            final School school = schools.get(i);
                            final String period = formatPeriod(school.getBegin_date(),
                                    school.getEnd_date());
                            final String schoolName = school.getName();
                            final String subject = school.getSubject();
                            v = null;

                            // A school with neither a name nor a subject gets no row; the first
                            // added row loses its divider, as with companies.
                            if (CommonUtils.anyElementNotEmpty(Arrays.asList(schoolName, subject))) {
                                v = (LinearLayout) View.inflate(getActivity(),
                                        R.layout.xinguserdetail_education_listitem, null);
                                CommonUtils.setTextOrGone(
                                        ((TextView) v
                                                .findViewById(R.id.xinguserdetail_education_listitem_period)),
                                        period);
                                CommonUtils.setTextOrGone(
                                        ((TextView) v
                                                .findViewById(R.id.xinguserdetail_education_listitem_school)),
                                        schoolName);
                                CommonUtils.setTextOrGone(
                                        ((TextView) v
                                                .findViewById(R.id.xinguserdetail_education_listitem_subject)),
                                        subject);
                                radioButtonWrapper.addView(v);
                            }
                            if (radioButtonWrapper.getChildCount() == 1 && v != null) {
                                v.findViewById(R.id.divider).setVisibility(View.GONE);
                            }
                        }

                        if (radioButtonWrapper.getChildCount() != 0) {
                            educationLayout.setVisibility(View.VISIBLE);
                            hasContent = true;
                        }

                        final TextView qualificationTextview = (TextView) qualificationLayout
                                .findViewById(R.id.xinguserdetail_qualification_content);
                        // Cleared first so that a reload without qualifications does not keep the
                        // previous text.
                        qualificationTextview.setText("");
                        if (qualifications != null && qualifications.size() > 0) {
                            // Joined into one line, e.g. ["MBA", "PMP"] becomes "MBA, PMP".
                            qualificationTextview.setText(StringUtils.join(qualifications, ", "));
                            qualificationLayout.setVisibility(View.VISIBLE);
                            hasContent = true;
                        }
                    }
                }

                // interests
                if (user.getInterests() != null && StringUtils.isNotBlank(user.getInterests())) {
                    ((TextView) interestLayout.findViewById(R.id.xinguserdetail_interest_content)).setText(user
                            .getInterests());
                    interestLayout.setVisibility(View.VISIBLE);
                    hasContent = true;
                }

                // organization membership
                if (user.getOrganisation_member() != null && StringUtils.isNotBlank(user.getOrganisation_member())) {
                    ((TextView) organisationLayout.findViewById(R.id.xinguserdetail_organisation_content))
                            .setText(user.getOrganisation_member());
                    organisationLayout.setVisibility(View.VISIBLE);
                    hasContent = true;
                }

                // Languages
                if (user.getLanguages() != null && CommonUtils.isNotEmptyMap(user.getLanguages())) {
                    final ViewGroup languageWrapper = (ViewGroup) languagesLayout
                            .findViewById(R.id.xinguserdetail_languages_list);
                    languageWrapper.removeAllViews();
                    final Map<String, String> languages = user.getLanguages();
                    View separator = null;
                    // Each map key is used as a language code and each value as the API's quality
                    // value for that language.
                    for (Map.Entry<String, String> entry : languages.entrySet()) {
                        View language;
                        // getDisplayLanguage names the code in the device's default locale, e.g.
                        // "de" gives the localized name of German.
                        final Locale locale = new Locale(entry.getKey());
                        final String languageName = locale.getDisplayLanguage();
                        LanguageQuality languageQuality = LanguageQuality.getLanguageQualityTypeForAPIValue(entry
                                .getValue());
                        // When the quality value maps to the NULL constant, a layout without a
                        // quality line is used.
                        if (!languageQuality.equals(LanguageQuality.NULL)) {
                            final String quality = getString(languageQuality
                                    .getGUIStringResouceId());
                            language = View.inflate(getActivity(),
                                    R.layout.xinguserdetail_language_item, null);
                            CommonUtils.setTextOrGone(((TextView) language.findViewById(R.id.quality)), quality);
                        } else { // we just display the language as label
                            language = View.inflate(getActivity(),
                                    R.layout.xinguserdetail_language_item_without_quality, null);
                        }

                        CommonUtils.setTextOrHide(((TextView) language.findViewById(R.id.languages)), languageName);

                        languageWrapper.addView(language);
                        separator = language.findViewById(R.id.separator);

                    }
                    // Hides the separator of the last language row so the list ends without a
                    // line.
                    separator.setVisibility(View.GONE);
                    languagesLayout.setVisibility(View.VISIBLE);
                    hasContent = true;
                }

                // private address
                if (user.getPrivate_address() != null) {
                    final ViewGroup privateContactWrapper = (ViewGroup) privateContactLayout
                            .findViewById(R.id.xinguserdetail_contact_list);
                    privateContactWrapper.removeAllViews();
                    // addContactInfo clears the wrapper again and returns true only when it added
                    // at least one row.
                    if (addContactInfo(user.getPrivate_address(), privateContactWrapper)) {
                        privateContactLayout.setVisibility(View.VISIBLE);
                        hasContent = true;
                    }
                }

                // business address
                if (user.getBusiness_address() != null) {
                    final ViewGroup businessContactWrapper = (ViewGroup) businessContactLayout
                            .findViewById(R.id.xinguserdetail_contact_list);
                    businessContactWrapper.removeAllViews();
                    if (addContactInfo(user.getBusiness_address(), businessContactWrapper)) {
                        businessContactLayout.setVisibility(View.VISIBLE);
                        hasContent = true;
                    }
                }

                // further information link/button
                if (user.getPermalink() != null) {
                    boolean hasFurtherInformation = false;
                    if (user.getPermalink() != null) {
                        if (StringUtils.isNotEmpty(user.getPermalink())) {
                            furtherInfoLayout.setVisibility(View.VISIBLE);
                            // The section becomes visible for any non-empty link. It counts as
                            // content only when an app can open the link.
                            View wrapper = furtherInfoLayout.findViewById(R.id.clickWrapper);

                            Uri uri = Uri.parse(user.getPermalink());
                            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // queryIntentActivities checks whether any installed activity can view
                            // the link. Without one the wrapper gets no click action.
                            boolean isIntentAvailable = getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                            if (isIntentAvailable) {
                                setClickAction(wrapper, new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                    }
                                });
                                hasFurtherInformation = true;
                            }
                        }
                    }

                    if (hasFurtherInformation) {
                        hasContent = true;
                    }
                }
                // Runs after every section has been filled, so it applies to the final set of
                // visible sections.
                ViewUtils.hideSeparators(fragmentView);
                if (!hasContent) {
                    // With nothing to show, the root fades out over 200 ms after a 50 ms delay.
                    // contentShown is reset so a later load with data fades it in again.
                    CommonUtils.runOnMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.fadeOut(fragmentView, 200L, 0L, null);
                            }
                    }, 50);
                    contentShown = false;

                } else {
                    // Fades in only on the first load that finds content, because onResume reloads
                    // the profile on every return.
                    if (!contentShown) {
                        CommonUtils.runOnMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.fadeIn(fragmentView, 200, 0, null);
                            }
                        }, 50);
                        contentShown = true;
                    }
                }

            }
        } else {
            // Reached when the response or its user list is null. The no-data text is shown only
            // when the host is an OnRefreshListener.
            if(getActivity() instanceof SwipeRefreshLayout.OnRefreshListener) {
                // Shows the no-data text with a retry action that goes to the host.
                mOnShowRefreshViewWithTextDelegate.showErrorWithRetry(R.string.info_no_data_available, ((SwipeRefreshLayout.OnRefreshListener) getActivity()));
            }
        }
	}

	@Override public void onResume() {
		super.onResume();
		// Each resume reloads the profile and re-enables any row that was disabled by a tap before
		// leaving.
		loadProfile();
	}

}
