/*
 * Shows the profile of one user in an activity: the user id and display name come from the
 * launching Intent, the id is sent as a request through spiceManager, and this activity receives
 * the result as the request listener. onCreate finds the section containers and hides all of them
 * along with the whole content view. onResume and swipe-to-refresh both call loadProfile, and
 * onRequestSuccess then fills and reveals only the sections the first returned user has data for.
 * Tappable rows are tracked in clickableViews: a tap disables its row and runs its action, and the
 * next loadProfile enables them all again.
 */
package com.renbezo.mea.modules.userprofile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.common.models.LanguageQuality;
import com.renbezo.mea.common.ui.MeaTextView;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.Address;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.Award;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.Company;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.School;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse.User;
import com.renbezo.mea.modules.userprofile.requests.XingProfileRequest;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;

public class XingUserProfileDetailActivity extends MeaBaseActivity implements SwipeRefreshLayout.OnRefreshListener, RequestListener {

	/**
	 * Declared but not read anywhere in this class.
	 */
	private static final String TAG = XingUserProfileDetailActivity.class.getSimpleName();
	/**
	 * Intent extra keys a caller must set; onCreate reads both from getExtras() without a null
	 * check, so starting the activity without extras fails there.
	 */
	public static String EXTRA_USER_ID="user_id";
	public static String EXTRA_USER_DISPLAYNAME="user_displayname";

	private ViewGroup awardsContainer;
	private LinearLayout interestsContainer;
	private LinearLayout organisationContainer;
	private LinearLayout languagesContainer;

	

	private ViewGroup businessContactContainer;
	private ViewGroup privateContactContainer;

	/**
	 * Comes from the Intent extra and is the only input to XingProfileRequest and to the tracking
	 * call.
	 */
	private String userId;
	/**
	 * Starts as the Intent extra so the action bar has a title before the response arrives;
	 * replaced only by a non-blank display name from the response.
	 */
	private String userDisplayName;
	View contentView;
	private LinearLayout searchContainer;

	private LinearLayout offerContainer;

	private LinearLayout professionContainer;

	private LinearLayout educationContainer;
	
	private ViewGroup qualificationContainer;
	/**
	 * False until the first successful response; it decides whether the content view is still
	 * hidden and needs the one-time fade-in.
	 */
	boolean contentLoaded = false;
	/**
	 * Rows that got a click action through setClickAction; loadProfile re-enables them, since each
	 * tap leaves its row disabled.
	 */
	private List<View> clickableViews = new ArrayList<View>();
	

	/**
	 * Builds one contact row (title plus value) inside the wrapper, and returns the row's
	 * separator so addContactInfo can track and later hide the last one. Tapping opens the dialer
	 * with a tel: URI of the value, but only when CommonUtils.hasTelephony was true when the row
	 * was built; otherwise the tap only disables the row.
	 */
	private View addContactItem(ViewGroup contactViewWrapper, String typeText, final String valueText) {
		LinearLayout contactItemView = (LinearLayout) View.inflate(this, R.layout.xinguserdetail_contact_item, null);
		((TextView) contactItemView.findViewById(R.id.xinguserdetail_contact_title)).setText(typeText);
		((TextView) contactItemView.findViewById(R.id.xinguserdetail_contact_email_content)).setText(valueText);
		contactViewWrapper.addView(contactItemView);
		// Checked once when the row is built rather than on each tap; the final local is what the
		// Runnable reads.
		final boolean hasPhone = CommonUtils.hasTelephony(this);
		setClickAction(contactItemView, new Runnable() {
		    @Override
		    public void run() {
		        if (hasPhone) {
		            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + valueText));
		            startActivity(dialIntent);
		        }
		    }
		});
		return contactItemView.findViewById(R.id.separator);
	}

	/**
	 * Turns API dates into display text: a value with a dash is read as yyyy-MM and written as
	 * MM/yyyy, and a value without a dash (for example a bare year "2010") is kept as is.
	 * Examples: ("2010-03", null) gives "03/2010 - " plus the "today" string; (null, "2012") gives
	 * "2012"; (null, null) gives the "until today" string.
	 */
	private String formatPeriod(String begin, String end) {
		String startDate = null;
		String endDate = null;
		DateFormat readingFormat = new SimpleDateFormat("yyyy-MM");
		DateFormat writingFormat = new SimpleDateFormat("MM/yyyy");
		// One try block covers both parses, so if begin fails to parse, end is never looked at and
		// both values stay null, which returns the "until today" text.
		try {
			if (begin != null) {
				if (!begin.contains("-")) {
					startDate = begin;
				} else {
					startDate = writingFormat.format(readingFormat.parse(begin));
				}
			}
			if (end != null) {
				if (!end.contains("-")) {
					endDate = end;
				} else {
					endDate = writingFormat.format(readingFormat.parse(end));
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (startDate == null && endDate == null) {
			return getString(R.string.xing_userprofile_untiltoday);
		}
		// A missing start drops the "start - " prefix, and a missing end is shown as the "today"
		// string.
		return (startDate == null ? "" : startDate + " - ")
				+ (endDate == null ? getString(R.string.xing_userprofile_today) : endDate);
	}

	/**
	 * Attaches a tap action and registers the view in clickableViews. Entries whose getParent() is
	 * null are dropped first: these are rows detached by a removeAllViews on refresh, so the list
	 * only keeps rows still in the layout. The contains check keeps a view from being added twice.
	 */
	private void setClickAction(final View view, final Runnable r) {
	    for (int i = clickableViews.size() - 1; i >= 0; i--) {
	        if (clickableViews.get(i).getParent() == null) {
	            clickableViews.remove(i);
	        }
	    }
	    if(!clickableViews.contains(view)){
	        clickableViews.add(view);
	    }
	    view.setOnClickListener(new OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	                // The row is disabled before its action runs, so repeated taps cannot start
	                // the action twice; it stays disabled until loadProfile enables every
	                // registered view again.
	                CommonUtils.setEnabledAndClickable(view, false);
	                CommonUtils.runOnMainThread(r);
	        }
	    });
	}

	/**
	 * Fills the wrapper with up to five rows in a fixed order: postal address, e-mail, mobile,
	 * phone, fax. Returns true when at least one row was added. In that case it also shows the
	 * wrapper and hides the separator of the last row, so no line hangs under the final entry. A
	 * null address returns false and leaves the wrapper unchanged.
	 */
	private boolean addContactInfo(final Address address, ViewGroup contactViewWrapper) {
		new StringBuilder("addContactInfoToWrapper: address=").append(CommonUtils.toStringOrNull(address));
		if(address == null){
			return false;
		}
		boolean itemsFound = false;

		View lastSeparatorView = null;

		// Clears rows from an earlier load so a refresh does not add them a second time.
		contactViewWrapper.removeAllViews();

		final String mail = address.getEmail();
		// Phone values go through formatPhoneNumber here, so they arrive already prefixed with "+"
		// and with "|" turned into spaces.
		String mobilePhone = formatPhoneNumber(address.getMobile_phone());
		String phone = formatPhoneNumber(address.getPhone());
		String fax = formatPhoneNumber(address.getFax());
		String city = address.getCity();
		String street = address.getStreet();
		String country = address.getCountry();
		String zipCode = address.getZip_code();
		// The address row is built when any of the four parts is non-empty, even when the other
		// parts are missing.
		if (CommonUtils.anyElementNotEmpty(Arrays.asList(city, street, country, zipCode))) {
			StringBuilder addressBuilder = new StringBuilder();
			if (StringUtils.isNotBlank(address.getStreet())) {
				addressBuilder.append(address.getStreet()).append("\n");
			}
			// Covers the zip/city combinations: both give "10115 Berlin", city alone gives
			// "Berlin", and zip alone gives "10115"; when both are blank no line is added.
			if (StringUtils.isNotBlank(address.getZip_code()) && StringUtils.isNotBlank(address.getCity())) {
				addressBuilder.append(address.getZip_code()).append(" ").append(address.getCity()).append("\n");
			} else if (StringUtils.isBlank(address.getZip_code()) && StringUtils.isNotBlank(address.getCity())) {
				addressBuilder.append(address.getCity()).append("\n");
			} else if (StringUtils.isNotBlank(address.getZip_code()) && StringUtils.isBlank(address.getCity())) {
				addressBuilder.append(address.getZip_code()).append("\n");
			}
			if (StringUtils.isNotBlank(address.getCountry())) {
				// The country value is used as both the language and the region of a Locale, and
				// getDisplayCountry returns its name in the device's default language rather than
				// the raw code.
				Locale loc = new Locale(address.getCountry().toLowerCase(), address.getCountry());
				addressBuilder.append(loc.getDisplayCountry());
			}

			itemsFound = true;
			final String addressString = addressBuilder.toString();
			LinearLayout addressItemView = (LinearLayout) View.inflate(this,
					R.layout.xinguserdetail_contact_item, null);
			((TextView) addressItemView.findViewById(R.id.xinguserdetail_contact_title))
			.setText(getString(R.string.xing_userprofile_contact_address));
			MeaTextView contentView = ((MeaTextView) addressItemView
					.findViewById(R.id.xinguserdetail_contact_email_content));
			// Caps the address at four lines, which fits street, zip/city, country and one line of
			// wrapping.
			contentView.setMaxLines(4);
			contentView.setText(addressString);
			contactViewWrapper.addView(addressItemView);
			// Tapping the address passes the whole Address object to CommonUtils.openAddressOnMap.
			setClickAction(addressItemView, new Runnable() {
			    @Override
			    public void run() {
			        CommonUtils.openAddressOnMap(XingUserProfileDetailActivity.this, address);
			    }
			});
			// Each new row makes its separator visible and becomes the current last separator;
			// only the one from the final row is hidden at the end.
			lastSeparatorView = addressItemView.findViewById(R.id.separator);
			lastSeparatorView.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isNotBlank(mail)) {
			itemsFound = true;
			LinearLayout mailItemView = (LinearLayout) View.inflate(this, R.layout.xinguserdetail_contact_item,
					null);
			((TextView) mailItemView.findViewById(R.id.xinguserdetail_contact_title))
			.setText(getString(R.string.xing_userprofile_contact_mail));
			((TextView) mailItemView.findViewById(R.id.xinguserdetail_contact_email_content)).setText(mail);
			contactViewWrapper.addView(mailItemView);
			// Tapping the mail row passes the address and the localized mail label to
			// CommonUtils.sendEmail.
			setClickAction(mailItemView, new Runnable() {
			    @Override
			    public void run() {
			        CommonUtils.sendEmail(XingUserProfileDetailActivity.this, "", "",
		                    getString(R.string.xing_userprofile_contact_mail), mail);
			    }
			});
			lastSeparatorView = mailItemView.findViewById(R.id.separator);
			lastSeparatorView.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isNotBlank(mobilePhone)) {
			String mobile = StringUtils.replace(mobilePhone, "|", "-", Integer.MAX_VALUE);
			itemsFound = true;
			lastSeparatorView = addContactItem(contactViewWrapper,
					getString(R.string.xing_userprofile_contact_mobile), mobile);
			lastSeparatorView.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isNotBlank(phone)) {
			String officePhone = StringUtils.replace(phone, "|", "-", Integer.MAX_VALUE);
			itemsFound = true;
			lastSeparatorView = addContactItem(contactViewWrapper,
					getString(R.string.xing_userprofile_contact_phone), officePhone);
			lastSeparatorView.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isNotBlank(fax)) {
			String faxString = StringUtils.replace(fax, "|", "-", Integer.MAX_VALUE);
			itemsFound = true;
			lastSeparatorView = addContactItem(contactViewWrapper, getString(R.string.xing_userprofile_contact_fax),
					faxString);
			lastSeparatorView.setVisibility(View.VISIBLE);
		}

		// lastSeparatorView is set in every branch that sets itemsFound, so it is non-null here.
		if (itemsFound) {
			lastSeparatorView.setVisibility(View.GONE);
			contactViewWrapper.setVisibility(View.VISIBLE);
		}
		return itemsFound;
	}

	/**
	 * Prefixes "+" and turns each "|" into a space, so "49|30|1234" becomes "+49 30 1234"; null
	 * stays null, which the isNotBlank checks later treat as absent.
	 */
	private static String formatPhoneNumber(String phone) {
		return phone == null ? null : "+" + phone.replace("|", " ");
	}

	/**
	 * Starts the profile request with this activity as the listener, and enables all tracked rows
	 * again so the ones disabled by a tap can be used after a resume or a refresh.
	 */
	private void loadProfile() {
		spiceManager.execute(new XingProfileRequest(userId), this);
		CommonUtils.setViewsEnabledAndClickable(clickableViews, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.xinguserdetail_main);

		userId = getIntent().getExtras().getString(EXTRA_USER_ID);
		userDisplayName = getIntent().getExtras().getString(EXTRA_USER_DISPLAYNAME);
		// The Intent's display name is shown as the title while the request is running.
		getActionBar().setTitle(userDisplayName);
		getActionBar().setDisplayShowTitleEnabled(true);

		contentView = findViewById(R.id.content_view);
		// Keeps the whole content hidden until the first successful response, which then fades it
		// in.
		if (!contentLoaded) {
			contentView.setVisibility(View.INVISIBLE);
		}

		searchContainer = ((LinearLayout) findViewById(R.id.xinguserdetail_search));
		offerContainer = ((LinearLayout) findViewById(R.id.xinguserdetail_offer));
		professionContainer = ((LinearLayout) findViewById(R.id.xinguserdetail_profession));
		educationContainer = ((LinearLayout) findViewById(R.id.xinguserdetail_education));
		interestsContainer = ((LinearLayout) findViewById(R.id.xinguserdetail_interest));
		languagesContainer = ((LinearLayout) findViewById(R.id.xinguserdetail_languages));
		businessContactContainer = ((ViewGroup) findViewById(R.id.xinguserdetail_contact_business));
		privateContactContainer = (ViewGroup) findViewById(R.id.xinguserdetail_contact_private);
		organisationContainer = ((LinearLayout) findViewById(R.id.xinguserdetail_organisation));
		awardsContainer = ((LinearLayout) findViewById(R.id.xinguserdetail_awards));
		qualificationContainer = (ViewGroup) findViewById(R.id.xinguserdetail_qualification);

		// Every section starts hidden; onRequestSuccess shows a section only after it finds data
		// for it.
		searchContainer.setVisibility(View.GONE);
		offerContainer.setVisibility(View.GONE);
		professionContainer.setVisibility(View.GONE);
		educationContainer.setVisibility(View.GONE);
		interestsContainer.setVisibility(View.GONE);
		languagesContainer.setVisibility(View.GONE);
		businessContactContainer.setVisibility(View.GONE);
		privateContactContainer.setVisibility(View.GONE);
		organisationContainer.setVisibility(View.GONE);
		awardsContainer.setVisibility(View.GONE);
		qualificationContainer.setVisibility(View.GONE);
		


		// Connects the pull-to-refresh layout, whose pull then reaches onRefresh.
		setSwipeRefreshLayout(R.id.ptr_layout);
		// Sends one profile-view tracking event each time the activity is created, not on each
		// refresh.
		OmnitureTracker.trackProfileView(userId);
	}

	@Override
	public void onRefresh() {
		loadProfile();
	}

	@Override
	public void onRequestFailure(SpiceException exception) {
		// Shows the "profile not accessible" message through the base class error handling and
		// passes this activity along.
		handleError(false, exception, this, R.string.xing_userprofile_not_accessible);
	}

	/**
	 * Renders the first user of the response section by section; a section is filled and shown
	 * only when its data is present. Sections are never set back to GONE here, so a section shown
	 * by an earlier load stays visible. A null response or an empty user list goes to the retry
	 * error instead.
	 */
	@Override
	public void onRequestSuccess(Object result) {
		XingProfileResponse profile = (XingProfileResponse) result;
		// Clears any earlier error view before the response is checked.
		hideErrorView();
		if (profile != null && CommonUtils.isNotEmptyCollection(profile.getUsers())) {
			List<User> users = profile.getUsers();
			if (CommonUtils.isNotEmptyCollection(users)) {
				// Only the first user is displayed, even if the response carries several.
				User userData = users.get(0);
				if (StringUtils.isNotBlank(userData.getDisplay_name())) {
					userDisplayName = userData.getDisplay_name();
					getActionBar().setTitle(userDisplayName);

				}
				if (StringUtils.isNotBlank(userData.getWants())) {
					((TextView) searchContainer.findViewById(R.id.xinguserdetail_search_content)).setText(userData
							.getWants());
					searchContainer.setVisibility(View.VISIBLE);
				}
				if (StringUtils.isNotBlank(userData.getHaves())) {
					((TextView) offerContainer.findViewById(R.id.xinguserdetail_offer_content)).setText(userData
							.getHaves());
					offerContainer.setVisibility(View.VISIBLE);
				}
				if (userData.getProfessional_experience() != null) {
					Company primaryCompany = userData.getProfessional_experience().getPrimary_company();
					List<Company> nonprimaryCompanies = userData.getProfessional_experience().getNon_primary_companies(); 
					// The profession list is built when there is a primary company or at least one
					// other company; the awards further down sit inside this same branch, so they
					// are shown only when some company exists.
					if (primaryCompany!=null||CommonUtils.isNonZeroInteger(nonprimaryCompanies.size())) {
						LinearLayout professionListContainer = (LinearLayout) professionContainer
								.findViewById(R.id.xinguserdetail_profession_list);
						professionListContainer.removeAllViews();
						
						// The primary company comes first, followed by the others in API order.
						List<Company> companiesToShow  = new ArrayList<XingProfileResponse.Company>();
						if(primaryCompany!=null){
						    companiesToShow.add(primaryCompany);
						}
						if(nonprimaryCompanies.size()>0){
						    companiesToShow.addAll(nonprimaryCompanies);
						}
						for (int i = 0; i < companiesToShow.size(); i++) {
							Company company = companiesToShow.get(i);

							String jobTitle = company.getTitle();
							String workingPeriod = formatPeriod(company.getBegin_date(), company.getEnd_date());
							String companyName = company.getName();
							LinearLayout profItem = null;
							// A company appears only when it has a title or a name; the period
							// alone is not enough, and formatPeriod always returns some text.
							if (CommonUtils.anyElementNotEmpty(Arrays.asList(jobTitle, companyName))) {
								profItem = (LinearLayout) View.inflate(XingUserProfileDetailActivity.this,
										R.layout.xinguserdetail_profession_listitem, null);

								CommonUtils.setTextOrGone(
										(TextView) profItem
												.findViewById(R.id.xinguserdetail_profession_listitem_period),
										workingPeriod);
								CommonUtils
								.setTextOrGone(
										(TextView) profItem
												.findViewById(R.id.xinguserdetail_profession_listitem_title),
										jobTitle);
								CommonUtils.setTextOrGone((TextView) profItem
										.findViewById(R.id.xinguserdetail_profession_listitem_companyname),
										companyName);

								professionListContainer.addView(profItem);
							}
							// Hides the divider on the first row actually added. For companies A
							// (no title, no name), B and C: A is skipped, B becomes child 1 and
							// loses its divider, and C keeps its divider.
							if (professionListContainer.getChildCount() == 1&&profItem!=null) {
								profItem.findViewById(R.id.divider).setVisibility(View.GONE);
							}
						}
						// Stays hidden when every company was skipped for lacking a title and a
						// name.
						if (professionListContainer.getChildCount() != 0) {
							professionContainer.setVisibility(View.VISIBLE);
						}

						LinearLayout awardContainerList = (LinearLayout) awardsContainer
								.findViewById(R.id.xinguserdetail_awards_list);
						// Cleared on each load before awards are added, so a refresh does not
						// duplicate them.
						awardContainerList.removeAllViews();
						if (userData.getProfessional_experience().getAwards() != null
								&& userData.getProfessional_experience().getAwards().size() != 0) {
							View separator = null;
							for (Award award : userData.getProfessional_experience().getAwards()) {
								// An award needs a non-zero award year and a non-empty name; the
								// year is printed as a plain integer.
								if (award.getDate_awarded() != 0 && award.getName() != null
										&& StringUtils.isNotEmpty(award.getName())) {
									LinearLayout awardItem = (LinearLayout) View.inflate(
											XingUserProfileDetailActivity.this, R.layout.xinguserdetail_awards_item,
											null);

									((TextView) awardItem.findViewById(R.id.xinguserdetail_award_year))
									.setText(String.format("%d", award.getDate_awarded()));
									((TextView) awardItem.findViewById(R.id.xinguserdetail_award_name))
									.setText(award.getName());
									awardContainerList.addView(awardItem);
									separator = awardItem.findViewById(R.id.separator);
								}
							}
							// The separator of the last award added is hidden so the list ends
							// without a line.
							if (awardContainerList.getChildCount() != 0) {
								if (separator != null) {
									separator.setVisibility(View.GONE);
								}
								awardsContainer.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				if (userData.getEducational_background() != null) {
					List<School> educations = userData.getEducational_background().getSchools();
					List<String> qualifications = userData.getEducational_background().getQualifications();
					// Qualifications are handled inside this check, so they only appear when the
					// school list is non-empty.
					if (CommonUtils.isNotEmptyCollection(educations)) {
						LinearLayout educationListContainer = (LinearLayout) educationContainer
								.findViewById(R.id.xinguserdetail_education_list);
						educationListContainer.removeAllViews();

						for (int i = 0; i < educations.size(); i++) {
							School school = educations.get(i);

							String eduPeriod = formatPeriod(school.getBegin_date(), school.getEnd_date());
							String eduSchool = school.getName();
							String eduSubject = school.getSubject();

							LinearLayout educationItem = null;
							// A school row needs a name or a subject; the period is then set, or
							// its view hidden, by setTextOrGone.
							if (CommonUtils.anyElementNotEmpty(Arrays.asList(eduSchool, eduSubject))) {
								educationItem = (LinearLayout) View.inflate(XingUserProfileDetailActivity.this,
										R.layout.xinguserdetail_education_listitem, null);

								CommonUtils.setTextOrGone(
										(TextView) educationItem
												.findViewById(R.id.xinguserdetail_education_listitem_period),
										eduPeriod);
								CommonUtils.setTextOrGone((TextView) educationItem
										.findViewById(R.id.xinguserdetail_education_listitem_school), eduSchool);
								CommonUtils.setTextOrGone((TextView) educationItem
										.findViewById(R.id.xinguserdetail_education_listitem_subject), eduSubject);

								educationListContainer.addView(educationItem);
							}
							// Same first-row divider rule as the profession list.
							if (educationListContainer.getChildCount() == 1&&educationItem!=null) {
								educationItem.findViewById(R.id.divider).setVisibility(View.GONE);
							}
						}
						if(educationListContainer.getChildCount()!=0){
							educationContainer.setVisibility(View.VISIBLE);
						}
						TextView qualificationTextView = ((TextView) qualificationContainer
								.findViewById(R.id.xinguserdetail_qualification_content));
						// Cleared first so qualifications from an earlier load are not kept; a
						// list ["A", "B"] is shown as "A, B".
						qualificationTextView.setText("");
						if (qualifications != null && qualifications.size() > 0) {
							qualificationTextView.setText(StringUtils.join(qualifications, ", "));
							qualificationContainer.setVisibility(View.VISIBLE);
						}
					}
					
				}
				// Interests and organisation membership are each shown only when not blank.
				if (userData.getInterests() != null && StringUtils.isNotBlank(userData.getInterests())) {
					((TextView) interestsContainer.findViewById(R.id.xinguserdetail_interest_content))
					.setText(userData.getInterests());
					interestsContainer.setVisibility(View.VISIBLE);
				}
				if (userData.getOrganisation_member() != null && StringUtils.isNotBlank(userData.getOrganisation_member())) {
					((TextView) organisationContainer.findViewById(R.id.xinguserdetail_organisation_content))
					.setText(userData.getOrganisation_member());
					organisationContainer.setVisibility(View.VISIBLE);
				}
				if (userData.getLanguages() != null) {
					// Each map key is used as a language code and shown as its display name in the
					// device's language; each value is mapped to a LanguageQuality.
					if(CommonUtils.isNotEmptyMap(userData.getLanguages())){
						ViewGroup languagesListContainer = (ViewGroup) languagesContainer
								.findViewById(R.id.xinguserdetail_languages_list);
						languagesListContainer.removeAllViews();
						
						Map<String, String> languages = userData.getLanguages();
						View separator = null;
						for (Entry<String, String> language : languages.entrySet()) {
							String languageTitle = new Locale(language.getKey()).getDisplayLanguage();
							LanguageQuality quality = LanguageQuality.getLanguageQualityTypeForAPIValue(language.getValue());
							View languageItem = null;
							// With the NULL quality a layout without a quality field is used;
							// otherwise the quality's localized string is filled in.
							if(quality.equals(LanguageQuality.NULL)){
								languageItem = View.inflate(XingUserProfileDetailActivity.this, R.layout.xinguserdetail_language_item_without_quality, null);
							}else{
								String languageQuality = getString(quality.getGUIStringResouceId());
								languageItem = View.inflate(XingUserProfileDetailActivity.this, R.layout.xinguserdetail_language_item, null);
								CommonUtils.setTextOrGone((TextView) languageItem.findViewById(R.id.quality), languageQuality);
							}
							CommonUtils.setTextOrHide((TextView) languageItem.findViewById(R.id.languages), languageTitle);
							languagesListContainer.addView(languageItem);
							separator = languageItem.findViewById(R.id.separator);
						}
						// The map was checked to be non-empty, so the loop has run and separator
						// holds the last row's separator, which is hidden.
						separator.setVisibility(View.GONE);
						
						languagesContainer.setVisibility(View.VISIBLE);
					}
				}
				// Private and business contacts use the same child id inside different parent
				// containers; each list is cleared, and the section is shown only when
				// addContactInfo added at least one row.
				if (userData.getPrivate_address() != null) {
					ViewGroup contactListContainer = (ViewGroup) privateContactContainer
							.findViewById(R.id.xinguserdetail_contact_list);
					contactListContainer.removeAllViews();

					if (addContactInfo(userData.getPrivate_address(),
							contactListContainer)) {
						privateContactContainer
						.setVisibility(View.VISIBLE);
					}

				}

				if (userData.getBusiness_address() != null) {
					ViewGroup contactListContainer = (ViewGroup) businessContactContainer
							.findViewById(R.id.xinguserdetail_contact_list);
					contactListContainer.removeAllViews();

					if (addContactInfo(userData.getBusiness_address(), contactListContainer)) {
						businessContactContainer
						.setVisibility(View.VISIBLE);
					}

				}

	            // Only the first successful load fades the content in, after a 100 ms delay and
	            // with a duration argument of 700; later refreshes update the visible views in
	            // place.
	            if(!contentLoaded){
	            		CommonUtils.runOnMainThreadDelayed(new Runnable() {
            				@Override
            				public void run() {
            					CommonUtils.fadeIn(contentView, 700, 0L, null);
            				}
	            		},100L);
	            }
	            contentLoaded = true;
				// Stops the pull-to-refresh spinner after a successful render.
				hideRefreshAnimation();
			}
		} else {
			// Shown when the response is null or its user list is null or empty; the activity is passed as the
			// retry listener.
			showErrorWithRetry(R.string.info_no_data_available,this);
		}
	}
	
	/**
	 * Runs on every resume, including the first one right after onCreate, so the profile is
	 * requested again each time the screen comes back to the foreground.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		loadProfile();
	}
}
