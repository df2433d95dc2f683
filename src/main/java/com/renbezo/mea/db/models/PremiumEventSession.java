package com.renbezo.mea.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.db.BaseModel;
import com.renbezo.mea.modules.eventdetail.models.premium.EventDetailPremiumSession;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.joda.time.DateTime;

/**
 * Diese Klasse spezifiziert eine Premium-Session die zu einem Event gehört.
 * Die Liste mit Speakern wird nicht in der Datenbank gespeichert.
 */
@DatabaseTable(tableName = "premium_event_session")
public class PremiumEventSession extends BaseModel
        implements DescriptionDelegate, FurtherInformationDelegate {

    /* Columns */
    public static final String COLUMN_XING_EVENT_ID = "xing_event_id";
    /**
     * These names are the stored schema; renaming one detaches the existing data in that column
     * from the field.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_SHORT_DESCRIPTION = "short_desciption";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_ROOM = "room";
    public static final String COLUMN_START_DATE = "start_date";
    public static final String COLUMN_END_DATE = "end_date";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_TRACK = "trackProfileVisit";
    public static final String COLUMN_PDF_DOCUMENT = "pdf_document";
    public static final String COLUMN_LOCATION = "location";
    /* Das Datenfeld im Format dateInstanceFormate welches im GUI angezeigt wird. Volles Datum und kurze Uhrzeit */
    private static final DateFormat dateInstanceFormate = DateFormat.getDateTimeInstance(
            DateFormat.FULL, DateFormat.SHORT, Locale.getDefault());
    private static final String TAG = PremiumEventSession.class.getSimpleName();
    /**
     * Primary key. getFromJson fills it from the server session's uuid, so storing a session with
     * the same uuid again addresses the same row.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ID, unique = true, index = true, id = true)
    private String id;
    /**
     * Not null and indexed. getFromJson copies the event id the caller passes in.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_XING_EVENT_ID, index = true)
    private String xingEventId;
    @DatabaseField(columnName = COLUMN_PATH)
    private String path;
    @DatabaseField(columnName = COLUMN_TITLE)
    private String title;
    @DatabaseField(columnName = COLUMN_SHORT_DESCRIPTION)
    private String shortDescription;
    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    private String description;
    @DatabaseField(columnName = COLUMN_CATEGORY)
    private String category;
    @DatabaseField(columnName = COLUMN_ROOM)
    private String room;
    @DatabaseField(columnName = COLUMN_END_DATE)
    private Date enddate;
    @DatabaseField(columnName = COLUMN_START_DATE)
    private Date startdate;
    /**
     * Defaults to the moment this object was built; getFromJson leaves it unchanged.
     */
    @DatabaseField(columnName = COLUMN_TIME_STAMP)
    private Date timeStamp = new Date();
    /**
     * Track is mandatory. With foreignAutoCreate, ORMLite can insert the referenced track when the
     * session is created, and foreignAutoRefresh loads it on query, joined on the track's id
     * column.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_TRACK,
            foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = COLUMN_ID)
    private PremiumEventTrack track;
    /**
     * Location and document are optional but follow the same auto-create and auto-refresh rules as
     * the track.
     */
    @DatabaseField(canBeNull = true, columnName = COLUMN_LOCATION,
            foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = COLUMN_ID)
    private PremiumEventLocation location;
    @DatabaseField(canBeNull = true, columnName = COLUMN_PDF_DOCUMENT,
            foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true, foreignColumnName = COLUMN_ID)
    private PremiumEventDocument pdfDocument;

    /* Wird nicht in der Datenbank gespeichert. */
    private List<PremiumEventSpeaker> speakers = new ArrayList<>();

    /**
     * Extrahiert die distinct Session-Tage aus einer Liste von Sessions
     *
     * @param eventSessions als Liste von PremiumEventSession
     * @return die pro Session um 0 Uhr bereinigten Tage als Set (ohne Duplicate Values),
     * bei leerer Liste ein leeres Set
     */
    public static Set<AgendaSessionDate> getDistinctSessionDays(List<PremiumEventSession> eventSessions) {

        Set<AgendaSessionDate> result;

        // Empty input yields Collections.emptySet, which is immutable; only the non-empty path
        // returns a modifiable sorted set.
        if (!CommonUtils.isNotEmptyCollection(eventSessions)) {

            result = Collections.emptySet();
            return result;
        }

        // The TreeSet orders and de-duplicates by compareTo, which means by the day at midnight.
        // Sessions at 09:00 and 14:30 on the same day give one entry, and the days come out in
        // ascending order.
        result = new TreeSet<>();

        for (PremiumEventSession eventSession : eventSessions) {

            AgendaSessionDate agendaSessionDate = eventSession.getAgendaSessionDate();
            // A session with neither a start nor an end date has no agenda day and is left out of
            // the result.
            if (agendaSessionDate == null) {
                new StringBuilder("getDistinctSessionDays: session with id=").append(eventSession.getId())
                        .append(" doesn't have either start date or end date!");
                continue;
            }
            if (!result.contains(agendaSessionDate)) {
                result.add(agendaSessionDate);
            }
        }
        return result;
    }

    /**
     * Maps a server session into a new entity; null input gives null. Path, track, location and
     * speakers keep their defaults, and the track column is declared not-null, so a track must be
     * set before the row is stored.
     */
    public static PremiumEventSession getFromJson(EventDetailPremiumSession eventSession, String xingEvendId) {

        if (eventSession == null) {
            return null;
        }
        PremiumEventSession session = new PremiumEventSession();
        session.setId(eventSession.getUuid());
        session.setXingEventId(xingEvendId);
        session.setDescription(eventSession.getDescription());
        session.setShortDescription(eventSession.getShortDescription());
        session.setEnddate(eventSession.getEnddate());
        session.setStartdate(eventSession.getStartdate());
        session.setTitle(eventSession.getTitle());
        session.setCategory(eventSession.getCategory());
        session.setRoom(eventSession.getRoom());
        // The document is tied to the same event id as the session.
        session.setPdfDocument(PremiumEventDocument.getFromJson(eventSession.getDocument(), xingEvendId));
        return session;
    }

    /**
     * Wandelt ein Datum in ein GUI-gerechtes Format um
     *
     * @param date das Datum welches umgewandelt werden soll
     * @return im Format dateInstanceFormate. Bei null wird ein leerer String zurückgegeben
     */
    public static String getFullFormattedDateTimeForGUI(Date date) {

        // A null date gives an empty string rather than an exception.
        if (date == null) {
            return "";
        }

        // The format's locale is fixed to the default locale when the class loads, so later locale
        // changes are not reflected. The output is a full date plus a short time.
        return dateInstanceFormate.format(date);
    }

    /**
     * Erzeugt den Agenda-Tag dieser Session ohne Uhrzeit. Basis ist das Startdatum,
     * fehlt es, das Enddatum.
     *
     * @return ein {@link AgendaSessionDate} oder null, wenn weder Start- noch Enddatum gesetzt sind
     */
    public AgendaSessionDate getAgendaSessionDate() {

        AgendaSessionDate agendaSessionDate = null;
        if (startdate != null) {
            // The Date's milliseconds become a DateTime in the default time zone, so the agenda
            // day is the local day. For example, a start at 23:30 UTC falls on the next day at
            // UTC+1.
            agendaSessionDate = AgendaSessionDate.getInstance(new DateTime(startdate.getTime()));
        } else if (enddate != null) {
            agendaSessionDate = AgendaSessionDate.getInstance(new DateTime(enddate.getTime()));
        }
        return agendaSessionDate;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public PremiumEventDocument getDocument() {
        return pdfDocument;
    }

    public Date getEnddate() {
        return enddate;
    }

    public String getId() {
        return id;
    }

    public PremiumEventLocation getLocation() {
        return location;
    }

    public String getPath() {
        return path;
    }

    public String getRoom() {
        return room;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * Returns the live list, not a copy. It is not persisted, so after loading from the database
     * it stays empty until set.
     */
    public List<PremiumEventSpeaker> getSpeakers() {
        return speakers;
    }

    public Date getStartdate() {
        return startdate;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public PremiumEventTrack getTrack() {
        return track;
    }

    public String getXingEventId() {
        return xingEventId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocation(PremiumEventLocation location) {
        this.location = location;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPdfDocument(PremiumEventDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /**
     * Stores the given reference; null is accepted and replaces the default empty list.
     */
    public void setSpeakers(List<PremiumEventSpeaker> speakers) {
        this.speakers = speakers;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrack(PremiumEventTrack track) {
        this.track = track;
    }

    public void setXingEventId(String xingEventId) {
        this.xingEventId = xingEventId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append(COLUMN_ID, id)
                .append("xingEventId", xingEventId)
                .append(COLUMN_PATH, path)
                .append(COLUMN_TITLE, title)
                .append("shortDescription", shortDescription)
                .append(COLUMN_DESCRIPTION, description)
                .append(COLUMN_CATEGORY, category)
                .append(COLUMN_ROOM, room)
                .append("enddate", enddate)
                .append("startdate", startdate)
                .append("timeStamp", timeStamp)
                .append("speakers", speakers)
                .append(COLUMN_TRACK, track)
                .append(COLUMN_LOCATION, location)
                .append("pdfDocument", pdfDocument)
                .toString();
    }

    /**
     * Ein Tag der Agenda ohne Uhrzeit, mit dem Namen des Wochentags.
     */
    public static class AgendaSessionDate implements Serializable, Comparable<AgendaSessionDate> {

        /**
         * Date Format für die Ermittlung des Wochentagsnamens.
         */
        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EE");
        public int year;
        public int monthOfYear;
        public int dayOfMonth;
        public String weekday;
        /**
         * Der Tag um 0:00, zum Vergleichen. Wird von jedem Konstruktor gesetzt.
         */
        public DateTime dateTime;

        /**
         * The midnight DateTime is built in the default time zone, and compareTo relies on it.
         */
        public AgendaSessionDate(int year, int monthOfYear, int dayOfMonth, String weekday) {

            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
            this.weekday = weekday;
            dateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0);
        }

        /**
         * Only the calendar fields of the argument are kept, and weekday gets the fixed text
         * "TAG". Because equals and hashCode include weekday, an instance from here is not equal
         * to one from getInstance for the same day, although compareTo returns 0.
         */
        public AgendaSessionDate(DateTime dateTimeAsParam) {

            this.dayOfMonth = dateTimeAsParam.getDayOfMonth();
            this.monthOfYear = dateTimeAsParam.getMonthOfYear();
            this.year = dateTimeAsParam.getYear();
            this.weekday = "TAG";
            // DateTime zu Vergleichszwecken
            dateTime = new DateTime(year, monthOfYear, dayOfMonth, 0, 0);
        }

        /**
         * Erzeugt ein AgendaSessionDate Object mit den Parametern eines DateTime Objects.
         *
         * @param aDateTime Plattform Date Time Object
         * @return das AgendaSessionDate Object.
         */
        public static AgendaSessionDate getInstance(DateTime aDateTime) {

            // The weekday name uses the locale fixed when dateFormat was created; a name without a
            // dot is kept whole.
            Date laDateOfEventDay = new Date(aDateTime.getMillis());
            // Ermittlung des Wochentags in der Default-Locale, abgeschnitten vor dem ersten Punkt
            String weekday = StringUtils.substringBefore(dateFormat.format(laDateOfEventDay), ".");
            return new AgendaSessionDate(aDateTime.getYear(), aDateTime.getMonthOfYear(), aDateTime.getDayOfMonth(), weekday);
        }

        /**
         * Vergleicht, ob das angegebene Object "kleiner", "gleich" oder "größer" als dieses Object ist.<br>
         * Bei null wird "1" zurück gegeben, bei demselben Object "0", ansonsten entscheidet der Vergleich
         * der DateTime-Werte.
         *
         * @param marker Element welches verglichen werden soll.
         * @return negativ, 0 oder positiv
         */
        @Override
        public int compareTo(AgendaSessionDate marker) {
            // Ordering depends only on dateTime. Two instances for the same day compare as 0 even
            // when weekday differs, and a TreeSet keeps only one of them.
            if (marker == null) {
                // Erstes Objekt ist größer als das zweite
                return 1;
            } else if (this == null) {
                return -1;
            } else if (this == marker) {
                // Erstes und zweites Objekt sind identisch.
                return 0;
            }
            return this.dateTime.compareTo(marker.dateTime);
        }

        /**
         * Vergleicht zwei AgendaSessionDate Objekte anhand aller Datenfelder auf Gleichheit.
         *
         * @param marker das andere Objekt
         * @return true wenn das Object das gleiche ist, ansonsten false
         */
        @Override
        public boolean equals(Object marker) {

            // Equality needs every field, including weekday, to match. hashCode combines the same
            // fields, so equal objects hash alike.
            if (this == marker) return true;
            if (marker == null || getClass() != marker.getClass()) return false;

            AgendaSessionDate markerObject = (AgendaSessionDate) marker;

            if (dayOfMonth != markerObject.dayOfMonth) return false;
            if (monthOfYear != markerObject.monthOfYear) return false;
            if (year != markerObject.year) return false;
            if (dateTime != null ? !dateTime.equals(markerObject.dateTime) : markerObject.dateTime != null)
                return false;
            return !(weekday != null ? !weekday.equals(markerObject.weekday) : markerObject.weekday != null);
        }

        @Override
        public int hashCode() {
            int result = dateTime != null ? dateTime.hashCode() : 0;
            result = 31 * result + dayOfMonth;
            result = 31 * result + monthOfYear;
            result = 31 * result + year;
            result = 31 * result + (weekday != null ? weekday.hashCode() : 0);
            return result;
        }

        /**
         * Gibt das Object als String mit den relevanten Informationen zurück
         *
         * @return alle relevanten Datenfelder als String inklusive dem Klassennamen
         */
        @Override
        public String toString() {
            return "AgendaSessionDate{" +
                    "dayOfMonth='" + dayOfMonth + '\'' +
                    ", monthOfYear='" + monthOfYear + '\'' +
                    ", year='" + year + '\'' +
                    ", weekday='" + weekday + '\'' +
                    '}';
        }
    }
}
