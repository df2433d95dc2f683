/*
 * Read-only view of a place: name and postal parts, plus boxed coordinates that may be null.
 */
package com.renbezo.mea.common.location;

public interface Address {

    public String getName();

    public String getZip();

    public String getCity();

    public String getStreet();

    public Float getLongitude();

    public Float getLatitude();
}
