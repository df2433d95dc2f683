/*
 * Jackson model for the entries of the profile commonalities: lists of haves, wants, interests,
 * industries, past companies and titles, plus single city and company values.
 * CommonalityProfile.isEmpty reads five of the lists to decide whether the profile section has
 * content; city, company and title play no part in that check.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.List;

public class CommonalityProfileItems implements Serializable {

    private static final String TAG = CommonalityProfileItems.class.getSimpleName();

    /**
     * Any list may be null when its key is missing; getters return null then, and
     * CommonalityProfile.isEmpty goes through isNotEmptyCollection rather than calling size().
     */
    private List<String> haves;
    private List<String> wants;
    private List<String> interests;
    /**
     * Unlike the list fields, city and company hold one value each.
     */
    private String city;
    private String company;
    private List<String> industries;
    private List<String> pastCompanies;
    /**
     * Holds a list of strings like the other list fields; CommonalityProfile.isEmpty does not look
     * at it.
     */
    private List<String> title;

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Getter And Setters
    // -----------------------------------------------------------------------------------------------------------------------

    public String getCity() {

        return city;
    }

    public String getCompany() {

        return company;
    }

    public List<String> getHaves() {

        return haves;
    }

    public List<String> getIndustries() {

        return industries;
    }

    public List<String> getInterests() {

        return interests;
    }

    public List<String> getPastCompanies() {

        return pastCompanies;
    }

    public List<String> getTitle() {

        return title;
    }

    public List<String> getWants() {

        return wants;
    }

    /**
     * Jackson passes each key without a matching setter here; nothing is written to a field, so
     * such keys are dropped and parsing continues.
     */
    @JsonAnySetter
    public void handleUnknown(String name, Object value) {

        StringBuilder builder = new StringBuilder("unkown property: ");
        builder.append(name)
               .append("=")
               .append(value);
    }

    public void setCity(String city) {

        this.city = city;
    }

    public void setCompany(String company) {

        this.company = company;
    }

    /**
     * Setters store the given list reference as is, so later changes to that list show through the
     * getters.
     */
    public void setHaves(List<String> haves) {

        this.haves = haves;
    }

    public void setIndustries(List<String> industries) {

        this.industries = industries;
    }

    public void setInterests(List<String> interests) {

        this.interests = interests;
    }

    public void setPastCompanies(List<String> pastCompanies) {

        this.pastCompanies = pastCompanies;
    }

    public void setTitle(List<String> title) {

        this.title = title;
    }

    public void setWants(List<String> wants) {

        this.wants = wants;
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Getter And Setters
    // -----------------------------------------------------------------------------------------------------------------------

    // -----------------------------------------------------------------------------------------------------------------------
    // region - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------

    @Override
    public String toString() {

        // Prints every field, lists through their own toString, with a null field shown as the
        // text null.
        return "CommonalityProfileItems{" +
                "haves=" + haves +
                ", wants=" + wants +
                ", interests=" + interests +
                ", city=" + city +
                ", company=" + company +
                ", industries=" + industries +
                ", pastCompanies=" + pastCompanies +
                ", title=" + title +
                '}';
    }

    // -----------------------------------------------------------------------------------------------------------------------
    // endregion - Overrides and Implementations
    // -----------------------------------------------------------------------------------------------------------------------
}
