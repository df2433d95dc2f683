/*
 * ORMLite entity for an exhibitor at a premium event, stored in table premium_event_exhibitor and
 * keyed by the exhibitor's uuid. getFromJson copies the JSON model field by field and also builds
 * the nested PremiumEventDocument with the same event id. The location and document are foreign
 * references: this row stores only their ids, and ORMLite is asked to create the referenced rows
 * together with this one and to reload them on read. Implementing DescriptionDelegate and
 * FurtherInformationDelegate lets generic detail code read the descriptions and the attached
 * document without knowing the concrete type. getFromJson never sets the location, so it stays
 * null unless setLocation is called afterwards.
 */
package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumExhibitor;

@DatabaseTable(tableName = "premium_event_exhibitor")
public class PremiumEventExhibitor extends BaseModel implements DescriptionDelegate,
        FurtherInformationDelegate {

    /**
     * Public column names for queries; changing a value changes the schema and no longer matches
     * rows already stored.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_XING_EVENT_ID = "xing_event_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SHORT_NAME = "short_name";
    public static final String COLUMN_SHORT_DESCRIPTION = "short_desciption";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_BOOTH = "booth";
    public static final String COLUMN_PRODUCTS = "products";
    public static final String COLUMN_CATEGORIES = "categories";
    public static final String COLUMN_LOGO_URL = "logo_url";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_XING_PAGE = "xingpage";
    public static final String COLUMN_WEB_PAGE = "webpage";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_DOCUMENT = "document";

    private static final String TAG = PremiumEventExhibitor.class.getSimpleName();

    /**
     * Unique identifier (uuid) of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true, unique = true, canBeNull = false, index = true)
    private String id;

    /**
     * Owning event; required and indexed, so getFromJson's caller must supply a non-null id before
     * the exhibitor is saved.
     */
    @DatabaseField(columnName = COLUMN_XING_EVENT_ID, canBeNull = false, index = true)
    private String xingEventId;

    /**
     * Name of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    /**
     * Short Name of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_SHORT_NAME)
    private String shortName;

    /**
     * Short description of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_SHORT_DESCRIPTION)
    private String shortDescription;

    /**
     * Description of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    private String description;

    /**
     * Booth of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_BOOTH)
    private String booth;

    /**
     * Logo image of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_LOGO_URL)
    private String logoUrl;

    /**
     * Products of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_PRODUCTS)
    private String products;

    /**
     * Categories of the exhibitor.
     */
    @DatabaseField(columnName = COLUMN_CATEGORIES)
    private String categories;

    /**
     * This field and the next three contact fields are plain strings copied verbatim by
     * getFromJson, with no format checks.
     */
    @DatabaseField(columnName = COLUMN_XING_PAGE)
    private String xingpage;

    @DatabaseField(columnName = COLUMN_WEB_PAGE)
    private String webpage;

    @DatabaseField(columnName = COLUMN_EMAIL)
    private String email;

    @DatabaseField(columnName = COLUMN_PHONE)
    private String phone;

    /**
     * Stored as the location's id column; foreignAutoCreate asks ORMLite to create the referenced
     * location row along with this exhibitor, and foreignAutoRefresh reloads its full fields on
     * every read, with nesting capped at 3 levels.
     */
    @DatabaseField(columnName = COLUMN_LOCATION, foreign = true, canBeNull = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = PremiumEventLocation.COLUMN_ID, maxForeignAutoRefreshLevel = 3)
    private PremiumEventLocation location;

    /**
     * Same foreign handling as location but with the default refresh depth; null when the JSON had
     * no document, which canBeNull allows.
     */
    @DatabaseField(columnName = COLUMN_DOCUMENT, foreign = true, canBeNull = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = PremiumEventDocument.COLUMN_ID)
    private PremiumEventDocument document;

    public String getBooth() {
        return this.booth;
    }

    public String getCategories() {
        return this.categories;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    /**
     * Satisfies FurtherInformationDelegate; returns the auto-refreshed document or null.
     */
    @Override
    public PremiumEventDocument getDocument() {
        return this.document;
    }

    public String getEmail() {
        return this.email;
    }

    public String getId() {
        return this.id;
    }

    public PremiumEventLocation getLocation() {
        return this.location;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getProducts() {
        return this.products;
    }

    @Override
    public String getShortDescription() {
        return this.shortDescription;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getWebpage() {
        return this.webpage;
    }

    public String getXingEventId() {
        return this.xingEventId;
    }

    public String getXingpage() {
        return this.xingpage;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDocument(PremiumEventDocument document) {
        this.document = document;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(PremiumEventLocation location) {
        this.location = location;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    public void setXingEventId(String xingEventId) {
        this.xingEventId = xingEventId;
    }

    public void setXingpage(String xingpage) {
        this.xingpage = xingpage;
    }

    /**
     * Null input yields null. The JSON uuid becomes the primary key, so re-mapping an exhibitor
     * with the same uuid overwrites the same row when it is saved.
     */
    public static PremiumEventExhibitor getFromJson(EventDetailPremiumExhibitor jsonExhibitor, String xingEventId) {
        final PremiumEventExhibitor result;
        if (jsonExhibitor == null) {
            result = null;
        } else {
            result = new PremiumEventExhibitor();

            result.setXingEventId(xingEventId);
            result.setId(jsonExhibitor.getUuid());
            result.setName(jsonExhibitor.getName());
            result.setDescription(jsonExhibitor.getDescription());
            result.setShortDescription(jsonExhibitor.getShortDescription());
            // Source and target names differ here: booth comes from getHallBooth and logoUrl from
            // getFullImageUrl.
            result.setBooth(jsonExhibitor.getHallBooth());
            result.setLogoUrl(jsonExhibitor.getFullImageUrl());
            result.setProducts(jsonExhibitor.getProducts());
            result.setCategories(jsonExhibitor.getCategories());
            result.setXingpage(jsonExhibitor.getXingpage());
            result.setWebpage(jsonExhibitor.getWebpage());
            result.setEmail(jsonExhibitor.getEmail());
            result.setPhone(jsonExhibitor.getPhone());
            result.setShortName(jsonExhibitor.getShortName());

            // The nested document gets the same event id as its exhibitor; a missing JSON document
            // maps to null and leaves the foreign column empty.
            final PremiumEventDocument document = PremiumEventDocument.getFromJson(jsonExhibitor.getDocument(), xingEventId);
            result.setDocument(document);
        }

        return result;
    }


}
