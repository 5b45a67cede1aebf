/*
 * Loads a help web page into a WebView and shows a progress bar while each page loads. setupView
 * binds both views from the given root view before it configures the WebView, because the settings
 * code and the client callbacks both use those fields. The nested HelpWebViewClient makes the
 * progress bar visible when a page starts loading and hides it when the page finishes.
 */
package com.quateren.android.help;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quateren.android.R;
import com.quateren.android.view.base.BaseFragment;

public class HelpFragment extends BaseFragment {
    private WebView helpWebView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        // Binding has to come first; without it setupWebView and the client callbacks would
        // dereference null fields.
        bindViews(view);
        setupWebView();
    }

    private void setupWebView() {

        helpWebView.loadUrl("https://help.example/");
        WebSettings settings = helpWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setAppCacheMaxSize(8 * 1024 * 1024L);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The layer type depends on the API level: 21 and above also blocks mixed content and uses
        // a hardware layer, 18 and below uses a software layer, and 19 or 20 falls to the last
        // branch and uses hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Not supported below Lollipop
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            helpWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            helpWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // With API older than Kitkat it's software.
        } else {
            helpWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        helpWebView.getSettings().setLoadsImagesAutomatically(true);
        helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        helpWebView.getSettings().setDomStorageEnabled(true);
        // Wide viewport together with overview mode makes the WebView honour the page's viewport
        // tag and start zoomed out to fit the screen width.
        helpWebView.getSettings().setUseWideViewPort(true);
        helpWebView.getSettings().setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // This client drives the progress bar through the page start and finish callbacks.
        helpWebView.setWebViewClient(new HelpWebViewClient());
    }

    private void bindViews(View view) {
        helpWebView = view.findViewById(R.id.help_contain);
        progressBar = view.findViewById(R.id.help_progresbar);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * An inner, non-static class, so its callbacks can call the fragment's showLoading and
     * hideLoading methods.
     */
    public class HelpWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }

        /**
         * Load errors only get the default handling; the progress bar is left to the start and
         * finish callbacks.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
