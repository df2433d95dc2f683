/*
 * Initialises app-wide state once, at process start, in onCreate. It opens the private preferences
 * and reloads the saved profile from them. It attaches an encrypted SQLite connection store to the
 * shared ConnectionManager and sets up the location library when the device lists any provider.
 * Finally it configures the global image loader and hands the application to the tracking classes.
 * The profile load must follow the preferences assignment, because XingProfileData reads them
 * through this object.
 */
package com.renbezo.mea;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.tracking.VisitTracker;
import com.renbezo.mea.tracking.dstracking.DsTrackingSender;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

import java.util.List;

import org.springframework.security.crypto.encrypt.AndroidEncryptors;
import org.springframework.social.connect.sqlite.SQLiteConnectionRepository;
import org.springframework.social.connect.sqlite.support.SQLiteConnectionRepositoryHelper;
import org.springframework.social.premium.api.Premium;
import org.springframework.social.standard.Standard;
import org.springframework.social.xing.connect.loggedout.XingLoggedOut;

public class MeaApplication extends android.support.multidex.MultiDexApplication {

	private static final String TAG = MeaApplication.class.getSimpleName();

	public ConnectionManager connectionRegistry;

	/**
	 * Built during field initialisation, before onCreate, so it may keep this reference but must
	 * not read preferences until onCreate assigns them.
	 */
	public XingProfileData profileData = new XingProfileData(this);

	SharedPreferences preferences;

	/**
	 * Fixed settings of the app.
	 */
	public final Config config = new Config();

	public static final class Config {
		/**
		 * The app's id at the network, sent with the status messages it posts there.
		 */
		public final String appId = "YOUR_APP_ID";
	}

	@Override
	public void onCreate() {

		// Assigned first because loadFromSharedPreferences on the next line reads this field.
		preferences = getSharedPreferences("MyXingPreferences", MODE_PRIVATE);

		profileData.loadFromSharedPreferences();

		connectionRegistry = ConnectionManager.getInstance();
		SQLiteConnectionRepositoryHelper repositoryHelper = new SQLiteConnectionRepositoryHelper(this);
		connectionRegistry.connectionRepository = new SQLiteConnectionRepository(repositoryHelper,
				connectionRegistry.connectionFactoryRegistry,
				AndroidEncryptors.text("ENCRYPTION_PASSWORD", "5c0448e345afacd6"));
		// Called once for each of the three API classes whose primary connections MeaSpiceService
		// looks up when it binds requests.
		connectionRegistry.ensureConnected(XingLoggedOut.class);
		connectionRegistry.ensureConnected(Premium.class);
		connectionRegistry.ensureConnected(Standard.class);

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();
		// Location setup is skipped entirely when the device reports no providers.
		if (CommonUtils.isNotEmptyCollection(providers)) {
			try {
				LocationLibrary.initialiseLibrary(getBaseContext(), "com.renbezo.mea");
				LocationLibrary.useFineAccuracyForRequests(true);
			}
			catch (UnsupportedOperationException e) {
				// device without location providers: location stays disabled
			}
		}

		// initialize image loader
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build())
				.build();
		// Every display defaults to memory and disk caching and decodes as RGB_565, which takes
		// two bytes per pixel instead of the four of ARGB_8888.
		ImageLoader.getInstance().init(configuration);

		DsTrackingSender.setContext(this);

		//---------------------------------------------------------
		// Initialize Omniture Tracking SDK
		//---------------------------------------------------------
		VisitTracker.setContext(this);
		OmnitureTracker.configure(this);
		// Tracking is always configured but only initialised when both the user id and the premium
		// status came back non-null from the preferences, that is, when a profile was saved
		// earlier.
		if (profileData.xingUserId != null && profileData.premiumStatus != null) {
			OmnitureTracker.initialize(this);
		}
	}

	public XingProfileData getProfileData() {
		return profileData;
	}

}
