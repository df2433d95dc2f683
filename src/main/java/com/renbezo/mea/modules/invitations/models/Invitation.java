package com.renbezo.mea.modules.invitations.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;

import java.util.Date;

/**
 * Invitation model
 */
public class Invitation {

  private static final String TAG = Invitation.class.getSimpleName();

  /**
   * Field names double as JSON keys. Keys without a matching setter go to handleUnknown, which
   * drops them, so new server fields don't make parsing fail.
   */
  private Company company;
  private Date created_at;
  private EventDiscoveryListItem event;
  private Group group;
  private String id;
  private Message message;
  private Sender sender;
  /**
   * A primitive defaults to false, so an invitation whose JSON lacks "read" is treated as unread.
   */
  private boolean read;

  /**
   * Gets the company.
   *
   * @return The company
   */
  public Company getCompany() {
    return company;
  }

  /**
   * Gets the created at field.
   *
   * @return The created at field.
   */
  public Date getCreated_at() {
    return created_at;
  }

  /**
   * Gets the event.
   *
   * @return The event.
   */
  public EventDiscoveryListItem getEvent() {
    return event;
  }

  /**
   * Gets the group.
   *
   * @return The group
   */
  public Group getGroup() {
    return group;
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
   * Gets the message
   *
   * @return The message.
   */
  public Message getMessage() {
    return message;
  }

  /**
   * Gets the sender.
   *
   * @return The sender.
   */
  public Sender getSender() {
    return sender;
  }

  /**
   * Whether the notification has been read.
   *
   * @return The notification has been read.
   */
  public boolean isRead() {
    return read;
  }

  /**
   * Whether the notification is unread.
   *
   * @return The notification is unread.
   */
  @JsonIgnore
  public boolean isUnread() {
    // Ignored by Jackson so that serializing doesn't emit a separate "unread" property. It is
    // always the negation of read, so there is no second flag to keep in sync.
    return !read;
  }

  /**
   * Sets the company.
   *
   * @param company The company.
   */
  public void setCompany(Company company) {
    this.company = company;
  }

  /**
   * Sets the created at field.
   *
   * @param created_at The created at field.
   */
  public void setCreated_at(Date created_at) {
    this.created_at = created_at;
  }

  /**
   * Sets the event.
   *
   * @param event The event.
   */
  public void setEvent(EventDiscoveryListItem event) {
    this.event = event;
  }

  /**
   * Sets the group.
   *
   * @param group The group.
   */
  public void setGroup(Group group) {
    this.group = group;
  }

  /**
   * Sets the id.
   *
   * @param id The id.
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Sets the message.
   *
   * @param message The message.
   */
  public void setMessage(Message message) {
    this.message = message;
  }

  /**
   * Sets whether the notification has been read.
   *
   * @param read The notification has been read.
   */
  public void setRead(boolean read) {
    this.read = read;
  }

  /**
   * Sets the sender.
   *
   * @param sender The sender.
   */
  public void setSender(Sender sender) {
    this.sender = sender;
  }

  /**
   * Handle unknown attributes
   * @param key The name.
   * @param value The value.
   */
  @JsonAnySetter
  public void handleUnknown(String key, Object value) {
  }
}
