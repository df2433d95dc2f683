/*
 * Read-only contract for a person's profile strings: name, title, company, job position, city,
 * image URLs and getXingUserId.
 */
package com.renbezo.mea.db.models;

public interface BasisInformationDelegate {
    public String getCity();
    public String getCompany();
    public String getFullImageUrl();
    public String getJobPosition();
    public String getName();
    public String getPhotoUrl();
    public String getTitle();
    public String getXingUserId();
}
