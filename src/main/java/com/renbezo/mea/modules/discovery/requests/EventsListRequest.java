/*
 * Fetches a page of events and deserializes it as an EventDiscoveryResponse; the list path is
 * appended to a fixed base URL. Constructors can add limit and offset parameters, and
 * setCurrentLocale and setCurrentLocation add locale and coordinate parameters. For paths
 * containing "i_participate_in", loadDataFromNetwork gives each item that lacks an end date an end
 * equal to its start. Each such item therefore comes back with a non-null ends_at.
 */
package com.renbezo.mea.modules.discovery.requests;

import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryListItem;
import com.renbezo.mea.modules.discovery.models.EventDiscoveryResponse;
import com.renbezo.mea.modules.eventdetail.models.EventDate;

import java.net.URI;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Loads the list of events from the server and deserializes into {@link EventDiscoveryResponse} object.
 * 
 */
public class EventsListRequest extends XingRequest<EventDiscoveryResponse, Object> {

   private static final String TAG = EventsListRequest.class.getSimpleName();

   private static final String BASE_URL = "https://api.events.example/vendor/events/mea/";

   private static final String PARAM_LOCALE = "locale";
   private static final String PARAM_LATITUDE = "latitude";
   private static final String PARAM_LONGITUDE = "longitude";
   private static final String PARAM_LIMIT = "limit";
   private static final String PARAM_OFFSET = "offset";

   /**
    * Page size used by the two-argument constructor; the three-argument constructor takes its own
    * limit.
    */
   private static final int LIMIT = 10;

   /**
    * Sends no limit or offset and leaves the priority untouched.
    */
   public EventsListRequest(String eventListUri) {
      super(EventDiscoveryResponse.class, BASE_URL + eventListUri);
   }

   /**
    * Uses the fixed LIMIT of 10 with the caller's offset, both sent as decimal strings.
    */
   public EventsListRequest(String eventListUri, int offset) {
      super(EventDiscoveryResponse.class, BASE_URL + eventListUri);

      addParameter(PARAM_LIMIT, String.valueOf(LIMIT));
      addParameter(PARAM_OFFSET, String.valueOf(offset));
      setPriority(0);
   }

   public EventsListRequest(String eventListUri, int offset, int limit) {
      super(EventDiscoveryResponse.class, BASE_URL + eventListUri);

      addParameter(PARAM_LIMIT, String.valueOf(limit));
      addParameter(PARAM_OFFSET, String.valueOf(offset));
      setPriority(0);
   }

   @Override
   public EventDiscoveryResponse loadDataFromNetwork() {

      URI requestUri = getRequestUri();

      final EventDiscoveryResponse response;

      // Only paths containing "i_participate_in" get missing end dates filled in; other lists are
      // returned exactly as deserialized.
      if (requestUri.getPath().contains("i_participate_in")) {

         response = restOperations().getForObject(requestUri, EventDiscoveryResponse.class);

         if (null != response && null != response.getCollection()) {
            for (EventDiscoveryListItem eventDiscoveryListItem : response.getCollection()) {
               Date start = eventDiscoveryListItem.getStarts_at() == null ? null : eventDiscoveryListItem
                  .getStarts_at().getDate();

               Date end = eventDiscoveryListItem.getEnds_at() == null ? null : eventDiscoveryListItem.getEnds_at()
                  .getDate();

               // The end is built from the start's own date and time fields, so a start at
               // 18:30:00.000 gets an end at 18:30:00.000 on the same day and the event reads as
               // zero length.
               if (end == null) {

                  DateTime startTime = new DateTime(start);

                  // new DateTime() only supplies the zone; withDate and withTime overwrite every
                  // field down to milliseconds with the start's values.
                  DateTime endTime = new DateTime().withDate(startTime.getYear(), startTime.getMonthOfYear(),
                     startTime.getDayOfMonth());

                  endTime = endTime.withTime(startTime.getHourOfDay(), startTime.getMinuteOfHour(),
                     startTime.getSecondOfMinute(), startTime.getMillisOfSecond());

                  // ends_at was null, so a new EventDate must be attached before its date can be
                  // set.
                  eventDiscoveryListItem.setEnds_at(new EventDate());
                  eventDiscoveryListItem.getEnds_at().setDate(endTime.toDate());
               }
            }
         }
      } else {
         response = restOperations().getForObject(requestUri, EventDiscoveryResponse.class);
      }

      return response;
   }

   public void setCurrentLocale(Locale locale) {
      addParameter(PARAM_LOCALE, locale.toString());
   }

   /**
    * Returns false and adds no parameters when CommonUtils.isValidCoordinate rejects the pair, so
    * callers can tell whether the request is location-based.
    */
   public boolean setCurrentLocation(float latitude, float longitude) {
      if (CommonUtils.isValidCoordinate(latitude, longitude)) {
         addParameter(PARAM_LATITUDE, String.valueOf(latitude));
         addParameter(PARAM_LONGITUDE, String.valueOf(longitude));
         return true;
      } else {
         return false;
      }
   }
}
