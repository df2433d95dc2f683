/*
 * Builds a POST that adds a comment to an event. The constructor fills the event id into the URI
 * template and stores a body map built from the text and the anonymous flag. loadDataFromNetwork
 * sends that body and maps the reply to PostAddCommentResponse.
 */
package com.renbezo.mea.modules.comments.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.comments.models.Comment;
import com.renbezo.mea.modules.comments.models.PostAddCommentResponse;

import java.util.Map;

public class PostCommentRequest extends XingRequest<PostAddCommentResponse, Comment> {

    private static final String TAG = PostCommentRequest.class.getSimpleName();

    private static final String URI = "https://api.social.example/vendor/events/mea/events/{event_id}/comments";

    private static final String VAR_EVENT_ID = "event_id";

    public PostCommentRequest(String eventId, String text, boolean anonymous) {
        super(PostAddCommentResponse.class, URI);

        addVariable(VAR_EVENT_ID, eventId);

        // The body's keys and shape come from Comment, so any change to the posted format belongs
        // there rather than here.
        Map<String, Comment> postMap = Comment.getMapToPostComment(anonymous, text);

        addBody(postMap);
    }

    @Override
    public PostAddCommentResponse loadDataFromNetwork() {
        return restOperations().postForObject(getRequestUri(), getPostBody(), PostAddCommentResponse.class);
    }
}
