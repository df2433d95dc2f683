package com.renbezo.mea.modules.invitations.requests;

import com.renbezo.mea.common.XingRequest;

/**
 * Deletes an invitation.
 */
public class DeleteInvitationRequest extends XingRequest<String, Object> {

  private static final String TAG = DeleteInvitationRequest.class.getSimpleName();

  private static final String URI = "https://api.service.example/vendor/events/mea/notifications/{notification_id}";
  private static final String VAR_NOTIFICATION_ID = "notification_id";

  /**
   * Constructor.
   *
   * @param invitationId The invitation id.
   */
  public DeleteInvitationRequest(String invitationId) {
    super(String.class, URI);
    // String.valueOf turns a null id into the text "null", so the URI still gets built.
    addVariable(VAR_NOTIFICATION_ID, String.valueOf(invitationId));
  }

  @Override
  public String loadDataFromNetwork() {
    restOperations().delete(getRequestUri());

    // DELETE returns no body, so this always yields null despite the String result type.
    return null;
  }
}
