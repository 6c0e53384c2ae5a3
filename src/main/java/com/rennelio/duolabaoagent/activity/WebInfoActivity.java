/*
 * Shows a web page in a full-screen WebView with JavaScript on, taking its address and heading
 * from the launching intent's URL and TITLE extras. onCreate reads both extras before setupWebView
 * runs. setupWebView sets the heading, keeps link loads inside the view, ties the progress bar to
 * load progress, then loads the page. The back key steps back through the WebView's history and
 * closes the screen once none is left.
 */
package com.rennelio.duolabaoagent.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennelio.duolabaoagent.R;

public class WebInfoActivity extends BaseActivity {

    private String url;
    private WebView webView;
    private ProgressBar progressBar;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_webinfo);
        // Both extras are read before setupWebView, since it uses title and url straight away.
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("TITLE");
        setupWebView();
    }

    public void setupWebView() {
        TextView tv = (TextView) findViewById(R.id.webinfo_title);
        tv.setText(title);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself instead of handing it to
                // another app.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set to GONE, and the next load's progress shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                // With no history left the screen closes, and the key still passes to super below.
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void shops_fanhui(View view) {
        finish();
    }
}
