/*
 * Shows a WebView with JavaScript enabled and loads the server page whose path comes from the
 * "api.INTENT" extra. The full URL is kept in the inherited targetURL field.
 */
package com.ixretra.wdz.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.ixretra.wdz.R;

public class MainNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        WebView webView = findViewById(R.id.main_WV);
        webView.getSettings().setJavaScriptEnabled(true);
        targetURL = "http://server.example/" + getIntent().getStringExtra("api.INTENT");
        webView.loadUrl(targetURL);
    }
}
