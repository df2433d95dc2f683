/*
 * Represents one exhibitor entry bound from JSON through plain setters. A few @JsonIgnore getters
 * derive display values: comma-joined categories and products, and an absolute logo address. These
 * derived values are not written back when the object is serialized. An exhibitor can reference an
 * EventDetailPremiumDocument for an attached file.
 */
package com.renbezo.mea.modules.eventdetail.models.premium;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EventDetailPremiumExhibitor {
    private final static String TAG = EventDetailPremiumExhibitor.class.getSimpleName();


    /**
     * Category and product lists stay null until JSON supplies them, unlike the empty-list
     * defaults used in the session and summary classes.
     */
    private List<String> categoryList;
    private String description;
    private EventDetailPremiumDocument document;
    private String email;
    private String hallBooth;
    private String location;
    private String logo;
    private String name;
    private String phone;
    private List<String> productList;
    private String shortDescription;
    private String shortName;
    private String uuid;
    private String webpage;
    private String xingpage;


    /**
     * Joins the category list with ", ", so ["Food","Tech"] gives "Food, Tech". An empty list
     * gives "" and a null list gives null, as StringUtils.join does.
     */
    @JsonIgnore
    public String getCategories() {
        return StringUtils.join(categoryList, ", ");
    }

    public List<String> getCategoryList() {
        return categoryList;
    }

    public String getDescription() {
        return description;
    }

    public EventDetailPremiumDocument getDocument() {
        return document;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Appends the logo path to the fixed published base with no separator in between, so a logo of
     * "/img/a.png" becomes the base followed by "/img/a.png". Returns null when no logo is set,
     * not the bare base.
     */
    @JsonIgnore
    public String getFullImageUrl() {
        return (logo != null) ? "https://eventguide.example/published" + logo : null;
    }





    public String getHallBooth() {
        return hallBooth;
    }

    public String getLocation() {
        return location;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getProductList() {
        return productList;
    }

    /**
     * Applies the same joining rule as getCategories to productList, including null for a null
     * list.
     */
    @JsonIgnore
    public String getProducts() {
        return StringUtils.join(productList, ", ");
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getShortName() {
        return shortName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWebpage() {
        return webpage;
    }

    public String getXingpage() {
        return xingpage;
    }


    /**
     * Receives every JSON property that has no setter, so unknown keys are accepted during
     * deserialization; the values are discarded.
     */
    @JsonAnySetter
    public void handleUnknown(String key, Object value) {

    }

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocument(EventDetailPremiumDocument document) {
        this.document = document;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHallBooth(String hallBooth) {
        this.hallBooth = hallBooth;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProductList(List<String> productList) {
        this.productList = productList;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    public void setXingpage(String xingpage) {
        this.xingpage = xingpage;
    }
}
