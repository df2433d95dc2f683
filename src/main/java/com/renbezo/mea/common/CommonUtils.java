/*
 * Gathers static helpers that the app's screens call for image loading, view state, intents and
 * null-safe checks. A static initializer builds six Universal Image Loader option sets once, and a
 * scroll listener pauses and resumes that same global loader. Fade animations and other callbacks
 * hand their work to one main-looper Handler through runOnMainThread, so their results land on the
 * UI thread. Small predicates such as isNotEmptyString, isNotEmptyCollection and equalsNullSafe
 * are reused by the larger methods, for example groupConversationItems and openAddressOnMap. The
 * two logout flows cancel RoboSpice work, log out of ConnectionManager and restart into a cleared
 * task, and markVersionUpdated and isVersionMarked share one preference key and value.
 */
package com.renbezo.mea.common;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.R;
import com.renbezo.mea.common.location.Address;
import com.renbezo.mea.modules.chat.models.ConversationItem;
import com.renbezo.mea.modules.onboarding.activities.OnBoardingActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpStatus;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.client.HttpClientErrorException;

public class CommonUtils {

	/**
	 * Created at class load and bound to the main looper, so runOnMainThread and
	 * runOnMainThreadDelayed can be called from any thread and still deliver on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Log tag used by debugLog and the map helpers; it is the simple class name.
	 */
	static final String TAG = CommonUtils.class.getSimpleName();

	/**
	 * The pattern "#.#" keeps at most one fraction digit and drops a trailing zero: 3.14 gives
	 * "3.1" and 2.0 gives "2". Rounding is half-even, so 0.25 gives "0.2". The decimal separator
	 * comes from the default locale when the class loads, so a comma locale yields "3,1". All
	 * formatFloat callers share this one instance.
	 */
	public static final DecimalFormat decimalFormat = new DecimalFormat("#.#");

	/**
	 * The six option sets below are assigned once in the static initializer, but they are public
	 * and not final, so any caller can replace one for the whole app.
	 */
	public static DisplayImageOptions eventLogoOptions;

	public static DisplayImageOptions eventKeyVisualOptions;

	public static DisplayImageOptions profileImageOptions;

	public static DisplayImageOptions sponsorListOptions;

	public static DisplayImageOptions exhibitorListOptions;

	public static DisplayImageOptions sponsorOptions;

	static {
		// ImageLoader Options for event logo. Sets broken image to when loading
		// fails the same as placeholder image.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Each set shows the same drawable while loading, for an empty URI and on failure, so a
		// failed download looks the same as one still in progress.
		builder.showImageOnFail(R.drawable.eventdiscovery_event_logo_placeholder);
		builder.showImageForEmptyUri(R.drawable.eventdiscovery_event_logo_placeholder);
		builder.showImageOnLoading(R.drawable.eventdiscovery_event_logo_placeholder);
		// Loaded images are cached in memory and on disk, so an item that scrolls back into view
		// can be served from a cache instead of being downloaded again.
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// RGB_565 decodes bitmaps without an alpha channel, at two bytes per pixel instead of
		// four, which halves memory use; transparent areas of an image are not kept. All six sets
		// use this config.
		eventLogoOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

		// ImageLoader Option
		// for event
		// keyVisual.
		// Sets broken
		// image to when
		// loading fails
		// the same as
		// placeholder
		// image.
		builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(R.drawable.eventdiscovery_event_keyvisual_placeholder);
		builder.showImageForEmptyUri(R.drawable.eventdiscovery_event_keyvisual_placeholder);
		builder.showImageOnLoading(R.drawable.eventdiscovery_event_keyvisual_placeholder);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		eventKeyVisualOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

		// ImageLoader Option for profile image. Sets broken image to when
		// loading fails the same as placeholder image.
		builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(R.drawable.profile_image_placeholder);
		builder.showImageOnLoading(R.drawable.profile_image_placeholder);
		builder.showImageForEmptyUri(R.drawable.profile_image_placeholder);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		profileImageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

		// ImageLoader Option for event sponsors list. Sets broken image to when
		// loading fails the same as placeholder image.
		builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(R.drawable.placeholder_sponsor_list);
		builder.showImageOnLoading(R.drawable.placeholder_sponsor_list);
		builder.showImageForEmptyUri(R.drawable.placeholder_sponsor_list);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		sponsorListOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

		// ImageLoader Option for event exhibitors list. Sets broken image to
		// when loading fails the same as placeholder image.
		builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(R.drawable.placeholder_exhibitor_list);
		builder.showImageOnLoading(R.drawable.placeholder_exhibitor_list);
		builder.showImageForEmptyUri(R.drawable.placeholder_exhibitor_list);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		exhibitorListOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

		// ImageLoader Option for event sponsor. Sets broken image to when
		// loading fails the same as placeholder image.
		builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(R.drawable.placeholder_sponsor);
		builder.showImageOnLoading(R.drawable.placeholder_sponsor);
		builder.showImageForEmptyUri(R.drawable.placeholder_sponsor);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		sponsorOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Returns a new listener on each call that drives the global ImageLoader singleton. Loading
	 * pauses while the list is dragged (state 1) or settling after a fling (state 2) and resumes
	 * only at idle (state 0). Because the pause is global, it also holds back loads for every
	 * other screen until some listener sees the idle state. Unknown states leave the loader as it
	 * is.
	 */
	public static RecyclerView.OnScrollListener createScrollListener() {
		return new RecyclerView.OnScrollListener() {
			@Override
			public final void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
				switch (scrollState) {
				case 0:
					// idle
					ImageLoader.getInstance().resume();
					break;
				case 1:
					// dragging
					ImageLoader.getInstance().pause();
					break;
				case 2:
					// settling
					ImageLoader.getInstance().pause();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Copies an object graph by writing it through Java serialization into a byte array and
	 * reading it back, so every object reachable from it must be Serializable. Null input returns
	 * null. Any failure, such as a field that cannot be serialized or a class missing on read, is
	 * printed to standard output and the method returns null instead of throwing, so callers must
	 * check the result.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T deepCopy(T object) {
		Object copy = null;
		if (object == null)
			return copy == null ? null : (T) copy;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream objectOut = new ObjectOutputStream(
					byteOut);
			objectOut.writeObject(object);
			objectOut.close();
			ByteArrayInputStream byteIn = new ByteArrayInputStream(
					byteOut.toByteArray());
			ObjectInputStream objectIn = new ObjectInputStream(
					byteIn);
			copy = objectIn.readObject();
			objectIn.close();
		} catch (Exception e) {
			System.out.println("Class not found " + e);
		}
		return copy == null ? null : (T) copy;
	}

	/**
	 * Converts density-independent pixels to pixels, with 160 dpi as the baseline density.
	 * Example: densityDpi 480 gives a factor of 3, so 16 dp becomes 48 px. The result is not
	 * rounded, so callers that need integer sizes must round or truncate it themselves.
	 */
	public static float dpToPx(Context context, float dp) {
		Resources resources = context.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		return dp * (displayMetrics.densityDpi / 160f);
	}

	/**
	 * Returns length of the String. Returns 0, if String is empty or null.
	 * <p />
	 * Helper function to avoid NullPointerExceptions and safe programming.
	 */
	public static int safeLength(String string) {
		// Only null needs special handling here; for the empty string, length() would return the
		// same 0.
		if (string == null || string.length() == 0) {
			return 0;
		}
		return string.length();
	}

	/**
	 * Returns the size of the given Collection. Returns 0, if Collection is
	 * null.
	 * <p />
	 * Helper function for safe Null handling.
	 */
	public static int sizeOf(Collection<?> collection) {
		if (collection != null) {
			return collection.size();
		}
		return 0;
	}

	/**
	 * Handles null safe conversion of a Date to long by returning 0 in case the
	 * date is <code>null</code>.
	 */
	public static long dateToMillis(Date date) {
		if (date == null) {
			return 0L;
		}
		return date.getTime();
	}

	/**
	 * Reads a field by name through reflection and returns its toString().
	 * ReflectionUtils.findField also searches the superclasses of clazz, and makeAccessible allows
	 * private fields to be read. The text "null" is returned for a null object, for a field that
	 * is not found and for a field whose value is null, so the caller cannot tell these cases
	 * apart. The object must be an instance of the class that declares the field, or getField
	 * throws.
	 */
	public static String getFieldString(Class<?> clazz, String fieldName,
			Object object) {
		if (object == null) {
			return "null";
		} else {
			Field f = ReflectionUtils.findField(clazz, fieldName);
			if (f == null) {
				StringBuilder builder = new StringBuilder();
				builder.append("toFieldNullSafeForObject: field name=");
				builder.append(fieldName);
				builder.append(" not found on given object=");
				builder.append(object);
				return "null";
			}
			ReflectionUtils.makeAccessible(f);
			Object fieldObject = ReflectionUtils.getField(f, object);
			if (fieldObject == null) {
				return "null";
			} else {
				return fieldObject.toString();
			}
		}
	}

	/**
	 * Formats the given float to a String with one decimal place. Returns the
	 * empty string, if given float is null.
	 * 
	 * @param value
	 *            the given float value
	 * @return float as String with decimal place. Returns "" in case of
	 *         <code>null</code> value.
	 */
	public static String formatFloat(Float value) {
		String formattedValue = "";
		if (value != null) {
			// Goes through the shared decimalFormat, so the output follows its one-digit,
			// locale-dependent rules.
			formattedValue = decimalFormat.format(value);
		}
		return formattedValue;
	}

	/**
	 * Builds the conversation list in one of two modes. With a real event id (non-empty and not
	 * "all.events"), it keeps only the items of that event, in input order, and sets no section
	 * heads. Otherwise it groups items by event id, in the order each id first appears, and marks
	 * the first item of each group as a section head. In both modes, items with a null or empty
	 * event id are dropped. A null or empty input returns an immutable empty list, so callers must
	 * not add to it.
	 */
	public static List<ConversationItem> groupConversationItems(
			List<ConversationItem> convItems, String filterEventId) {
		List<ConversationItem> sortedList = null;

		if (CommonUtils.isNotEmptyCollection(convItems)) {
			sortedList = new ArrayList<ConversationItem>();

			if (CommonUtils.isNotEmptyString(filterEventId)
					&& !"all.events".equals(filterEventId)) {
				for (ConversationItem item : convItems) {
					if (CommonUtils.isNotEmptyString(item.getEventId())) {
						if (CommonUtils.equalsNullSafe(item.getEventId(),
								filterEventId)) {
							sortedList.add(item);
						}
					}
				}
			} else {
				// first get the the conversation threads mapped to
				// eventids..
				LinkedHashMap<String, ArrayList<ConversationItem>> groupsPerEvent = new LinkedHashMap<String, ArrayList<ConversationItem>>();
				// The LinkedHashMap keeps the groups in first-appearance order. Example: items 1
				// to 5 with ids A, B, A, "", C give the groups A=[1,3], B=[2] and C=[5]; item 4 is
				// dropped.
				String currEventId;
				for (ConversationItem item : convItems) {
					currEventId = item.getEventId();
					if (CommonUtils.isNotEmptyString(item.getEventId())) {
						if (!groupsPerEvent.containsKey(currEventId)) {
							groupsPerEvent.put(currEventId,
									new ArrayList<ConversationItem>());
						}
						groupsPerEvent.get(currEventId).add(item);
					}
				}

				// ..and then puts these mapped conversation together again
				for (Map.Entry<String, ArrayList<ConversationItem>> entry : groupsPerEvent
						.entrySet()) {
					// Keys are never empty here because empty ids were skipped above, and each
					// group holds at least one item, so get(0) cannot fail. The flag is only set
					// to true. Items that are not first in their group keep whatever flag they
					// already had, and these are the caller's own objects, so the change is
					// visible outside. The example yields 1 (head), 3, 2 (head), 5 (head).
					if (CommonUtils.isNotEmptyString(entry.getKey())) {
						List<ConversationItem> currGroup = entry.getValue();
						currGroup.get(0).setSectionHead(true);
						sortedList.addAll(currGroup);
					}
				}
			}

		} else {
			sortedList = Collections.<ConversationItem> emptyList();
		}
		return sortedList;
	}

	/**
	 * Fills a map whose keys the caller has already put in, usually with placeholder values. Only
	 * views whose id is already a key are stored; other ids are ignored. The walk is depth-first,
	 * parent before children, so when several views share an id, the last one visited wins. The
	 * same map is returned.
	 */
	public static Map<Integer, View> collectViewsById(View view,
			Map<Integer, View> map) {
		if (map.keySet().contains(view.getId())) {
			map.put(view.getId(), view);
		}

		// if the view is a ViewGroup call this method on every child
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectViewsById(group.getChildAt(i), map);
			}
		}

		return map;
	}

	/**
	 * Opens the store page for this app's own package through a market: URI. It first asks the
	 * PackageManager whether any activity handles that URI and does nothing when none does, so no
	 * ActivityNotFoundException is raised on a device without a store app.
	 */
	public static void openPlayStore(Activity activity) {
		Uri marketUri = Uri.parse("market://details?id="
				+ activity.getApplicationContext().getPackageName());
		Intent gotoMarketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		PackageManager packManager = activity.getPackageManager();
		List<ResolveInfo> activities = packManager.queryIntentActivities(
				gotoMarketIntent, 0);
		boolean marketAvailable = activities.size() > 0;

		if (marketAvailable)
			activity.startActivity(gotoMarketIntent);
	}

	/**
	 * Requests a new layout, then measures the view with the display width and height from
	 * ViewUtils.getDisplaySize passed directly as the measure arguments. The measured size is set
	 * as soon as this returns, before the next layout pass.
	 */
	public static void remeasureToScreen(Activity activity, View v) {
		v.requestLayout();
		Point displaysize = ViewUtils.getDisplaySize(activity);
		v.measure(displaysize.x, displaysize.y);
	}

	/**
	 * Opens an external map for an address; a null address does nothing. When any of name, street,
	 * zip or city is non-null, they are formatted through a string resource into a maps query URL
	 * that serves as the fallback target. Missing coordinates are passed on as 0, which
	 * startMapExternal treats as absent, so the fallback URL is used. anyElementNotEmpty counts an
	 * empty string as present, so an address whose fields are all empty strings still builds a
	 * URL.
	 */
	public static void openAddressOnMap(Context context, Address address) {
		if (address != null) {
			String destinationsFormattedAddress = "";
			StringBuilder addressFormatted = new StringBuilder();

			if (CommonUtils.anyElementNotEmpty(Arrays.asList(
					address.getName(), address.getStreet(), address.getZip(),
					address.getCity()))) {

				String nameFormatted = CommonUtils.nullToEmpty(address
						.getName());
				String streetFormatted = CommonUtils.nullToEmpty(address
						.getStreet());
				// Zip and city are joined by a space even when one is missing: a null zip and the
				// city "Town" give " Town".
				String zipCityFormatted = CommonUtils.nullToEmpty(address
						.getZip())
						+ " "
						+ CommonUtils.nullToEmpty(address.getCity());

				addressFormatted.append(context.getString(
						R.string.google_maps_geo_uri_adress, nameFormatted,
						streetFormatted, zipCityFormatted));

				destinationsFormattedAddress = "http://maps.google.com/maps?"
						+ addressFormatted.toString();
			}

			// Any '&' in the name is replaced by a space because the name is later placed in the
			// query part of a maps URL, where '&' separates parameters.
			if (null != address.getLatitude() && null != address.getLongitude())
				startMapExternal(context, address.getLatitude(),
						address.getLongitude(), StringUtils.replace(
								CommonUtils.nullToEmpty(address.getName()),
								"&", " "), destinationsFormattedAddress);
			else
				startMapExternal(context, 0f, 0f, StringUtils.replace(CommonUtils.nullToEmpty(address.getName()),
								"&", " "), destinationsFormattedAddress);
		}

	}

	/**
	 * Starts a VIEW intent for a maps URL. If both coordinates are non-null and non-zero, a
	 * coordinate URL built from them and the name replaces the address URL; otherwise
	 * childAddressInfo is used unchanged. A coordinate of exactly 0 on either axis counts as
	 * missing, so a point on the equator or the prime meridian falls back to the address. Any
	 * exception from startActivity, for example when no app can open the URL, is only logged.
	 */
	private static void startMapExternal(Context context, Float Latitude,
			Float Longitude, String name, String childAddressInfo) {

		String destinationsFormattedAddress = childAddressInfo;

		if (isNonZeroFloat(Latitude) && isNonZeroFloat(Longitude)) {
			String latitudeText = toStringSafe(Latitude);
			String longitudeText = toStringSafe(Longitude);

			// Fix if the country uses commas in locales using comma to
			// represent decimal place.
			latitudeText = StringUtils.replace(latitudeText, ",", ".");
			longitudeText = StringUtils.replace(longitudeText, ",", ".");

			if (StringUtils.contains((CharSequence) latitudeText,
					(CharSequence) ",")
					|| StringUtils.contains(
							(CharSequence) longitudeText, (CharSequence) ",")) {
				Log.e(TAG,
						"startMapExternal: coordinates still contain commas! latitudeText="
								+ latitudeText + ", longitudeText="
								+ longitudeText);
				// In this branch, an error toast appears and the method returns only when there is
				// no address URL to fall back on; otherwise execution continues and opens the
				// address URL.
				if (StringUtils.isBlank(childAddressInfo)) {
					Toast.makeText(context, R.string.error_invalid_address,
							Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				destinationsFormattedAddress = "http://maps.google.com/maps?"
						+ context.getString(R.string.google_maps_geo_uri_geo,
								latitudeText, longitudeText, name);
			}
		}

		Intent mapsIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(destinationsFormattedAddress));
		try {
			context.startActivity(mapsIntent);
		} catch (Exception e) {
			Log.e(TAG, "startMapExternal: ERROR=" + e.getMessage());
		}

	}

	/**
	 * Used so that string concatenation never writes the text "null" into the address.
	 */
	private static String nullToEmpty(String s) {
		if (null == s) {
			return "";
		} else {
			return s;
		}
	}

	/**
	 * Opens the system chooser for composing an email. With a receiver, ACTION_SENDTO with a
	 * mailto: URI limits the choice to apps that handle mailto links. Without one, ACTION_SEND
	 * with the type message/rfc822 offers the apps that accept that MIME type. Subject and body go
	 * into the standard extras. When no app can take the intent, a short toast is shown instead of
	 * a crash.
	 */
	public static void sendEmail(Context context, String subject, String body,
			String title, String receiverAddress) {
		Intent intent;
		if (receiverAddress != null)
			intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", receiverAddress, null));
		else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
		}

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_EMAIL, receiverAddress);
		try {
			context.startActivity(Intent.createChooser(intent, title));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context,
					context.getString(R.string.no_email_app_installed),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fades a view from fully transparent to opaque. Alpha is set to 0 and the view made visible
	 * before the animation starts, so the view does not show at its old alpha during the start
	 * delay. The listener replaces any listener set earlier on the view's shared
	 * ViewPropertyAnimator. onEnd, if given, runs once on the main thread after the animation ends
	 * or is cancelled.
	 */
	public static void fadeIn(final View view, int duration, long delay,
			final Runnable onEnd) {
		view.setAlpha(0);
		view.setVisibility(View.VISIBLE);

		view.animate().alpha(1).setDuration(duration).setStartDelay(delay)
				.setListener(new AnimatorListener() {

					// Keeps onEnd from running twice, since a cancelled Animator reports
					// onAnimationCancel and then onAnimationEnd.
					private boolean finished;

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (onEnd != null && !finished) {
							finished = true;
							// onEnd is posted rather than run inline, so it executes after the
							// animator has finished its own callback.
							runOnMainThread(onEnd);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						// A cancelled fade-in jumps to full opacity so the view is never left
						// half-visible.
						view.setAlpha(1);
						if (onEnd != null && !finished) {
							finished = true;
							runOnMainThread(onEnd);
						}
					}
				}).start();
	}

	/**
	 * Mirrors fadeIn: the view starts fully opaque and ends INVISIBLE, so it keeps its layout
	 * space; call setVisibleOrGone afterwards to free that space. A cancel also hides the view,
	 * and the finished flag lets onEnd run only once.
	 */
	public static void fadeOut(final View view, long duration, long delay,
			final Runnable onEnd) {
		view.setAlpha(1f);

		view.animate().alpha(0).setDuration(duration).setStartDelay(delay)
				.setListener(new AnimatorListener() {

					private boolean finished;

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						view.setVisibility(View.INVISIBLE);
						if (onEnd != null && !finished) {
							finished = true;
							runOnMainThread(onEnd);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						view.setVisibility(View.INVISIBLE);
						if (onEnd != null && !finished) {
							finished = true;
							runOnMainThread(onEnd);
						}
					}
				}).start();
	}

	/**
	 * INVISIBLE keeps the view's space in the layout; null is ignored.
	 */
	public static void hide(View view) {
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Views that are not TextViews, null included, are ignored; the text is handled as in
	 * setTextOrHide.
	 */
	public static void setTextIfTextView(View view, String text) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			setTextOrHide(tv, text);
		}
	}

	/**
	 * Sets enabled and clickable to the same value; the view must not be null.
	 */
	public static void setEnabledAndClickable(View view, boolean enabled) {
		StringBuilder builder = new StringBuilder();
		builder.append("setViewEnableAndClickable: view=");
		builder.append(view);
		builder.append(", value=");
		builder.append(enabled);
		view.setEnabled(enabled);
		view.setClickable(enabled);
	}

	/**
	 * The text is always set, even when empty, so old text is cleared. Null or "" then makes the
	 * view INVISIBLE, keeping its space, and any other text, whitespace-only included, makes it
	 * VISIBLE.
	 */
	public static void setTextOrHide(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text);
			if (CommonUtils.isNotEmptyString(text)) {
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Same as setTextIfTextView, but empty text collapses the view through setTextOrGone.
	 */
	public static void setTextOrGoneIfTextView(View view, String text) {
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			setTextOrGone(tv, text);
		}
	}

	public static void setVisibleOrGone(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Like setTextOrHide, but null or empty text makes the view GONE, so the surrounding layout
	 * closes the gap.
	 */
	public static void setTextOrGone(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text);
			if (CommonUtils.isNotEmptyString(text)) {
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ends the session and returns to onboarding. Pending RoboSpice requests are cancelled and its
	 * cache is emptied first, so no response or cached data carries over into the next session; a
	 * NullPointerException thrown inside the manager is swallowed so logout still goes ahead.
	 * After ConnectionManager logs out, the onboarding activity is started on the UI thread with
	 * NEW_TASK and CLEAR_TASK, which removes every activity of the old task, and the caller
	 * finishes. The method can therefore be called from a background thread.
	 */
	public static void logoutToOnboarding(final MeaBaseActivity activity,
			SpiceManager spiceManager) {
		if (spiceManager != null) {
			try {
				spiceManager.cancelAllRequests();
				spiceManager.removeAllDataFromCache();
			} catch (NullPointerException e) {
				StringBuilder builder = new StringBuilder();
				builder.append("Tried to stop spice requests, but spicemanager had an internal error: ");
				builder.append(e);
			}
		}
		ConnectionManager.getInstance().logout();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(activity, OnBoardingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}

	/*
	 * Restart App from a clean state
	 */
	public static void logoutAndRestartWithIntent(final MeaBaseActivity activity, 
			SpiceManager spiceManager, final Intent intent) {
		// Same teardown as logoutToOnboarding, but the restart uses the intent the caller passes
		// in.
		if (spiceManager != null) {
			try {
				spiceManager.cancelAllRequests();
				spiceManager.removeAllDataFromCache();
			} catch (NullPointerException e) {
				StringBuilder builder = new StringBuilder();
				builder.append("Tried to stop spice requests, but spicemanager had an internal error: ");
				builder.append(e);
			}
		}
		ConnectionManager.getInstance().logout();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// setFlags replaces any flags the intent already carried, so flags set by the
				// caller are lost.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}

	/**
	 * Logs out only for one error shape: a NetworkException whose cause is an
	 * HttpClientErrorException with a body containing INVALID_OAUTH_TOKEN or CONSUMER_MISMATCH.
	 * Every other exception, other 4xx responses included, is ignored and left to the caller.
	 */
	public static void handleInvalidTokenError(final MeaBaseActivity activity, SpiceManager spiceManager,
			SpiceException spiceException) {
		Throwable ne = null;
		if (spiceException instanceof NetworkException) {
			ne = ((NetworkException) spiceException).getCause();
		}
		if (ne instanceof HttpClientErrorException) {
			HttpClientErrorException httpException = (HttpClientErrorException) ne;
			if (httpException.getResponseBodyAsString().contains(
					"INVALID_OAUTH_TOKEN")
					|| httpException.getResponseBodyAsString().contains(
							"CONSUMER_MISMATCH")) {
				logoutToOnboarding(activity, spiceManager);
			}
		}
	}

	/**
	 * Writes a field by reflection, searching the superclasses of clazz and making private fields
	 * accessible. Nothing happens when object or value is null, so this cannot reset a field to
	 * null, and a field name that is not found is skipped silently. A value of the wrong type
	 * makes the underlying field write throw.
	 */
	public static void setFieldValue(Class<?> clazz, String fieldName,
			Object object, Object value) {

		if (value != null && object != null) {
			Field f = ReflectionUtils.findField(clazz, fieldName);
			if (f == null) {
				StringBuilder builder = new StringBuilder();
				builder.append("setFieldForObject: field name=");
				builder.append(fieldName);
				builder.append(" not found on given object=");
				builder.append(value);
			} else {
				ReflectionUtils.makeAccessible(f);
				ReflectionUtils.setField(f, object, value);
			}
		}

	}

	/**
	 * Always posts, even when called on the main thread, so the runnable runs on a later pass of
	 * the loop and never inline; null is ignored.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (runnable != null) {
			mainHandler.post(runnable);
		}
	}

	/**
	 * The delay is in milliseconds, as for Handler.postDelayed.
	 */
	public static void runOnMainThreadDelayed(Runnable runnable, long delay) {
		if (runnable != null) {
			mainHandler.postDelayed(runnable, delay);
		}
	}

	/**
	 * A null or empty collection is skipped; each element goes to setEnabledAndClickable and so
	 * must not be null.
	 */
	public static void setViewsEnabledAndClickable(
			Collection<? extends View> views, boolean enabled) {
		if (CommonUtils.isNotEmptyCollection(views)) {
			for (View view : views) {
				setEnabledAndClickable(view, enabled);
			}
		}
	}

	/**
	 * The bounds are inclusive, so 90 and -180 pass. NaN fails every comparison and gives false.
	 */
	public static boolean isValidCoordinate(float latitude, float longitude) {
		return (-90f <= latitude && latitude <= 90f)
				&& (-180f <= longitude && longitude <= 180f);
	}

	/**
	 * min is inclusive and max is exclusive: with min 0 and max 5, the value 0 is in range and 5
	 * is not.
	 */
	public static boolean isInHalfOpenRange(float value, float min, float max) {
		return min <= value && value < max;
	}

	/**
	 * Reads the marker written by markVersionUpdated. Both methods use the same preference key and
	 * the same hard-coded version text, so a change to one must be made in the other. A missing
	 * key yields the default "NOTHING", which never matches.
	 */
	public static boolean isVersionMarked(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String expectedVersion = "2.3-85";
		String storedVersion = prefs.getString("pre_update_version_name\u201a",
				"NOTHING");
		boolean marked = storedVersion.equals(expectedVersion);
		return marked;
	}

	/**
	 * Compares the value with profileData.xingUserId on the application object, null-safely, so
	 * two nulls match. The application context must be a MeaApplication, or the cast throws.
	 * matchesConfigKey and matchesConfigEntry make the same comparison.
	 */
	public static boolean matchesConfigValue(Context context, String value) {
		MeaApplication app = (MeaApplication) context.getApplicationContext();
		return CommonUtils.equalsNullSafe(value, app.profileData.xingUserId);
	}

	/**
	 * Tests the exception's direct cause for HTTP 409 Conflict; unlike handleInvalidTokenError, it
	 * accepts any SpiceException type, not only a NetworkException.
	 */
	public static boolean isConflictError(SpiceException spiceException) {
		Throwable err = spiceException.getCause();
		if (err instanceof HttpClientErrorException) {
			HttpClientErrorException httpExc = (HttpClientErrorException) err;
			if (httpExc.getStatusCode().equals(HttpStatus.CONFLICT)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null Boolean counts as false.
	 */
	public static boolean unboxBoolean(Boolean b) {
		return b == null ? false : b;
	}

	/**
	 * Null and zero give false. -0.0 equals 0 and so counts as zero, while NaN is not equal to 0
	 * and so counts as non-zero.
	 */
	private static boolean isNonZeroDouble(Double d) {
		return d != null && !(d == 0d);
	}

	public static boolean isNonZeroInteger(Integer i) {
		return i != null && !(i == 0);
	}

	public static boolean isNonZeroLong(Long l) {
		return l != null && !(l == 0);
	}

	/**
	 * Two nulls are equal and a single null is not; otherwise the result is
	 * object1.equals(object2). The String overload below is chosen whenever both arguments are
	 * declared as String, with the same result.
	 */
	public static boolean equalsNullSafe(Object object1, Object object2) {
		if (object1 == null && object2 == null) {
			return true;
		}

		if (object1 == null && object2 != null) {
			return false;
		}

		if (object1 != null && object2 == null) {
			return false;
		}

		return object1.equals(object2);
	}

	public static boolean equalsNullSafe(String str1, String str2) {
		if (str1 == null && str2 == null) {
			return true;
		}

		if (str1 == null && str2 != null) {
			return false;
		}

		if (str1 != null && str2 == null) {
			return false;
		}

		return str1.equals(str2);
	}

	/**
	 * Null and size 0 both give false.
	 */
	public static boolean isNotEmptyMap(Map<?, ?> map) {
		return map != null && map.size() != 0;
	}

	/**
	 * A token counts as valid only when its value and its secret are both non-null and non-empty;
	 * nothing else about the token is checked.
	 */
	public static boolean isTokenValid(OAuthToken token) {
		boolean isValid = false;
		if (token != null) {
			String tokenSecretTemp = token.getSecret();
			String tokenValueTemp = token.getValue();
			if (CommonUtils.isNotEmptyString(tokenSecretTemp)
					&& CommonUtils.isNotEmptyString(tokenValueTemp)) {
				isValid = true;
			}
		}

		return isValid;
	}

	/**
	 * Returns a String describing the current view state by dumping identifier,
	 * enabled state and clickable state.
	 */
	public static String describeView(View view) {
		StringBuilder builder = new StringBuilder();
		builder.append("id=");
		builder.append(view.getId());
		builder.append(", enabled=");
		builder.append(view.isEnabled());
		builder.append(", clickable=");
		builder.append(view.isClickable());
		return builder.toString();
	}

	/**
	 * Gives "" for null, unlike toStringOrNull, which gives the text "null".
	 */
	public static String toStringSafe(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Creates a MD5 hash-String for the given values.
	 */
	public static String md5Hash(String str, String apiKey) {
		String md5 = null;

		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.reset();
			// The input is str followed directly by apiKey, encoded with the platform default
			// charset; a null str or apiKey throws NullPointerException.
			digest.update(str.concat(apiKey).getBytes());
			byte[] hash = digest.digest();
			int len = hash.length;
			StringBuilder sb = new StringBuilder(len << 1);
			for (int i = 0; i < len; i++) {
				// Each byte becomes two lowercase hex digits, high nibble first. Masking before
				// the shift removes sign extension, so the byte 0xA3 (-93) gives 'a' and then '3'.
				// A 16-byte digest yields 32 characters, which matches the capacity len << 1.
				sb.append(Character.forDigit((hash[i] & 0xf0) >> 4, 16));
				sb.append(Character.forDigit(hash[i] & 0x0f, 16));
			}
			md5 = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Null is returned only when the MD5 algorithm is unavailable.
		return md5;
	}

	/**
	 * Marks the current app version as updated. Marker is saved in default
	 * Shared Preferences.
	 */
	public static void markVersionUpdated(Context context) {
		// apply() writes to disk asynchronously, but a later isVersionMarked in the same process
		// already sees the new value in memory.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		String version = "2.3-85";
		edit.putString("pre_update_version_name\u201a", version);
		edit.apply();
	}

	/**
	 * Returns true only when Play services report SUCCESS. Otherwise it tries to show the
	 * library's error dialog with request code 0 and returns false whether or not the dialog
	 * appears; any exception raised while showing it is logged.
	 */
	public static boolean checkGooglePlayServices(Activity activity) {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (status != ConnectionResult.SUCCESS) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 0);
			try {
				dialog.show();
			} catch (Exception e) {
				Log.e("Utils", "Error showing Google Play Error Log: ", e);
			}
			return false;
		} else {
			return true;
		}
	}

	public static boolean matchesConfigKey(Context context, String key) {
		MeaApplication app = (MeaApplication) context.getApplicationContext();
		return CommonUtils.equalsNullSafe(key, app.profileData.xingUserId);
	}

	/**
	 * Same rules as isNonZeroDouble: null and zero give false.
	 */
	public static boolean isNonZeroFloat(Float f) {
		return f != null && !(f == 0.0f);
	}

	/**
	 * Whitespace-only strings count as not empty.
	 */
	public static boolean isNotEmptyString(String str) {
		return str != null && str.length() != 0;
	}

	/**
	 * Returns true if every element of the collection is not empty or Zero:
	 * Strings, Lists and Maps must not be empty, Double, Float, Long and
	 * Integer must not be Zero. A <code>null</code> element makes the result
	 * false. For an element of another type the method returns true at once.
	 * <p />
	 * Returns false for <code>null</code> collection or empty collection.
	 */
	public static boolean isEachElementNotEmpty(Collection<?> iterable) {
		if (iterable == null || iterable.size() == 0)
			return false;

		// Only List and Map are recognised as containers, so a Set element falls into the last
		// branch and returns true at once; nested lists are checked for size only, not for their
		// contents. Example: ["a", 0] gives false at the 0, and ["a", new Object()] gives true.
		for (Object o : iterable) {
			if (o == null) {
				return false;
			} else if (o instanceof String) {
				if (!isNotEmptyString((String) o)) {
					return false;
				}
			} else if (o instanceof List) {
				if (!isNotEmptyCollection((List) o)) {
					return false;
				}
			} else if (o instanceof Map) {
				if (!isNotEmptyMap((Map) o)) {
					return false;
				}
			} else if (o instanceof Double) {
				if (!isNonZeroDouble((Double) o)) {
					return false;
				}
			} else if (o instanceof Float) {
				if (!isNonZeroFloat((Float) o)) {
					return false;
				}
			} else if (o instanceof Long) {
				if (!isNonZeroLong((Long) o)) {
					return false;
				}
			} else if (o instanceof Integer) {
				if (!isNonZeroInteger((Integer) o)) {
					return false;
				}
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("isEachElementNotEmpty: not supported object type for: ");
				sb.append(o.getClass().getSimpleName());
				return o != null;
			}
		}
		return true;
	}

	/**
	 * Returns true if at least one element of the collection is not
	 * <code>null</code>.
	 * <p />
	 * Returns false for <code>null</code> collection, empty collection or a
	 * collection holding only <code>null</code> elements.
	 */
	public static boolean anyElementNotEmpty(Collection<?> iterable) {
		if (iterable == null || iterable.size() == 0)
			return false;

		for (Object o : iterable) {
			// The first non-null element returns true at once, whatever its content: [null, ""]
			// gives true and [null, null] gives false.
			if (o != null) {
				if (o != null) {
					return true;
				}
				if (o instanceof String) {
					if (isNotEmptyString((String) o)) {
						return true;
					}
				} else if (o instanceof List) {
					if (isNotEmptyCollection((List) o)) {
						return true;
					}
				} else if (o instanceof Map) {
					if (isNotEmptyMap((Map) o)) {
						return true;
					}
				} else if (o instanceof Double) {
					if (isNonZeroDouble((Double) o)) {
						return true;
					}
				} else if (o instanceof Float) {
					if (isNonZeroFloat((Float) o)) {
						return true;
					}
				} else if (o instanceof Long) {
					if (isNonZeroLong((Long) o)) {
						return true;
					}
				} else if (o instanceof Integer) {
					if (isNonZeroInteger((Integer) o)) {
						return true;
					}
				} else {
					StringBuilder sb = new StringBuilder();
					sb.append("isEachElementNotEmpty: not supported object type for: ");
					sb.append(o.getClass().getSimpleName());
					return o != null;
				}
			}
		}
		return false;
	}

	/**
	 * Gives the four-letter text "null" for null, which suits log output; toStringSafe gives an
	 * empty string instead.
	 */
	public static String toStringOrNull(Object obj) {
		return (obj == null ? "null" : obj.toString());
	}

	/**
	 * Returns its argument unchanged, null included.
	 */
	public static String identity(String s) {
		return s;
	}

	/**
	 * A Toast is shown from a Looper thread, so call this on the main thread.
	 */
	public static void showMapNotAvailableToast(Context context) {
		Toast.makeText(context, context.getString(R.string.eventorte_mapnotavailable), Toast.LENGTH_LONG)
					.show();
	}

	public static boolean matchesConfigEntry(Context context, String key) {
		MeaApplication app = (MeaApplication) context.getApplicationContext();
		return CommonUtils.equalsNullSafe(key, app.profileData.xingUserId);
	}

	/**
	 * Returns true if every element of the collection is empty or Zero:
	 * Strings, Lists and Maps must be empty, Double, Float, Long and Integer
	 * must be Zero. A <code>null</code> element makes the result false. For an
	 * element of another type the method returns true at once.
	 * <p />
	 * Returns false for <code>null</code> collection or empty collection.
	 */
	public static boolean hasEmptyElement(Collection<?> iterable) {
		if (iterable == null || iterable.size() == 0)
			return false;

		// Example: ["", 0] gives true, ["", "x"] gives false at "x", and [null] gives false. An
		// element of an unlisted type returns true at once, even if every earlier element was
		// empty.
		for (Object o : iterable) {
			if (o == null) {
				return false;
			} else if (o instanceof String) {
				if (isNotEmptyString((String) o)) {
					return false;
				}
			} else if (o instanceof List) {
				if (isNotEmptyCollection((List) o)) {
					return false;
				}
			} else if (o instanceof Map) {
				if (isNotEmptyMap((Map) o)) {
					return false;
				}
			} else if (o instanceof Double) {
				if (isNonZeroDouble((Double) o)) {
					return false;
				}
			} else if (o instanceof Float) {
				if (isNonZeroFloat((Float) o)) {
					return false;
				}
			} else if (o instanceof Long) {
				if (isNonZeroLong((Long) o)) {
					return false;
				}
			} else if (o instanceof Integer) {
				if (isNonZeroInteger((Integer) o)) {
					return false;
				}
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("isEachElementNotEmpty: not supported object type for: ");
				sb.append(o.getClass().getSimpleName());
				return o != null;
			}
		}
		return true;
	}

	/**
	 * Returns the text before the first underscore: "abc_def_g" gives "abc", and "_x" gives "".
	 * For a key without an underscore, indexOf returns -1 and substring throws
	 * StringIndexOutOfBoundsException; a null key throws NullPointerException.
	 */
	public static String prefixBeforeUnderscore(String key) {
		return key.substring(0, key.indexOf("_"));
	}

	/**
	 * Open specified url in the systems default web browser.
	 */
	public static void openWebUrl(Context context, String url) {
		if (!StringUtils.isEmpty((CharSequence) url)) {

			Intent webIntent = new Intent(Intent.ACTION_VIEW);

			if (!StringUtils.startsWith((CharSequence) url, (CharSequence) "http"))
				url = "http://" + url;

			webIntent.setData(Uri.parse(url));

			context.startActivity(webIntent);
		}

	}

	public static boolean hasTelephony(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
	}

	/**
	 * Returns false for <code>null</code> collection or empty collection.
	 */
	public static boolean isNotEmptyCollection(Collection<?> iterable) {
		// Null and size 0 both give false.
		return iterable != null && iterable.size() != 0;
	}

	/**
	 * Removes newlines from a given String and replaces whitespace and newline
	 * combinations by convenient whitespace. It also puts a "trim(...)" on the
	 * String.
	 */
	public static String normalizeWhitespace(String text) {
		// Newlines become spaces, then every run of whitespace, tabs and carriage returns
		// included, collapses to one space before trimming: " a\n\n b\t" gives "a b". A null text
		// throws NullPointerException.
		return text.replaceAll("\n", " ").replaceAll("\\s+", " ").trim();
	}

	/**
	 * Returns TRUE if collection is <code>null</code> or of <code>size == 0</code> .
	 */
	public static boolean isEmptyCollection(Collection<?> iterable) {
		return !isNotEmptyCollection(iterable);
	}

	/**
	 * Makes a relative photo path absolute on the API host; absolute URLs and null stay as they are.
	 */
	public static String buildImageUrl(String path) {
		// A path such as "/photos/1.jpg" gets the API host prepended, while anything isValidUrl
		// accepts, meaning it has both a protocol and a host, is returned unchanged. "file:/x" has
		// no host and is prefixed too. The path must begin with a slash for the joined URL to be
		// well formed.
		return path == null || isValidUrl(path) ? path : "https://api.network.example" + path;
	}

	/**
	 * Returns true if the given String is a URL with a protocol and a host.
	 */
	public static boolean isValidUrl(String spec) {
		boolean valid = false;
		// A MalformedURLException, for example for an unknown protocol or text with no protocol at
		// all, leaves valid false. "file:/tmp/a" has a protocol but an empty host, so it also
		// gives false.
		if (spec != null) {
			URL url;
			try {
				url = new URL(spec);
				String protocol = url.getProtocol();
				String host = url.getHost();
				boolean hasProtocol = StringUtils.isNotEmpty((CharSequence) protocol);
				boolean hasHost = StringUtils.isNotEmpty((CharSequence) host);
				valid = hasProtocol && hasHost;
			} catch (MalformedURLException e) {
				StringBuilder sb = new StringBuilder();
				sb.append("URL: ");
				sb.append(spec);
				sb.append("  ");
				sb.append(e.getLocalizedMessage());
			}
		}
		return valid;
	}

	/**
	 * Writes a debug line to the log under this class's tag.
	 */
	public static void debugLog(String message) {
		// Uses the class TAG, so messages from every caller share one tag; the two-argument form
		// takes its own tag.
		Log.d(TAG, message);
	}

	/**
	 * Writes a debug line to the log under the given tag.
	 */
	public static void debugLog(String tag, String message) {
		Log.d(tag, message);
	}
	
}
