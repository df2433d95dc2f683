/*
 * Sends deny, add and accept contact requests through the calling activity's spice manager. It
 * reports the outcome by running a ResultHolder supplied by the caller on the main thread. All
 * three methods follow one pattern. An empty user id runs the failure holder at once and sends
 * nothing. Otherwise inProgress is raised and the request is queued. Each listener then clears
 * inProgress, stores the exception or response in the matching holder and runs it. The single
 * inProgress flag is shared by all three methods, so when calls overlap, whichever finishes first
 * clears it.
 */
package com.renbezo.mea.common;

import android.util.Log;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.renbezo.mea.R;
import com.renbezo.mea.modules.eventdetail.requests.AcceptIncomingContactRequestsRequest;
import com.renbezo.mea.modules.eventdetail.requests.DenyIncomingContactRequestsRequest;
import com.renbezo.mea.modules.eventdetail.requests.PostAddContactRequest;
import com.renbezo.mea.tracking.omniture.OmnitureTracker;

public class ContactRequestManager {

  static final String tag = ContactRequestManager.class.getSimpleName();

  /**
   * Raised when a request is queued and lowered in either callback; it stays unchanged on the
   * empty-id path.
   */
  public boolean inProgress = false;

  public final void denyRequest(final MeaBaseActivity activity, final String userIdString,
    final ResultHolder<String> failureTarget, final ResultHolder<String> successTarget) {

    // No request is sent and inProgress is not touched; failureTarget runs without setException
    // being called.
    if (!CommonUtils.isNotEmptyString(userIdString)) {
      CommonUtils.runOnMainThread(failureTarget);

    } else {

      inProgress = true;
      DenyIncomingContactRequestsRequest denyIncomingContactRequestsRequest = new DenyIncomingContactRequestsRequest(userIdString);
      activity.spiceManager.execute(denyIncomingContactRequestsRequest, new RequestListener<String>() {

        @Override
        public final void onRequestFailure(SpiceException requestException) {
          Toast.makeText(activity, "Could not deny contact request", Toast.LENGTH_SHORT).show();
          Log.e(tag, "onRequestFailure: Error=" + requestException.getMessage());
          inProgress = false;
          // The exception is stored before the holder is run, so the holder already has it when it
          // executes.
          failureTarget.setException(requestException);
          CommonUtils.runOnMainThread(failureTarget);
        }

        @Override
        public final void onRequestSuccess(String requestResult) {
          inProgress = false;
          // The response string is stored before the holder is posted to the main thread.
          successTarget.setResponse(requestResult);

          CommonUtils.runOnMainThread(successTarget);
        }
      });
    }
  }

  public final void addRequest(final MeaBaseActivity activity, final String userIdString,
    final String message, final ResultHolder<String> failureTarget, final ResultHolder<String> successTarget) {

    if (!CommonUtils.isNotEmptyString(userIdString)) {
      CommonUtils.runOnMainThread(failureTarget);

    } else {

      inProgress = true;
      // The tracking event fires when the request is queued, before its outcome is known, so
      // failed sends are counted too.
      OmnitureTracker.trackContactRequestSent();
      PostAddContactRequest addContactRequest = new PostAddContactRequest(userIdString, message);
      activity.spiceManager.execute(addContactRequest, new RequestListener<String>() {

        @Override
        public final void onRequestFailure(SpiceException requestException) {
          // Unlike deny and accept, the failure text here comes from a string resource.
          Toast.makeText(activity, activity.getString(R.string.contact_request_not_allowed), Toast.LENGTH_SHORT).show();
          Log.e(tag, "error=" + requestException.getMessage());
          inProgress = false;
          failureTarget.setException(requestException);
          CommonUtils.runOnMainThread(failureTarget);
        }

        @Override
        public final void onRequestSuccess(String requestResult) {
          inProgress = false;
          successTarget.setResponse(requestResult);
          CommonUtils.runOnMainThread(successTarget);
        }
      });
    }
  }

  public final void acceptRequest(final MeaBaseActivity activity, final String userIdString,
    final ResultHolder<String> failureTarget, final ResultHolder<String> successTarget) {

    if (!CommonUtils.isNotEmptyString(userIdString)) {
      CommonUtils.runOnMainThread(failureTarget);

    } else {

      inProgress = true;
      // Same flow as denyRequest, only with the accept request type.
      AcceptIncomingContactRequestsRequest acceptIncomingContactRequestsRequest = new AcceptIncomingContactRequestsRequest(userIdString);
      activity.spiceManager.execute(acceptIncomingContactRequestsRequest, new RequestListener<String>() {

        @Override
        public final void onRequestFailure(SpiceException requestException) {
          Toast.makeText(activity, "Could not accept contact request", Toast.LENGTH_SHORT).show();
          Log.e(tag, "onRequestFailure: Error=" + requestException.getMessage());
          inProgress = false;
          failureTarget.setException(requestException);
          CommonUtils.runOnMainThread(failureTarget);
        }

        @Override
        public final void onRequestSuccess(String requestResult) {
          inProgress = false;
          successTarget.setResponse(requestResult);

          CommonUtils.runOnMainThread(successTarget);
        }
      });
    }
  }
}
