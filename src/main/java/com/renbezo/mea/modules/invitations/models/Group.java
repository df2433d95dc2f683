package com.renbezo.mea.modules.invitations.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * Base group model used for invitations.
 */
public class Group {

  private static final String TAG = Group.class.getSimpleName();

  /**
   * Field names match the snake_case JSON keys, so Jackson binds them through these getters and
   * setters. Renaming a field or accessor changes which key is read.
   */
  private String display_name;
  private String id;

  /**
   * Gets the display name.
   *
   * @return The display name.
   */
  public String getDisplay_name() {
    return display_name;
  }

  /**
   * Gets the id.
   *
   * @return The id.
   */
  public String getId() {
    return id;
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
   * Sets the display name.
   *
   * @param display_name The display name.
   */
  public void setDisplay_name(String display_name) {
    this.display_name = display_name;
  }

  /**
   * Sets the id.
   *
   * @param id The id.
   */
  public void setId(String id) {
    this.id = id;
  }
}
