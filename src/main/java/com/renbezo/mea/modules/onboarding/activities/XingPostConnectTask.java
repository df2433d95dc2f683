/*
 * Second half of the OAuth 1 login started by XingRequestTokenTask. On a background thread it
 * combines the callback verifier with the saved request token to obtain an access token. It then
 * stores the new connection in the shared repository and loads the user's profile into the
 * application's profile data. The request token and secret must already be in the activity's
 * preferences, because they are read here and then the whole preference file is cleared.
 * onPostExecute sets the result only from ConnectionManager.isLoggedIn, since doInBackground
 * always returns null.
 */
package com.renbezo.mea.modules.onboarding.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.renbezo.mea.R;
import com.renbezo.mea.XingProfileData;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ConnectionManager;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse;

import org.springframework.social.connect.Connection;
import org.springframework.social.connect.DuplicateConnectionException;
import org.springframework.social.oauth1.AuthorizedRequestToken;
import org.springframework.social.oauth1.OAuthToken;
import org.springframework.social.xing.api.Xing;
import org.springframework.social.xing.connect.XINGOAuthToken;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

// Operations to finalize and complete login
final class XingPostConnectTask extends AsyncTask<String, Void, Void> {

    /**
     * The task reads the activity's preferences, connection factory and repository directly
     * through this reference.
     */
    final XingWebOAuthActivity activity;

    XingPostConnectTask(final XingWebOAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute() {
        activity.showProgress(activity.getString(R.string.login_finalizing_connection));
    }

    @Override
    protected final Void doInBackground(final String... args) {
        // get all persisted information before removing it
        if (args.length > 0) {
            // The verifier comes from shouldOverrideUrlLoading in XingWebOAuthActivity. Run
            // without arguments, the task does no work and goes straight to onPostExecute.
            final String authorizationCode = args[0];
            // Both values are written by XingRequestTokenTask.onPostExecute; each is null if that
            // step never saved it.
            final String requestToken = activity.preferences.getString("request_token", null);
            final String requestTokenSecret = activity.preferences.getString("request_token_secret",
                    null);

            final OAuthToken oAuthToken = new OAuthToken(requestToken, requestTokenSecret);

            final AuthorizedRequestToken authorizedToken = new AuthorizedRequestToken(oAuthToken, authorizationCode);

            CommonUtils.debugLog(XingWebOAuthActivity.TAG, "authorized request token created");

            final XINGOAuthToken accessToken;
            try {
                // The cast relies on the factory returning its own token type, which also carries
                // the user id used below.
                accessToken = (XINGOAuthToken) activity.connectionFactory.getOAuthOperations()
                    .exchangeForAccessToken(authorizedToken, null);
            } catch (RestClientException e) {
                // A refused exchange leaves the user logged out, which onPostExecute reports.
                Log.e(XingWebOAuthActivity.TAG, String.valueOf(e.getMessage()));
                // Returning here skips both the preference cleanup and the profile load.
                return null;
            }

            CommonUtils.debugLog(XingWebOAuthActivity.TAG, "XingPostConnectTask:doInBackground: Got Access Token: "
                    + CommonUtils.toStringOrNull(accessToken));

            // Clean up shared preferences
            activity.preferences.edit().clear().commit();

            // now we have an access token and can create a connection
            final Connection<Xing> authConnection = activity.connectionFactory.createConnection(accessToken);

            // Create new Connection
            try {
                // A duplicate connection is only logged, and the profile is still loaded below. The
                // repository closes its database after each call, so this waits for the readers'
                // lock (ConnectionManager.getPrimaryConnection) as they wait for each other.
                synchronized (ConnectionManager.getInstance()) {
                    activity.connectionRepository.addConnection(authConnection);
                }

            } catch (DuplicateConnectionException e) {
                CommonUtils.debugLog(XingWebOAuthActivity.TAG, "XingPostConnectTask:doInBackground: Error=" + e.getMessage());
            }

            if (authConnection != null) {
                final XingProfileData xingProfileData = activity.getMeaApplication().getProfileData();

                // The user id is set before the profile request, so it is still saved when that
                // request fails.
                xingProfileData.setXingUserId(accessToken.getUserId());

                // Get user data
                final Xing xing = authConnection.getApi();
                final RestOperations template = xing.restOperations();
                // The profile endpoint is addressed by the access token's user id, and its
                // response wraps a collection of users.
                final String url = "https://api.business-network.example/v1/users/" + accessToken.getUserId();

                XingProfileResponse response = null;
                try {
                    // Any exception is swallowed, so a failed profile fetch still saves the id and
                    // still reaches the logged-in check in onPostExecute.
                    response = template.getForObject(url, XingProfileResponse.class);
                } catch (Exception e) {
                    Log.e(XingWebOAuthActivity.TAG, String.valueOf(e.getMessage()));
                }

                // Only the first user is loaded, and next requires the collection to hold at least
                // one user.
                if (response != null) {
                    // Load user data from the response
                    xingProfileData.loadFromUser(response.getUsers().iterator().next());
                }

                // Save data
                xingProfileData.saveToPreferences();

                CommonUtils.debugLog(XingWebOAuthActivity.TAG, "XingPostConnectTask:doInBackground: Current id set to "
                        + accessToken.getUserId());

            } else {
                Log.e(XingWebOAuthActivity.TAG, "XingPostConnectTask:doInBackground: Error in login response");
            }
        }

        return null;
    }

    @Override
    protected final void onPostExecute(final Void arg0) {
        activity.hideProgress();
        // Success is read from the shared ConnectionManager rather than from doInBackground, whose
        // result is always null.
        if (ConnectionManager.getInstance().isLoggedIn()) {
            activity.setResult(Activity.RESULT_OK);
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.error_on_first_login),
                    Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_CANCELED);
        }

        // Both outcomes finish the activity; the caller tells them apart by the result code.
        activity.finish();
    }

}
