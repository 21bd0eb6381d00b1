package com.lantarex.viewer.android;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Android's WebView for the program's own pages (registered in robolectric.properties): a page
 * load enters the history and reaches the WebViewClient (onPageStarted, onPageFinished) on the
 * main thread after the call, as does a step back or forward and a reload; loading the page
 * shown again replaces it. The title is the page's &lt;title&gt; (pages of the app's assets).
 * Scripts are not run. A tap on a link of the page goes to the WebViewClient, which may take it,
 * else the page loads ({@link Host#link}).
 */
@Implements(WebView.class)
public class WebPages extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    private static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);

    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            return;
        }
        if (!url.equals(getUrl())) {
            pushEntryToHistory(url);
        }
        loaded();
    }

    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            loaded();
        }
    }

    @Implementation
    @Override
    protected void goForward() {
        if (canGoForward()) {
            super.goForward();
            loaded();
        }
    }

    @Implementation
    @Override
    protected void reload() {
        super.reload();
        if (getUrl() != null) {
            loaded();
        }
    }

    @Implementation
    @Override
    protected String getTitle() {
        String page = page(getUrl());
        Matcher title = page == null ? null : TITLE.matcher(page);
        return title != null && title.find() ? title.group(1).trim() : getUrl();
    }

    private void loaded() {
        String url = getUrl();
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null && url.equals(getUrl())) {
                client.onPageStarted(view, url, null);
                client.onPageFinished(view, url);
            }
        });
    }

    /** Taps the link with that text on the page shown; false if it has none. */
    boolean tapLink(String text) {
        String page = page(getUrl());
        Matcher link = page == null ? null : LINK.matcher(page);
        while (link != null && link.find()) {
            if (link.group(2).replaceAll("<[^>]*>", "").trim().equals(text)) {
                String href = link.group(1);
                String url = href.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? href
                        : getUrl().substring(0, getUrl().lastIndexOf('/') + 1) + href;
                WebViewClient client = getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(view, url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        }
        return false;
    }

    /** The HTML of a page of the app's assets; null for others. */
    private static String page(String url) {
        String assets = "file:///android_asset/";
        if (url == null || !url.startsWith(assets)) {
            return null;
        }
        String path = url.substring(assets.length()).replaceAll("[#?].*", "");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
