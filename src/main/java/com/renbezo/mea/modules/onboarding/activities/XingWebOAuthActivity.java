/*
 * Hosts the OAuth 1 login in a WebView. onCreate clears old cookies and takes the connection
 * repository and factory from ConnectionManager. It also opens the XingConnectPreferences file and
 * installs a WebViewClient, then starts XingRequestTokenTask, which loads the authorize page. When
 * a URL with an oauth_verifier is loaded, the client hands the verifier to XingPostConnectTask,
 * which sets the result and finishes the activity. Both tasks read this activity's package-private
 * fields, so those fields must be set before the first task starts.
 */
package com.renbezo.mea.modules.onboarding.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renbezo.mea.MeaApplication;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;

import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.xing.api.Xing;
import org.springframework.social.xing.connect.XingConnectionFactory;

public class XingWebOAuthActivity extends Activity {

    static final String TAG = XingWebOAuthActivity.class.getSimpleName();

    /**
     * Carries the request token and secret from the first task to the second; XingPostConnectTask
     * clears the file after the exchange.
     */
    SharedPreferences preferences;

    /**
     * Same object as this, so the anonymous WebViewClient can pass it to Toast without qualifying
     * this.
     */
    Activity activity;

    WebView webView;

    ConnectionRepository connectionRepository;

    XingConnectionFactory connectionFactory;

    /**
     * Holds only the most recent dialog created by showProgress.
     */
    private ProgressDialog progressDialog;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, which is why it comes before the web view
        // is attached.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        webView = new WebView(this);
        setContentView(webView);

        activity = this;

        // configure web view
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Called only below Jelly Bean MR2, because the setting is deprecated from that level
            // on.
            webSettings.setSavePassword(false);
        }

        // remove old sessions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Each branch uses the cookie call available on that API level, so the login page
            // starts without an earlier session's cookies.
            CookieManager.getInstance().removeAllCookie();
        } else {
            CookieManager.getInstance().removeAllCookies(null);
        }

        // init connection repository and factory
        connectionRepository = ConnectionManager.getInstance().getConnectionRepository();

        // Get the Factory for the Xing Auth
        connectionFactory = (XingConnectionFactory) ConnectionManager
                .getInstance().getConnectionFactoryRegistry()
                .getConnectionFactory(Xing.class);

        preferences = activity.getSharedPreferences(
                "XingConnectPreferences", Context.MODE_PRIVATE);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public final void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                                 final SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {

                // Returning true in the branches below stops the WebView from loading the URL
                // itself.
                if (url != null) {
                    // if member signs up, open browser
                    if (url.equals("https://www.business-network.example/app/signup")) {
                        Intent signupIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.business-network.example/app/signup"));
                        startActivity(signupIntent);
                        return true;
                    }

                    // Example: a callback carrying oauth_verifier=v yields v. A URL without that
                    // parameter gives null and falls through to default handling.
                    final String oauthVerifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                    if (oauthVerifier != null) {
                        CommonUtils.debugLog(TAG, "found oauthVerifier");
                        // Remove callback from backstack
                        webView.loadUrl("about:blank");

                        // Execute post-login tasks on fresh AsyncTask
                        new XingPostConnectTask(XingWebOAuthActivity.this).execute(oauthVerifier);
                        return true;
                    } else {
                        Log.e(TAG, "found no oauthVerifier");
                    }
                }

                // let webView handle the rest
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Execute the login tasks on fresh AsyncTask
        new XingRequestTokenTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it does not outlive the window when the activity ends while a
        // task is running.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // go back in webView history, if available
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each call creates a new non-cancelable dialog and keeps only the newest in progressDialog.
     * Each task's onPreExecute is paired with a hideProgress in its onPostExecute.
     */
    public final void showProgress(CharSequence msg) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    public final void hideProgress() {
        // Null until the first showProgress call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final MeaApplication getMeaApplication() {
        // XingPostConnectTask uses this to reach the profile data; the cast requires the
        // application class to be MeaApplication.
        return (MeaApplication) super.getApplicationContext();
    }

}
