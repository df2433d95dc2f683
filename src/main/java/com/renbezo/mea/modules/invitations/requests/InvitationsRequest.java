package com.renbezo.mea.modules.invitations.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.invitations.models.InvitationsResponse;

/**
 * Request to load invitations.
 */
public class InvitationsRequest  extends XingRequest<InvitationsResponse, Object> {

  private static final String TAG = InvitationsRequest.class.getSimpleName();

  private static final String URI = "https://api.service.example/vendor/events/mea/notifications";

  private static final String PARAM_LIMIT = "limit";
  private static final String PARAM_READ = "read";
  private static final String PARAM_TIME = "time";
  private static final String PARAM_TYPE = "type";
  private static final String PARAM_ANSWERED = "answered";
  private static final String PARAM_OFFSET = "offset";

  /**
   * Page size. Callers step offset by this value, for example 0, 10, 20.
   */
  private static final int LIMIT = 10;
  private static final String READ =  "all";
  private static final String TIME = "upcoming";
  private static final String TYPE = "invitation";
  private static final String ANSWERED = "unanswered";

  public InvitationsRequest(int offset) {
    super(InvitationsResponse.class, URI);
    addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
    // Fixed filters: any read state, upcoming, type invitation, unanswered. Only the offset varies
    // between requests.
    addParameter(PARAM_READ, READ);
    addParameter(PARAM_TIME, TIME);
    addParameter(PARAM_TYPE, TYPE);
    addParameter(PARAM_ANSWERED, ANSWERED);
    addParameter(PARAM_OFFSET, String.valueOf(offset));
  }

  @Override
  public InvitationsResponse loadDataFromNetwork() {
    return restOperations().getForObject(getRequestUri(), InvitationsResponse.class);
  }
}
