/*
 * Holds the parsed profile reply that Jackson fills through the setters, one class per JSON
 * object: the wrapper's users list holds User objects, and each User refers to two Address
 * objects, a ProfessionalExperience with Company and Award lists, and an EducationalBackground
 * with School entries. JSON keys come from the accessor names, so setDisplay_name binds the key
 * "display_name", and renaming a getter or setter changes the key it binds. The classes share no
 * state and need no call order. Object fields stay null for any key the reply leaves out. Every
 * nested type is Serializable because Java serialization of the tree walks each field in turn.
 */
package com.renbezo.mea.modules.userprofile.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.models.PhotoUrls;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The model used to wrap the response of a GET /v1/users/{id} request: {"users":[{...}]}. Only the
 * first user is read by the callers. Unknown keys are ignored on every level.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class XingProfileResponse implements Serializable {

    /**
     * Stays null when the reply has no "users" key, and is an empty list for "users":[]; code that
     * reads the first user has to check both cases before get(0).
     */
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        // The list is stored as given, not copied, so later changes to it show through getUsers.
        this.users = users;
    }

    /**
     * Builds its text from each list element's toString, so logging the response prints every
     * nested User, Address and Company in full.
     */
    @Override
    public String toString() {
        return "XingProfileResponse{" +
                "users=" + users +
                '}';
    }

    /**
     * One profile. languages maps a language code (e.g. "de") to its level (NATIVE, FLUENT, GOOD,
     * BASIC); badges only matter as empty or not.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User implements Serializable {

        /**
         * These private fields get their JSON keys only through the accessors: Jackson binds
         * setPermalink to "permalink" and setPhoto_urls to "photo_urls".
         */
        private String id;
        private String display_name;
        private String permalink;
        private PhotoUrls photo_urls;
        /**
         * A missing key leaves null while "badges":[] leaves an empty list, so a check for no
         * badges has to treat both the same way.
         */
        private List<String> badges;
        private String wants;
        private String haves;
        private String interests;
        private String organisation_member;
        /**
         * Jackson's default Map keeps the reply's key order; the field is null when the reply has
         * no languages key.
         */
        private Map<String, String> languages;
        /**
         * Both addresses use the same nested Address type; only the JSON key, "private_address" or
         * "business_address", decides which field a value fills.
         */
        private Address private_address;
        private Address business_address;
        /**
         * Null when the reply has no professional_experience key; the company and award parts
         * inside it can also be null on their own.
         */
        private ProfessionalExperience professional_experience;
        private EducationalBackground educational_background;

        public List<String> getBadges() {
            return badges;
        }

        public Address getBusiness_address() {
            return business_address;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public EducationalBackground getEducational_background() {
            return educational_background;
        }

        public String getHaves() {
            return haves;
        }

        public String getId() {
            return id;
        }

        public String getInterests() {
            return interests;
        }

        public Map<String, String> getLanguages() {
            return languages;
        }

        public String getOrganisation_member() {
            return organisation_member;
        }

        public String getPermalink() {
            return permalink;
        }

        public PhotoUrls getPhoto_urls() {
            return photo_urls;
        }

        public Address getPrivate_address() {
            return private_address;
        }

        public ProfessionalExperience getProfessional_experience() {
            return professional_experience;
        }

        public String getWants() {
            return wants;
        }

        public void setBadges(List<String> badges) {
            this.badges = badges;
        }

        public void setBusiness_address(Address business_address) {
            this.business_address = business_address;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public void setEducational_background(EducationalBackground educational_background) {
            this.educational_background = educational_background;
        }

        public void setHaves(String haves) {
            this.haves = haves;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInterests(String interests) {
            this.interests = interests;
        }

        public void setLanguages(Map<String, String> languages) {
            this.languages = languages;
        }

        public void setOrganisation_member(String organisation_member) {
            this.organisation_member = organisation_member;
        }

        public void setPermalink(String permalink) {
            this.permalink = permalink;
        }

        public void setPhoto_urls(PhotoUrls photo_urls) {
            this.photo_urls = photo_urls;
        }

        public void setPrivate_address(Address private_address) {
            this.private_address = private_address;
        }

        public void setProfessional_experience(ProfessionalExperience professional_experience) {
            this.professional_experience = professional_experience;
        }

        public void setWants(String wants) {
            this.wants = wants;
        }

        @Override
        public String toString() {
            // Strings are wrapped in quotes even when null, so a user with id "abc" and no display
            // name prints as User{id='abc', display_name='null', ...}; nested objects print
            // through their own toString without quotes.
            return "User{" +
                    "id='" + id + '\'' +
                    ", display_name='" + display_name + '\'' +
                    ", permalink='" + permalink + '\'' +
                    ", photo_urls=" + photo_urls +
                    ", badges=" + badges +
                    ", wants='" + wants + '\'' +
                    ", haves='" + haves + '\'' +
                    ", interests='" + interests + '\'' +
                    ", organisation_member='" + organisation_member + '\'' +
                    ", languages=" + languages +
                    ", private_address=" + private_address +
                    ", business_address=" + business_address +
                    ", professional_experience=" + professional_experience +
                    ", educational_background=" + educational_background +
                    '}';
        }
    }

    /**
     * The primary company comes first on screen, then the others in response order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProfessionalExperience implements Serializable {

        /**
         * Null when the key is absent, independently of non_primary_companies, so either part can
         * be missing while the other is present.
         */
        private Company primary_company;
        private List<Company> non_primary_companies;
        private List<Award> awards;

        public List<Award> getAwards() {
            return awards;
        }

        public List<Company> getNon_primary_companies() {
            return non_primary_companies;
        }

        public Company getPrimary_company() {
            return primary_company;
        }

        public void setAwards(List<Award> awards) {
            this.awards = awards;
        }

        public void setNon_primary_companies(List<Company> non_primary_companies) {
            this.non_primary_companies = non_primary_companies;
        }

        public void setPrimary_company(Company primary_company) {
            this.primary_company = primary_company;
        }

        @Override
        public String toString() {
            return "ProfessionalExperience{" +
                    "primary_company=" + primary_company +
                    ", non_primary_companies=" + non_primary_companies +
                    ", awards=" + awards +
                    '}';
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EducationalBackground implements Serializable {

        /**
         * Schools are objects with dates while qualifications are bare strings; an absent key
         * leaves either list null.
         */
        private List<School> schools;
        private List<String> qualifications;

        public List<String> getQualifications() {
            return qualifications;
        }

        public List<School> getSchools() {
            return schools;
        }

        public void setQualifications(List<String> qualifications) {
            this.qualifications = qualifications;
        }

        public void setSchools(List<School> schools) {
            this.schools = schools;
        }

        @Override
        public String toString() {
            return "EducationalBackground{" +
                    "schools=" + schools +
                    ", qualifications=" + qualifications +
                    '}';
        }
    }

    /**
     * Dates are "yyyy-MM" or "yyyy"; a null end date means up to today.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Company implements Serializable {

        private String name;
        private String title;
        /**
         * Kept as the raw strings from the reply and never parsed here, so "2012" and "2012-05"
         * arrive exactly as given.
         */
        private String begin_date;
        private String end_date;

        public String getBegin_date() {
            return begin_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String toString() {
            return "Company{" +
                    "name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", begin_date='" + begin_date + '\'' +
                    ", end_date='" + end_date + '\'' +
                    '}';
        }
    }

    /**
     * Dates are "yyyy-MM" or "yyyy"; a null end date means up to today.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class School implements Serializable {

        private String name;
        private String subject;
        /**
         * Same layout as Company, with subject in place of title; the two classes share no code,
         * so a field added to one is not added to the other.
         */
        private String begin_date;
        private String end_date;

        public String getBegin_date() {
            return begin_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getName() {
            return name;
        }

        public String getSubject() {
            return subject;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        @Override
        public String toString() {
            return "School{" +
                    "name='" + name + '\'' +
                    ", subject='" + subject + '\'' +
                    ", begin_date='" + begin_date + '\'' +
                    ", end_date='" + end_date + '\'' +
                    '}';
        }
    }

    /**
     * date_awarded is a year; 0 means unknown.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Award implements Serializable {

        private String name;
        /**
         * A primitive int, so a reply without date_awarded leaves Java's default 0, the unknown
         * value described above.
         */
        private int date_awarded;

        public int getDate_awarded() {
            return date_awarded;
        }

        public String getName() {
            return name;
        }

        public void setDate_awarded(int date_awarded) {
            this.date_awarded = date_awarded;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Prints date_awarded as a bare number, 0 included, with nothing that marks the
            // unknown case.
            return "Award{" +
                    "name='" + name + '\'' +
                    ", date_awarded=" + date_awarded +
                    '}';
        }
    }

    /**
     * A private or business address with its contact numbers. Phone numbers come pipe-separated,
     * e.g. "49|30|1234567"; country is an ISO code such as "DE". As a location Address it has no
     * name and no coordinates.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address implements com.renbezo.mea.common.location.Address, Serializable {

        /**
         * Email, phone, mobile and fax stay the raw strings from the reply; nothing in this class
         * splits the numbers at the pipes.
         */
        private String email;
        private String mobile_phone;
        private String phone;
        private String fax;
        private String city;
        private String street;
        private String country;
        private String zip_code;

        /**
         * getCity and getStreet serve both the location interface and Jackson, so they also name
         * the "city" and "street" properties when an Address is written as JSON.
         */
        @Override
        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getEmail() {
            return email;
        }

        public String getFax() {
            return fax;
        }

        @JsonIgnore
        @Override
        public Float getLatitude() {
            return null;
        }

        @JsonIgnore
        @Override
        public Float getLongitude() {
            return null;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        @JsonIgnore
        @Override
        public String getName() {
            return null;
        }

        public String getPhone() {
            return phone;
        }

        @Override
        public String getStreet() {
            return street;
        }

        /**
         * Returns the same field as getZip_code; the ignore keeps the JSON to a single "zip_code"
         * key instead of writing the value twice as "zip" and "zip_code".
         */
        @JsonIgnore
        @Override
        public String getZip() {
            return zip_code;
        }

        public String getZip_code() {
            return zip_code;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public void setMobile_phone(String mobile_phone) {
            this.mobile_phone = mobile_phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setZip_code(String zip_code) {
            this.zip_code = zip_code;
        }

        /**
         * Lists only the eight stored fields; the interface values for name, latitude and
         * longitude, which are always null here, are left out.
         */
        @Override
        public String toString() {
            return "Address{" +
                    "email='" + email + '\'' +
                    ", mobile_phone='" + mobile_phone + '\'' +
                    ", phone='" + phone + '\'' +
                    ", fax='" + fax + '\'' +
                    ", city='" + city + '\'' +
                    ", street='" + street + '\'' +
                    ", country='" + country + '\'' +
                    ", zip_code='" + zip_code + '\'' +
                    '}';
        }
    }
}
