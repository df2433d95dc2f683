/*
 * Shows an event's HTML description in the WebView inherited from CommonWebViewActivity, titled
 * from the "event_title" extra. The HTML is wrapped in the CSS template string with a 15 dp font
 * size and padding taken from dimension resources.
 */
package com.renbezo.mea.modules.eventdetail.activities;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbezo.mea.R;
import com.renbezo.mea.common.CommonUtils;
import com.renbezo.mea.common.ui.CommonWebViewActivity;

public class EventDetailDescriptionWebViewActivity extends CommonWebViewActivity {

   static final String TAG = EventDetailDescriptionWebViewActivity.class.getSimpleName();

   private String htmlDescription;
   private WebView webView2;

   /**
    * Layout resource handed to CommonWebViewActivity through this override.
    */
   @Override
   protected final int getLayoutId() {
      return R.layout.eventdetail_description_web_view;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);


      htmlDescription = getIntent().getStringExtra("html_description");

      getActionBar().setTitle(getIntent().getExtras().getString("event_title"));
      getActionBar().setDisplayShowTitleEnabled(true);

      webView2 = webView;

      webView2.getSettings().setMinimumFontSize(Math.round(CommonUtils.dpToPx(this, 15)));

      int titlePaddingTopBottomPx = Math.round(getResources().getDimension(R.dimen.title_padding_top_bottom));
      int titlePaddingLeftRightPx = Math.round(getResources().getDimension(R.dimen.title_padding_left_right));
      int style_font_size = Math.round(CommonUtils.dpToPx(this,15));

      // The arguments follow the placeholders of R.string.css in order: font size, left and right
      // padding, top and bottom padding, then the raw HTML.
      String htmlDescriptionFormatted = getResources().getString(R.string.css,
              style_font_size, titlePaddingLeftRightPx, titlePaddingLeftRightPx, titlePaddingTopBottomPx, titlePaddingTopBottomPx, htmlDescription);

      webView2.setInitialScale(100);
      webView2.loadDataWithBaseURL("file:///android_res/",htmlDescriptionFormatted, "text/html", "utf-8", null);
      webView2.setWebViewClient(new WebViewClient() {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow tapped links itself instead of handing them
            // to another app.
            return false;
         }
         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading any page whose certificate fails verification.
            handler.cancel();
         }
      });
   }
}
