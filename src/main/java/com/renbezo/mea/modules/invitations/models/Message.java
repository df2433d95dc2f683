package com.renbezo.mea.modules.invitations.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A message model. Used for invitations.
 */
public class Message {

  private static final String TAG = Message.class.getSimpleName();

  private String body;

  /**
   * Local UI state only. It is never read from or written to JSON, so every freshly parsed message
   * starts collapsed (false).
   */
  @JsonIgnore
  private boolean expand = false;

  /**
   * Returns whether the message is expanded or not.
   *
   * @return Whether the message is expanded or not.
   */
  @JsonIgnore
  public boolean isExpand() {
    return expand;
  }

  /**
   * Gets the body.
   *
   * @return The body.
   */
  public String getBody() {
    return body;
  }

  /**
   * Handle unknown attributes
   * @param key The key.
   * @param value The value.
   */
  @JsonAnySetter
  public void handleUnknown(String key, Object value) {
  }

  /**
   * Sets the body.
   *
   * @param body The body.
   */
  public void setBody(String body) {
    this.body = body;
  }

  /**
   * Sets whether the message is expanded or not.
   *
   * @param expand Whether the message is expanded or not.
   */
  @JsonIgnore
  public void setExpand(boolean expand) {
    this.expand = expand;
  }
}
