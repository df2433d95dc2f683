/*
 * Fetches the curated lists from a fixed endpoint and deserializes them as a CuratedListsResponse.
 * The request runs at priority 0 and can carry an optional locale parameter.
 */
package com.renbezo.mea.modules.discovery.requests;

import com.renbezo.mea.common.XingRequest;
import com.renbezo.mea.modules.discovery.models.CuratedListsResponse;

import java.util.Locale;

/**
 * Loads the curated lists from the server and deserializes them into a {@link CuratedListsResponse}
 * object.
 * 
 */
public class CuratedListsRequest extends XingRequest<CuratedListsResponse, Object> {

   private static final String TAG = CuratedListsRequest.class.getSimpleName();

   private static final String URI = "https://api.events.example/vendor/events/mea/curated_lists";
   private static final String PARAM_LOCALE = "locale";

   public CuratedListsRequest() {
      super(CuratedListsResponse.class, URI);

      setPriority(0);
   }

   @Override
   public CuratedListsResponse loadDataFromNetwork() {
      // The body is deserialized straight into CuratedListsResponse, with no post-processing.
      return restOperations().getForObject(getRequestUri(), CuratedListsResponse.class);
   }

   public void setCurrentLocale(Locale locale) {
      // Locale.toString joins language and country with an underscore, so Locale.GERMANY is sent
      // as "de_DE".
      addParameter(PARAM_LOCALE, locale.toString());
   }

}
