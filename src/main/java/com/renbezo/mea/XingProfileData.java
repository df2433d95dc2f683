/*
 * Holds the signed-in user's profile in public fields. User id, premium status and display name
 * round-trip through the application's shared preferences under constant keys. Permalink and photo
 * urls live only in memory and are filled from a profile response by loadFromUser.
 * loadFromSharedPreferences needs application.preferences to be assigned first, which
 * MeaApplication.onCreate does.
 */
package com.renbezo.mea;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.models.PhotoUrls;
import com.renbezo.mea.modules.userprofile.models.XingProfileResponse;

import java.util.Collections;

public class XingProfileData {

  public String xingUserId;
  public String premiumStatus;
  public String permalink;
  public PhotoUrls photoUrls;
  public String displayName;
  private final String tag;
  final MeaApplication application;

  private final String userIdKey;
  private final String premiumStatusKey;
  private final String displayNameKey;

  public XingProfileData(MeaApplication application) {
    this.application = application;
    this.tag = XingProfileData.class.getSimpleName();

    this.userIdKey = "user.id";
    this.premiumStatusKey = "user.premium_status";
    this.displayNameKey = "user.displayname";
  }

  /**
   * apply writes asynchronously, and putString with a null field removes that key instead of
   * storing a value.
   */
  public final void saveToPreferences() {
    application.preferences
            .edit()
            .putString(userIdKey, xingUserId)
            .putString(premiumStatusKey, premiumStatus)
            .putString(displayNameKey, displayName).apply();

  }

  final void loadFromSharedPreferences() {
    // A key that was never saved, or was removed, loads as null.
    xingUserId = application.preferences.getString(userIdKey, null);
    premiumStatus = application.preferences.getString(premiumStatusKey, null);
    displayName = application.preferences.getString(displayNameKey, null);
  }

  public final void loadFromUser(XingProfileResponse.User xingUser) {
    this.permalink = xingUser.getPermalink();
    this.photoUrls = xingUser.getPhoto_urls();
    this.displayName = xingUser.getDisplay_name();

    // A badge collection that passes CommonUtils.isNotEmptyCollection sets "premium"; anything
    // else sets "basic".
    if (CommonUtils.isNotEmptyCollection(xingUser.getBadges())) {
      this.premiumStatus = "premium";
    } else {
      this.premiumStatus = "basic";
    }
  }

  public final void setXingUserId(String xingUserId) {
    this.xingUserId = xingUserId;
  }

  public final boolean isComplete() {
    // Completeness depends only on the permalink and the photo urls; id, status and display name
    // are not checked.
    boolean permalinkNotEmpty = CommonUtils.isEachElementNotEmpty(Collections.singletonList(permalink));
    boolean urlsNotNull = photoUrls != null;
    return permalinkNotEmpty && urlsNotNull;
  }

  @Override
  public String toString() {
    return "MyXingProfileData{" +
            "TAG='" + tag + '\'' +
            ", SHARED_PREF_KEY_USER_ID='" + userIdKey + '\'' +
            ", xingUserId='" + xingUserId + '\'' +
            ", premiumStatus=" + premiumStatus +
            ", photoUrls=" + photoUrls +
            ", xingUserDisplayName=" + displayName +
            '}';
  }
}
