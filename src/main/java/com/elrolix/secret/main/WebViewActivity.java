/*
 * Opens a web page in a WebView, taking the toolbar title and the page address from the intent's
 * title and url extras.
 */
package com.elrolix.secret.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class WebViewActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_webview);

        setToolbarTitle(getIntent().getStringExtra("title"));

        String url = getIntent().getStringExtra("url");
        // A null or empty url closes the activity at once; returning here keeps the WebView from
        // being looked up or loaded.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.loadUrl(url);
    }
}
