package com.renbezo.mea.modules.invitations.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.common.models.Participation;

/**
 * Declines an event (participation).
 */
public class PostParticipationStatusNoRequest extends XingRequest<String, Object> {

  private static final String TAG = PostParticipationStatusNoRequest.class.getSimpleName();

  private static final String URI = "https://api.service.example/vendor/events/mea/events/{event_id}/participants";

  private static final String VAR_EVENT_ID = "event_id";
  private static final String PARAM_RID = "rid";
  private static final String PARAM_PARTICIPATION = "participation";
  private static final String RID = "me";

  public PostParticipationStatusNoRequest(String eventId) {
    super(String.class, URI);

    addVariable(VAR_EVENT_ID, eventId);
    // "me" selects the signed-in user. The decline is sent through query parameters, not a body.
    addParameter(PARAM_RID, RID);
    addParameter(PARAM_PARTICIPATION, Participation.NO.getValue());
  }

  @Override
  public String loadDataFromNetwork() {
    // The body is null because the event id travels in the path and the status in the query.
    return restOperations().postForObject(getRequestUri(), null, String.class);

  }
}
