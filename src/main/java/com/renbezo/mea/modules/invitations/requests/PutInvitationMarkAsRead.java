package com.renbezo.mea.modules.invitations.requests;

import com.renbezo.mea.common.XingRequest;

/**
 * Request to set an invitation to read.
 */
public class PutInvitationMarkAsRead extends XingRequest<String, Object> {

  private static final String URI = "https://api.service.example/vendor/events/mea/notifications/{notification_id}/mark_as_read";
  private static final String VAR_NOTIFICATION_ID = "notification_id";


  public PutInvitationMarkAsRead(String invitationId) {
    super(String.class, URI);
    addVariable(VAR_NOTIFICATION_ID, invitationId);
  }

  @Override
  public String loadDataFromNetwork() {
    // PUT with no body, since the id is in the path. Always yields null.
    restOperations().put(getRequestUri(), null);

    return null;
  }
}
