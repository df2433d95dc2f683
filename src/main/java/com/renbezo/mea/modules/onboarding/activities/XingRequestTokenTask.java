/*
 * First half of the OAuth 1 login. It fetches a request token off the main thread, with a callback
 * URL in the app's own scheme. Back on the main thread it saves the token and secret for
 * XingPostConnectTask and opens the provider's authorize page in the activity's web view, with an
 * Accept-Language header taken from the device locale. Without a valid token, a toast is shown,
 * the activity finishes and the login ends there.
 */
package com.renbezo.mea.modules.onboarding.activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.CredentialDecoder;

import org.springframework.social.oauth1.OAuth1Parameters;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.web.client.RestClientException;

import java.util.HashMap;
import java.util.Map;

// Operations to initialize token retrieval
final class XingRequestTokenTask extends AsyncTask<Void, Void, OAuthToken> {

    final XingWebOAuthActivity activity;

    XingRequestTokenTask(final XingWebOAuthActivity activity) {
        this.activity = activity;
    }


    @Override
    protected final void onPreExecute() {
        activity.showProgress(activity.getString(R.string.login_initializing_connection));
    }

    @Override
    protected final OAuthToken doInBackground(final Void... arg0) {
        final OAuthToken requestToken;
        CommonUtils.debugLog(XingWebOAuthActivity.TAG, "XingRequestTokenTask:doInBackground: Fetching REQUEST-Token...");
        // This scheme is not what the WebViewClient checks; shouldOverrideUrlLoading recognizes
        // the callback only by its oauth_verifier query parameter.
        final String returnUrl = "xingapp" + CredentialDecoder.decodeCredentials() + "://success";

        try {
            requestToken = activity.connectionFactory.getOAuthOperations().fetchRequestToken(returnUrl, null);
        } catch (RestClientException e) {
            // No token: onPostExecute reports the host as not reachable.
            return null;
        }

        return requestToken;
    }

    @Override
    protected final void onPostExecute(final OAuthToken requestToken) {
        CommonUtils.debugLog(
                XingWebOAuthActivity.TAG,
                "Got RequestToken: "
                        + CommonUtils.toStringOrNull(requestToken));

        if (CommonUtils.isTokenValid(requestToken)) {
            // Save the request token
            final SharedPreferences.Editor e = activity.preferences.edit();
            e.putString("request_token",
                    requestToken.getValue());
            e.putString("request_token_secret",
                    requestToken.getSecret());
            // apply writes to disk asynchronously, but the in-memory preferences already hold both
            // values when XingPostConnectTask reads them.
            e.apply();

            // Generate callback url
            final String callbackUrl = activity.connectionFactory
                    .getOAuthOperations().buildAuthorizeUrl(
                            requestToken.getValue(), OAuth1Parameters.NONE);

            // Get user language from phone
            final String userLanguage = activity.getResources().getConfiguration().locale.getLanguage();
            // Set user language header prior to posting request
            final Map<String, String> headers = new HashMap<>();
            headers.put("Accept-Language", userLanguage);

            // Start web view
            activity.webView.loadUrl(callbackUrl, headers);
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.error_host_not_reachable),
                    Toast.LENGTH_LONG).show();
            // finish only schedules the activity's end, so the hideProgress call below still runs.
            activity.finish();
        }

        // Runs on both branches and dismisses the dialog opened in onPreExecute.
        activity.hideProgress();
    }

}
