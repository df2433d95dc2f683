package com.renbezo.mea;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.b.a.b.h;
import com.b.a.c.e$1;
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

public class MeaApplication extends android.support.a.c {

	private static final String TAG = MeaApplication.class.getSimpleName();

	public ConnectionManager connectionRegistry;

	/**
	 * Built while the application object is still being constructed. Its preferences are only
	 * readable once onCreate has assigned them.
	 */
	public XingProfileData profileData = new XingProfileData(this);

	SharedPreferences preferences;

	@Override
	public void onCreate() {

		// Must run before profileData is loaded, since XingProfileData reads this field.
		preferences = getSharedPreferences("MyXingPreferences", MODE_PRIVATE);

		profileData.loadFromSharedPreferences();

		connectionRegistry = ConnectionManager.getInstance();
		SQLiteConnectionRepositoryHelper repositoryHelper = new SQLiteConnectionRepositoryHelper(this);
		// The repository is assigned before any connection type is added.
		connectionRegistry.connectionRepository = new SQLiteConnectionRepository(repositoryHelper,
				connectionRegistry.connectionFactoryLocator,
				AndroidEncryptors.text("ENCRYPTION_PASSWORD", "ENCRYPTION_SALT_HEX"));
		connectionRegistry.addConnection(XingLoggedOut.class);
		connectionRegistry.addConnection(Premium.class);
		connectionRegistry.addConnection(Standard.class);

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();
		// Location setup is attempted only when the device lists at least one provider.
		if (CommonUtils.isNotEmptyCollection(providers)) {
			try {
				com.littlefluffytoys.littlefluffylocationlibrary.b.a(getBaseContext(), "com.renbezo.mea");
				com.littlefluffytoys.littlefluffylocationlibrary.b.c();
			}
			catch (UnsupportedOperationException e) {
				// device without location providers: location stays disabled
			}
		}

		// initialize image loader
		e_2 optionsBuilder = new e_2();
		optionsBuilder.h = true;
		optionsBuilder.i = true;
		d_2 options = optionsBuilder.a(Bitmap.Config.RGB_565).a();
		h configBuilder = new h(this);
		configBuilder.s = options;

		// fill in the loader configuration defaults
		if (configBuilder.c == null) {
			configBuilder.c = com.b.a.b.a_2.a(configBuilder.g, configBuilder.h_2, configBuilder.j);
		} else {
			configBuilder.e = true;
		}
		if (configBuilder.d == null) {
			configBuilder.d = com.b.a.b.a_2.a(configBuilder.g, configBuilder.h_2, configBuilder.j);
		} else {
			configBuilder.f = true;
		}
		// p is filled first because building o reads it.
		if (configBuilder.o == null) {
			if (configBuilder.p == null) {
				configBuilder.p = new com.b.a.a.a.b.b();
			}
			configBuilder.o = com.b.a.b.a_2.a(configBuilder.b, configBuilder.p, configBuilder.l, configBuilder.m);
		}
		if (configBuilder.n == null) {
			Context context = configBuilder.b;
			int memoryCacheSize = configBuilder.k;
			// Zero means no size was chosen: use one eighth of the heap, e.g. 64 * 1048576 / 8 =
			// 8388608 bytes for a 64 MB memory class.
			if (memoryCacheSize == 0) {
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				int memoryClass = activityManager.getMemoryClass();
				// apps with a large heap on API 11+ use the large memory class
				boolean largeHeap = Build.VERSION.SDK_INT >= 11
						&& (context.getApplicationInfo().flags & 0x100000) != 0;
				memoryCacheSize = (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
			}
			configBuilder.n = new com.b.a.a.b.a.b(memoryCacheSize);
		}
		if (configBuilder.i) {
			configBuilder.n = new com.b.a.a.b.a.a_2(configBuilder.n, new e$1());
		}
		if (configBuilder.q == null) {
			configBuilder.q = new com.b.a.b.d.a_2(configBuilder.b);
		}
		if (configBuilder.r == null) {
			configBuilder.r = new com.b.a.b.b.a_2(configBuilder.t);
		}
		if (configBuilder.s == null) {
			configBuilder.s = new e_2().a();
		}
		// Built only after every default above is in place, then registered on the next line.
		g_2 configuration = new g_2(configBuilder, (byte) 0);
		f_2.a().a(configuration);

		DsTrackingSender.setContext(this);

		//---------------------------------------------------------
		// Initialize Omniture Tracking SDK
		//---------------------------------------------------------
		VisitTracker.setContext(this);
		OmnitureTracker.configure(this);
		// Both values come from preferences, so tracking starts only after a profile was saved on
		// an earlier run.
		if (profileData.xingUserId != null && profileData.premiumStatus != null) {
			OmnitureTracker.initialize(this);
		}
	}



}
