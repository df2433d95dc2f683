package com.renbezo.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.octo.android.robospice.SpiceManager;
import com.renbezo.mea.common.MeaSpiceService;
import com.renbezo.mea.modules.onboarding.activities.XingWebOAuthActivity;
import com.renbezo.mea.tracking.VisitTracker;
import com.renbezo.mea.tracking.dstracking.DsTrackingSender;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.ApiServer;

/**
 * Does the host's part for the app under Robolectric, as Android would on a device: the platform's
 * "Crypto" SecureRandom provider, its URL connection's POST without setDoOutput, binding the app's
 * services, starting the launcher activity, and the stand-in API server the app talks to.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Runs the app as the platform it was written for would: that platform had the security
     * provider "Crypto" with SHA1PRNG, which the application asks for while it is created.
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            Provider crypto = new Provider("Crypto", "1.0", "SHA1PRNG as on older Android") {
            };
            crypto.put("SecureRandom.SHA1PRNG", "sun.security.provider.SecureRandom");
            Security.addProvider(crypto);
            // Android's URL connection lets a POST write its body without setDoOutput(true), as the
            // analytics SDK does; the JVM's refuses. Here https connections start with it set, which
            // a request that only reads ignores.
            try {
                URL jvmHandler = new URL("https://localhost/");
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        URLConnection connection = new URL(jvmHandler, url.toString()).openConnection();
                        connection.setDoOutput(true);
                        return connection;
                    }
                });
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Class<? extends TestLifecycle> getTestLifecycleClass() {
            return Lifecycle.class;
        }
    }

    /** After each test, releases what the app keeps in statics, so that the next test starts as a new process would. */
    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void afterTest(Method method) {
            // The next getHelper opens the next test's database; this one's helper is closed.
            OrmLiteSqliteOpenHelper helper = ReflectionHelpers.getStaticField(OpenHelperManager.class, "helper");
            OpenHelperManager.setHelper(null);
            if (helper != null) {
                helper.close();
            }
            for (Class<?> sender : new Class<?>[]{VisitTracker.class, DsTrackingSender.class}) {
                // A send still running holds its manager until it has stopped it.
                synchronized (ReflectionHelpers.<Object>getStaticField(sender, "spiceManager")) {
                    ReflectionHelpers.setStaticField(sender, "spiceManager", new SpiceManager(MeaSpiceService.class));
                }
            }
        }
    }

    /** Binds the app's services and starts the stand-in API server. */
    public static ApiServer prepare() throws Exception {
        // A helper a thread of the previous test opened after it ended points at that test's files.
        OpenHelperManager.setHelper(null);
        // A SpiceManager of the previous test that bound after it ended got no binder: its
        // connection callback throws. Such callbacks are run out of the way here.
        for (int i = 0; i < 20; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (NullPointerException lateBind) {
                // the next one, if any
            }
        }
        bindServices(RuntimeEnvironment.getApplication());
        return ApiServer.start();
    }

    /** Binds each service the manifest declares to its real binder, as Android's bindService would. */
    @SuppressWarnings("unchecked")
    static void bindServices(Application app) throws Exception {
        // Android does not call onServiceDisconnected when the app itself unbinds.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        if (info.services == null) {
            return;
        }
        for (ServiceInfo service : info.services) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.name);
            Service instance = Robolectric.setupService(type);
            Intent intent = new Intent(app, type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), instance.onBind(intent));
        }
    }

    /** Starts the activity that the manifest's launcher intent filter names. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return start(new Intent(main).setClassName(app, type.getName()));
    }

    /** Starts the activity an intent names, through create, start, resume and the first layout. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Follows the activity that the given one started last, as the system would start it. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /**
     * Logs in as a person does: the launcher's login button, the sign-in page, the callback.
     * Returns the launcher activity; its sign-in screen has finished with RESULT_OK.
     */
    public static Activity logIn(String login, String password) throws Exception {
        Activity onboarding = launch();
        onboarding.findViewById(R.id.login_button).performClick();
        Activity signIn = follow(onboarding);
        assertTrue(signIn instanceof XingWebOAuthActivity);
        signIn(signIn, login, password);
        return onboarding;
    }

    /** Logs in, hands the result back to the launcher as Android does and follows to the screen it opens. */
    public static Activity openLoggedIn(String login, String password) throws Exception {
        Activity onboarding = logIn(login, password);
        Intent started = shadowOf(onboarding).peekNextStartedActivityForResult().intent;
        shadowOf(onboarding).receiveResult(started, Activity.RESULT_OK, null);
        return follow(onboarding);
    }

    /**
     * The user's part on the sign-in screen: submits the authorize page's form, hands the redirect
     * to the screen's WebViewClient and waits until the screen has finished with RESULT_OK.
     */
    public static void signIn(Activity signIn, String login, String password) throws Exception {
        WebView webView = (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null, 10000));
        String callback = submit(shadowOf(webView).getLastLoadedUrl(), login, password);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        assertTrue(waitFor(signIn::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
    }

    /** Fetches the authorize page, submits its form and returns the redirect it answers. */
    private static String submit(String authorizeUrl, String login, String password) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        String html;
        try (Scanner in = new Scanner(page.getInputStream(), "UTF-8")) {
            html = in.useDelimiter("\\A").next();
        }
        Matcher token = Pattern.compile("name=\"oauth_token\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(token.find());
        HttpURLConnection form = (HttpURLConnection) new URL(new URL(authorizeUrl), "/v1/authorize").openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = form.getOutputStream()) {
            out.write(("oauth_token=" + token.group(1) + "&login=" + login + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
    }

    /**
     * Runs the main looper, its clock keeping pace with real time so that delayed posts run, until
     * background work (requests, images) has stopped posting to it.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 5) {
            boolean had = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.MILLISECONDS);
            quiet = had ? 0 : quiet + 1;
            sleep(60);
        }
    }

    /** Runs the main looper, its clock keeping pace with real time, until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts a person would see on the activity's screen, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
