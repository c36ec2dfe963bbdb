/*
 * Shows one web page in a WebView, taken from the key_url extra, with an optional key_title for
 * the toolbar and an optional key_parameter string. onCreate configures the settings and both
 * clients, then loads the URL with GET, or posts the parameter as the body when one is present. An
 * empty URL finishes the screen at once. postData is kept so the refresh item can repeat the same
 * request. Link navigations inside the page go to IntentLauncher instead of loading here, and the
 * page's own title replaces the toolbar title once known.
 */
package com.ixlanix.writer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import app.log.Logger;
import app.util.IntentLauncher;

import com.ixlanix.writer.R;
import com.ixlanix.writer.base.ExtendedActivity;

import java.lang.reflect.Method;

public class WebViewActivity extends ExtendedActivity {

    private ProgressBar progressBar;
    private Toolbar toolbar;

    /**
     * This holds the raw body string from key_parameter. Null or empty means a plain GET for both
     * the first load and refresh.
     */
    private String postData;

    private WebView webView;

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's own history first and finishes only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // The title starts blank; the key_title extra or the page title fills it in later.
        toolbar = setToolbarTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = findViewById(R.id.progress_bar);

        webView = findViewById(R.id.web_view);
        // A transparent background lets the window background show until the page draws its own.
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // LOAD_NO_CACHE sends every load, refresh included, to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Text zoom is fixed at 100 percent so the system font size does not rescale pages.
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAllowFileAccess(true);

        // A wide viewport with overview mode lays the page out at its own viewport width and
        // starts zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else {
            // Older platforms: try to reach the mixed content setting through reflection
            try {
                Method method = WebSettings.class.getMethod("setMixedContentMode", int.class);
                if (method != null) {
                    method.invoke(webView.getSettings(), WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.debug("WebViewActivity", "resource url is " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page's own title overwrites any key_title shown at start.
                toolbar.setTitle(view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed page replaces it with about:blank, a failed image or other resource of
                // it does not; the older overload below only logs.
                if (request.isForMainFrame()) {
                    webView.loadUrl("about:blank");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.debug("WebViewActivity", "error code is " + errorCode + ", description is " + description + ", failing url is " + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.debug("WebViewActivity", "onReceivedSslError error is " + error.toString());
                // Any SSL error replaces the page with about:blank; handler.proceed is never
                // called here.
                webView.loadUrl("about:blank");
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The request form passes its URL to the String overload so both go through
                    // the same handling.
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation returns true, so the WebView never follows a link itself. A
                // non-empty URL is passed to IntentLauncher.openLink with false, and an empty one
                // is dropped.
                if (!TextUtils.isEmpty(url)) {
                    IntentLauncher.openLink(WebViewActivity.this, url, false);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                Logger.debug("WebViewActivity", "console message is " + message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it with that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Shown again when a refresh starts another load.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                toolbar.setTitle(title);
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                webView.getHitTestResult();
                return false;
            }
        });

        Intent intent = getIntent();
        String title = intent.getStringExtra("key_title");
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        String url = intent.getStringExtra("key_url");
        Logger.debug("WebViewActivity", "url is " + url);
        postData = intent.getStringExtra("key_parameter");
        Logger.debug("WebViewActivity", "parameter is " + postData);

        // Without a URL there is nothing to show, so the screen closes right after creation.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {
            if (TextUtils.isEmpty(postData)) {
                webView.loadUrl(url);
            } else {
                // postUrl sends the parameter as the POST body, and getBytes() encodes it with the
                // platform default charset.
                webView.postUrl(url, postData.getBytes());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web_view, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cache and history are cleared before destroy(), since the WebView can't be used after
        // it. clearCache(false) leaves disk cache files in place.
        webView.clearCache(false);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.item_refresh == item.getItemId()) {
            if (TextUtils.isEmpty(postData)) {
                webView.reload();
            } else {
                // With a parameter, refresh repeats the POST to the page's current URL instead of
                // calling reload().
                webView.postUrl(webView.getUrl(), postData.getBytes());
            }
        } else if (R.id.item_open == item.getItemId()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // This hands the current URL to whichever app handles ACTION_VIEW; a failure to
                // start it is logged.
                intent.setData(Uri.parse(webView.getUrl()));
                ContextCompat.startActivity(this, intent, ActivityOptionsCompat.makeCustomAnimation(this,
                        R.anim.fade_in, R.anim.fade_out).toBundle());
            } catch (Exception e) {
                Logger.error(e);
            }

            // The screen finishes here whether or not an app was started.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
