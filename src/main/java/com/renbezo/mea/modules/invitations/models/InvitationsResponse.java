package com.renbezo.mea.modules.invitations.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.List;

/**
 * Response model for invitations.
 */
public class InvitationsResponse {

  private static final String TAG = InvitationsResponse.class.getSimpleName();

  /**
   * Stays null if the response has no "collection" key, so check before iterating. total is a
   * primitive and becomes 0 when absent.
   */
  private List<Invitation> collection;
  private int total;

  /**
   * Gets the collection.
   *
   * @return The collection
   */
  public List<Invitation> getCollection() {
    return collection;
  }

  /**
   * Gets the total.
   *
   * @return The total.
   */
  public int getTotal() {
    return total;
  }

  /**
   * Handle unknown attribute
   * @param key The key.
   * @param value The value.
   */
  @JsonAnySetter
  public void handleUnknown(String key, Object value) {
  }

  /**
   * Sets the collection.
   *
   * @param collection The collection.
   */
  public void setCollection(List<Invitation> collection) {
    this.collection = collection;
  }

  /**
   * Sets the total.
   *
   * @param total The total.
   */
  public void setTotal(int total) {
    this.total = total;
  }
}
