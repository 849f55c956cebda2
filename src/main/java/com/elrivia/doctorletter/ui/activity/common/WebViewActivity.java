/*
 * Shows one web page under a title bar. The title and URL come from the intent extras KEY_TITLE
 * and KEY_URL, and a progress bar follows the loading progress. onCreate sets the layout and fits
 * the status bar before initViews builds the views and starts loading.
 */
package com.elrivia.doctorletter.ui.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;
import com.elrivia.doctorletter.ui.view.TitleView;

import app.util.StatusBarUtil;
import app.util.WebViewUtil;

public class WebViewActivity extends BaseFragmentActivity {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    private WebView webView;
    private ProgressBar progressBar;

    private void initViews() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setTitle(getIntent().getStringExtra(KEY_TITLE));
        // The title bar's back action closes the screen.
        titleView.setBackCallback(() -> finish());
        webView = findViewById(R.id.web_view);
        WebViewUtil.setup(webView);
        // Loading starts before the WebViewClient and WebChromeClient below are attached.
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
        progressBar = findViewById(R.id.progress_bar);
        // The progress is reset to 0 both when a page starts and when it finishes, so the bar
        // reads 0 when idle; in between, onProgressChanged sets values from 0 to 100.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setProgress(0);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setProgress(0);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Pads the top view so the content sits below the status bar.
        StatusBarUtil.fitStatusBar(this, findViewById(R.id.login_activity_top_fl));
        initViews();
    }
}
