package com.renbezo.mea.modules.eventdetail.models;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.renbezo.mea.common.CommonUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * A date plus a flag saying whether its time part is meaningful. Unknown JSON properties are
 * ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventDate implements Serializable {

    private static final String TAG = EventDate.class.getSimpleName();

    private Date date;

    private Boolean with_time;

    /**
     * True when the date was derived from the start day rather than given as an end date.
     */
    private boolean originalDateWasNull = false;

    /**
	 * @return the timestamp of the given date, or -1 if there is none
	 */
	public static long getDate(EventDate date) {
        // -1 means there is no date. A date exactly at the epoch yields 0, not -1.
        long timestamp = -1 ;
        if(date != null && date.getDate() != null){
            timestamp = date.getDate().getTime() ;
        }
		return timestamp;
	}

    /**
     *  Called when a string for displaying in the gui should be created.
     * @param withDayOfWeek : If true DateFormat.LONG is used for the date, otherwise DateFormat.FULL
     * @return the formatted date (with time if the date has one), or an empty string if there is no date
     *
     */
    public static String getFullFormattedDateTimeForGUI(EventDate date, boolean withDayOfWeek){
        String formattedDate = "";

        if(date != null && date.date != null){
            int dateFormatStyle = withDayOfWeek ? DateFormat.LONG : DateFormat.FULL;

            DateFormat dateTimeInstance = null;

            // A null with_time is treated like false, so only the date part is formatted.
            if(Boolean.TRUE.equals(date.getWith_time())){
                dateTimeInstance = DateFormat.getDateTimeInstance(dateFormatStyle, DateFormat.SHORT, Locale.getDefault());
            } else {
                dateTimeInstance = DateFormat.getDateInstance(dateFormatStyle, Locale.getDefault()) ;
            }

            formattedDate = dateTimeInstance.format(date.getDate()) ;
        }

        return formattedDate ;
    }

    /**
     * Factory method
     * Always returns an instance; its date is set to the end of the given day if the given date is known.
     * @return an instance that is not null
     */
    public static EventDate getInstanceAndSetupWithEndOfGivenDay(EventDate date) {
        // If the given date is missing, the new instance keeps a null date.
        return new EventDate().setupEndDateWithEndOfGivenDay(date);
    }

    /**
     * Ensures that if endOfEvent is null or endOfEvent.getDate() is null the end of the day of
     * startOfEvent is used instead. An end date without time is moved to the end of its day.
     * In every case it returns the appropriate EventDate.
     * @param endOfEvent
     */
    public static EventDate setupEndDate(EventDate endOfEvent, EventDate startOfEvent) {
        // Three cases. With no end, a new instance is built from the start day. With an end that
        // has no date, the existing instance is filled from the start day. With an end date but no
        // time, it is moved to 23:59:59.999 of its own day. Example: start at 14:00 and end null
        // gives 23:59:59.999 of the start day.
        if(endOfEvent == null){
            // if the end date is omitted the event is assumed to end at the end of its start day

            endOfEvent = EventDate.getInstanceAndSetupWithEndOfGivenDay(startOfEvent);
            endOfEvent.setOriginalDateWasNull(true);

        } else if(endOfEvent.getDate() == null) {
            // if the end date is omitted the event is assumed to end at the end of its start day
            endOfEvent.setupEndDateWithEndOfGivenDay(startOfEvent);
            endOfEvent.setOriginalDateWasNull(true);
        } else if(!CommonUtils.unboxBoolean(endOfEvent.getWith_time())){
            /*
             * If endOfEvent has no time, the last millisecond of its day is set.
             */
            endOfEvent.setupEndDateTime();
        }
        return endOfEvent;
    }

    /**
     * @return the given {@link java.util.Date} moved to the last millisecond of its day
     */
    private Date setupEndDateTimeIternal(Date date) {
        // Uses the default time zone. Example: 10:15:30.250 becomes 23:59:59.999 of the same day.
        return new DateTime(date)
                .withHourOfDay(23)
                .withMinuteOfHour(59)
                .withSecondOfMinute(59)
                .withMillisOfSecond(999)
                .toDate();

    }

    public Date getDate() {
        return date;
    }

    public Boolean getWith_time() {
        return with_time;
    }

    public boolean isOriginalDateWasNull() {
        return originalDateWasNull;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setOriginalDateWasNull(boolean dateWasNull) {
        this.originalDateWasNull = dateWasNull;
    }

    public void setWith_time(Boolean with_time) {
        this.with_time = with_time;
    }

    /**
     * moves the date of this instance to the end of its day
     */
    public void setupEndDateTime(){
        // Overwrites this instance's date in place.
        this.date = setupEndDateTimeIternal(this.date);
    }

    /**
     * sets the date of this instance to the end of the day of the given date
     * @param startsAt
     * @return this instance after setting up the end date with - end of given date without time.
     */
    public EventDate setupEndDateWithEndOfGivenDay(EventDate startsAt) {

        if(startsAt != null && startsAt.getDate() != null){
            // the event is assumed to end on the start date of the event with it's last possible second
            this.date = setupEndDateTimeIternal(startsAt.getDate());
            // The flag is set here as well, so every caller of this method gets it, not only
            // setupEndDate.
            originalDateWasNull = true;
        } else {
            // On missing input the date and flag stay unchanged, and the instance is still
            // returned.
            Log.e(TAG, "setupEndDateWithEndOfGivenDay: starts_at or starts_at.getDate() null!");
        }
        return this;
    }

    @Override
    public String toString() {
        return "EventDate{" +
                "date=" + date +
                ", with_time=" + with_time +
                ", originalDateWasNull=" + originalDateWasNull +
                '}';
    }

}
