package com.renbezo.mea.modules.eventdetail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;
import com.renbezo.mea.modules.eventdetail.models.EventDetailResponse;

/**
 * Shows the ticket shop of an event ("ticket_shop_url") in a web view. A purchase can change the
 * participation, so when the shop is left the cached event detail ("cache_key_to_remove") is
 * dropped and the "update_my_events" broadcast makes the event detail and the event lists reload.
 */
public class AmiandoTicketShopActivity extends MeaBaseActivity {

    static final String TAG = AmiandoTicketShopActivity.class.getSimpleName();

    private String cacheKeyToRemove;
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cacheKeyToRemove = getIntent().getStringExtra("cache_key_to_remove");

        setContentView(R.layout.eventdetail_ticket_shop);

        webView = (WebView) findViewById(R.id.ticket_shop_web_view);
        // The shop pages need JavaScript and keep the user inside this web view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("ticket_shop_url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the shop pages first.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // The spice manager still runs here, so the stale detail can be dropped from its cache.
        if (isFinishing() && cacheKeyToRemove != null) {
            spiceManager.removeDataFromCache(EventDetailResponse.class, cacheKeyToRemove);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (isFinishing()) {
            // Sent when the screen below is already running again, so its refresh can load.
            Intent localIntent = new Intent("update_my_events");
            localIntent.putExtra("MeaBaseActivity.sender", getClass().getSimpleName());
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        }
        super.onDestroy();
    }
}
