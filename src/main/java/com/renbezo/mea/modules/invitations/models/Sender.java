package com.renbezo.mea.modules.invitations.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * Sender model used for invitations.
 */
public class Sender {

  private static final String TAG = Sender.class.getSimpleName();

  /**
   * Matches the "display_name" JSON key. Other sender keys reach handleUnknown and are discarded.
   */
  private String display_name;

  /**
   * Gets the display name.
   *
   * @return The display name.
   */
  public String getDisplay_name() {
    return display_name;
  }

  /**
   * Handles unknown attributes
   * @param key The key.
   * @param value The value.
   */
  @JsonAnySetter
  public void handleUnknown(String key, Object value) {
  }

  /**
   * Sets the display name.
   *
   * @param display_name The display name.
   */
  public void setDisplay_name(String display_name) {
    this.display_name = display_name;
  }
}
