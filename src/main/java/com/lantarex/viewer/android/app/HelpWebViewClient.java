/*
 * Drives the help web view for HelpFragment by reading and writing that fragment's fields. After
 * each load it records currentUrl, updates the title and the menu state, logs an analytics event,
 * passes the device type and app version to the page's scripts, and restores any saved scroll
 * position. Link taps go through shouldOverrideUrlLoading, where mailto links open the activity's
 * attachment chooser instead of loading. Before Jelly Bean the URL fragment is stripped there and
 * applied later in onPageFinished through pendingFragment. restoreScrollOffset keeps rescheduling
 * itself through ScrollRestoreRunnable until the page has a content height.
 */
package com.lantarex.viewer.android.app;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.app.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

final class HelpWebViewClient extends WebViewClient {
    final HelpFragment helpFragment;
    final Context context;

    HelpWebViewClient(final HelpFragment helpFragment, final Context context) {
        super();
        this.helpFragment = helpFragment;
        this.context = context;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // HelpFragment sets webView to null in onDestroyView, so late callbacks after the view is
        // gone do nothing.
        if (helpFragment.webView == null) {
            return;
        }
        helpFragment.currentUrl = url;
        
        // On older releases the fragment that shouldOverrideUrlLoading saved is applied here by
        // setting location.hash. It is then cleared so it is applied only once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            LogUtils.log(30, "HelpActivity", "mFragment: " + helpFragment.pendingFragment);
            if (helpFragment.pendingFragment != null) {
                helpFragment.runJavascript("window.location.hash='" + helpFragment.pendingFragment + "'");
                helpFragment.pendingFragment = null;
            }
        }
        
        helpFragment.toolbar.setTitle(view.getTitle());

        // The analytics event carries both the page title and the URL that just finished loading.
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(helpFragment.getString(R.string.PARAM_HELP_TITLE), view.getTitle());
        hashMap.put(helpFragment.getString(R.string.PARAM_HELP_URL), url);
        Analytics.logEventWithParams(R.string.EVENT_HELP_PAGE, hashMap, helpFragment.getContext());

        Menu menu = helpFragment.toolbar.getMenu();
        MenuItem menuItemHome = menu.findItem(R.id.menu_home);
        MenuItem menuItemForward = menu.findItem(R.id.menu_forward);

        // Forward is enabled only when there is forward history. Home is disabled while the index
        // page is showing.
        menuItemForward.setEnabled(helpFragment.webView.canGoForward());
        menuItemHome.setEnabled(!"file:///android_asset/help/index.html".equals(helpFragment.webView.getUrl()));

        // Write JavaScript variables and call any required functions
        String device = DisplayUtils.isPhone(context) ? "handset" : "tablet";
        // The device type and version are passed as single-quoted string arguments to functions
        // defined by the help pages.
        helpFragment.runJavascript(String.format("type('%s')", device));
        helpFragment.runJavascript(String.format("populateKey('%s', '%s')",
                "APPLICATION_VERSION".replace("'", "'"), Application.getAppVersion(context).replace("'", "'")));

        helpFragment.runJavascript("forceReload()");

        // This runs after the scripts so the saved offset is applied to the page as it stands
        // after forceReload.
        restoreScrollOffset();
    }

    /**
     * Restore the scroll position of the webview. We may have to do this in
     * multiple stages - first we need the content height to be known, then we
     * can apply the offset.
     */
    final void restoreScrollOffset() {
        // This also ends the retry chain once the view is destroyed.
        if (helpFragment.webView == null) {
            return;
        }

        double contentHeight = 0.0;
        // A height of 0 means the page is not laid out yet, so a retry is posted instead. With a
        // height, for example an offset of 0.3 and a height of 2000, the view scrolls to y 600 and
        // the offset is reset to 0 so later loads do not scroll again.
        if ((contentHeight = helpFragment.webView.getContentHeight()) != 0.0) {
            helpFragment.contentHeight    = contentHeight;
            if (helpFragment.scrollOffset != 0.0) {
                // We can apply the offset
                int dy = (int)(helpFragment.scrollOffset * contentHeight);
                helpFragment.webView.scrollTo(0, dy);
                helpFragment.scrollOffset = 0.0;
            }
        } else {
            ScrollRestoreRunnable runnable = new ScrollRestoreRunnable(this);
            // new Handler() binds to the calling thread's looper. The delay comes from the
            // default_duration_shortest resource, and retries repeat until a height appears or
            // webView is null.
            new Handler().postDelayed(runnable, helpFragment.getResources().getInteger(R.integer.default_duration_shortest));
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (helpFragment.webView == null) {
            return false;
        }
        // The URL is recorded before any loading so that onReceivedError and onSaveInstanceState
        // see the latest target.
        helpFragment.currentUrl = url;

        // Older releases drop the fragment from the URL and load the rest. The fragment is kept in
        // pendingFragment for onPageFinished.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Uri uri = Uri.parse(helpFragment.currentUrl);
            helpFragment.currentUrl = uri.getScheme() + ":" + uri.getSchemeSpecificPart();
            helpFragment.webView.loadUrl(helpFragment.currentUrl);
            helpFragment.pendingFragment = uri.getFragment();
        }

        // For a mailto link the activity's attachment chooser opens instead, which requires the
        // host to be an ExtendedActivity. currentUrl is set to the support page, and returning
        // true stops the web view from loading the mailto URL.
        if (helpFragment.currentUrl.startsWith("mailto:")) {
            ((ExtendedActivity)helpFragment.getActivity()).chooseAttachment();
            helpFragment.currentUrl = "file:///android_asset/help/support.html";
            return true;
        } else {
            // Other links are loaded explicitly, and the method still returns false.
            helpFragment.webView.loadUrl(helpFragment.currentUrl);
            return false;
        }
    }

    @Override
    public void onReceivedError(final WebView view,
                                int errorCode,
                                String description,
                                String failingUrl) {
        // Comparing against failingUrl keeps a URL that keeps failing from being reloaded again
        // and again.
        if (helpFragment.currentUrl != null && helpFragment.webView != null
                && !helpFragment.currentUrl.equals(failingUrl)) {
            // After an error the last tracked URL is loaded again, unless it is the URL that
            // failed.
            helpFragment.webView.loadUrl(helpFragment.currentUrl);
        }
    }
}
