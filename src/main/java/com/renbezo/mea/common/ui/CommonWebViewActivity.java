package com.renbezo.mea.common.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbezo.mea.R;
import com.renbezo.mea.common.MeaBaseActivity;

/**
 * Shows a web page inside the app: the URL comes in the extra "url". Subclasses may use their own
 * layout (getLayoutId), which must hold a WebView with the id web_view, and may load other content
 * into {@link #webView}.
 */
public class CommonWebViewActivity extends MeaBaseActivity {

    protected WebView webView;

    protected int getLayoutId() {
        return R.layout.common_webview_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        webView = (WebView) findViewById(R.id.web_view);
        // Links open in this view instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
