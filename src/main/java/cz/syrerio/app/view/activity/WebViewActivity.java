/*
 * Shows the URL passed in the intent in a WebView with JavaScript enabled. The status bar takes a
 * color merged from the caller's color and the app's status bar color. Back goes through the page
 * history first, and only closes the activity, with a fade, when there is none.
 */
package cz.syrerio.app.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import cz.syrerio.app.R;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.view.activity.base.BaseActivity;

import timber.log.Timber;

/**
 * Activity showing a web page (link of an RSS item).
 */
public class WebViewActivity extends BaseActivity {
    public final static String EXTRA_URL = "url";
    public final static String EXTRA_STATUS_BAR_COLOR = "status_bar_color";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mWebView = findViewById(R.id.web_view_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading in this WebView instead of handing
        // them to an external browser.
        mWebView.setWebViewClient(new WebViewClient());

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing color extra reads as 0, which is then merged like any other color.
            int statusBarColor = extras.getInt(EXTRA_STATUS_BAR_COLOR);
            getWindow().setStatusBarColor(ColorUtils.mergeColors(statusBarColor, ContextCompat.getColor(this, R.color.status_bar)));
            mWebView.loadUrl(extras.getString(EXTRA_URL));
        } else {
            // Without extras there is no URL to show, so the activity logs and closes itself.
            Timber.e("Null data in Intent");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            // Applied right after finishing, so leaving uses a fade instead of the default
            // transition.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
