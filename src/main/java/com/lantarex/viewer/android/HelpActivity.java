/*
 * Shows bundled HTML help pages in a JavaScript-enabled WebView and drives those pages by loading
 * javascript: URLs into them. After each page finishes loading, the client pushes a pending
 * fragment, the handset/tablet style and the app version into the page; on the support page it
 * also pushes a JSON map of device build fields, then applies any saved scroll offset. Link clicks
 * go through shouldOverrideUrlLoading, which records mUrl, strips the fragment for a later hash
 * jump, and hands mailto links to an email intent. Saved state holds the URL, the WebView history
 * and the scroll position as a fraction of content height. Android calls onRestoreInstanceState
 * before onPostCreate, so onPostCreate loads the home page only when no history was restored.
 */
package com.lantarex.viewer.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.lantarex.viewer.android.framework.ExtendedActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HelpActivity
    extends ExtendedActivity
{
    public static final String TAG = "HelpActivity";
    private static final String URL_SUPPORT = "file:///android_asset/help/support.html";
    private static final String URL_KEY = "url";
    private static final String URL_HOME = "file:///android_asset/help/index.html";
    private static final String OFFSET_KEY = "offset";
    private static final String APPLICATION_VERSION = "APPLICATION_VERSION";
    /**
     * These two states gate the home page load. The state becomes initialized either in
     * onPostCreate or when onRestoreInstanceState gets back a history list.
     */
    private static final int WEB_VIEW_STATE_UNINITIALIZED = 0;
    private static final int WEB_VIEW_STATE_INITIALIZED = 1;
    private WebView mWebView;
    private int mWebViewState = WEB_VIEW_STATE_UNINITIALIZED;
    /**
     * Last followed link with its fragment removed, or the raw mailto URL. It stays null until a
     * link is followed or a saved value is restored.
     */
    private String mUrl;
    /**
     * Pending scroll position as a fraction of content height; 0.0 means nothing to apply. For
     * example, 0.25 on a 2000-high page scrolls to y 500.
     */
    private double mOffset = 0.0;
    private double mContentHeight = 0.0;
    /**
     * Fragment of the last followed link, held back so the hash can be set once the target page
     * has loaded.
     */
    private String mFragment;
    /**
     * Followed URL already reloaded once after an error, so a failing page is not reloaded again.
     */
    private String mRetriedUrl;

    /**
     * Builds the JSON once and caches it, so repeated visits to the support page reuse the same
     * map.
     */
    EmailTemplateReplacementMapProvider mEmailTemplateReplacementMapProvider =
        new EmailTemplateReplacementMapProvider();

    private void
    runJavaScript(String function)
    {
        // A javascript: URL runs the script in the current page instead of navigating away. This
        // depends on the setJavaScriptEnabled call in onCreate.
        mWebView.loadUrl(String.format("javascript:%s", function));
    }

    private void
    populateKey(String key, String value)
    {
        // Produces a call of the form populateKey('key', 'value'), with both arguments inside
        // single-quoted JavaScript string literals.
        runJavaScript(String.format(
            "populateKey('%s', '%s')", key.replace("'", "'"), value.replace("'", "'")));
    }

    private void
    populateEmailTemplate()
    {
        // JSONObject.toString yields an object literal, which is passed directly as the function
        // argument.
        JSONObject replacementMap = mEmailTemplateReplacementMapProvider.
            provideEmailTemplateReplacementMap(this);
        runJavaScript(
            String.format("populateEmailTemplate(%s)", replacementMap.toString()));
    }

    @Override
    public void  onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        mWebView = (WebView) findViewById(R.id.WebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        mWebView.setWebViewClient(new
            WebViewClient()
            {
                @Override
                public void
                onPageFinished(WebView view, String url)
                {
                    Log.i(TAG, "url: " + url);
                    // The activity title follows the <title> of whichever help page has just
                    // loaded.
                    setTitle(view.getTitle());
                    Log.i(TAG, "mFragment: " + mFragment);

                    if (mFragment != null) {
                        // Setting the hash after the load makes the jump happen on the new page.
                        // Clearing mFragment keeps later loads, such as back or forward, from
                        // jumping again.
                        runJavaScript("window.location.hash='" + mFragment + "'");
                        mFragment = null;
                    }

                    String interfaceStyle;
                    // An interface style of 0 maps to "handset"; any other value maps to "tablet".
                    if (interfaceStyle() == 0) {
                        interfaceStyle = "handset";
                    } else {
                        interfaceStyle = "tablet";
                    }

                    runJavaScript(String.format("type('%s')", interfaceStyle));

                    if (url.equals(URL_SUPPORT)) {
                        populateEmailTemplate();
                    }

                    populateKey(APPLICATION_VERSION, Application.getVersion(HelpActivity.this));

                    // forceReload is a function defined by the page itself, so its effect depends
                    // on the loaded HTML.
                    runJavaScript("forceReload()");
                    scrollWhenPossible();
                }

                private void
                scrollWhenPossible()
                {
                    // getContentHeight returns 0 until the page is laid out. This method re-posts
                    // itself every 100 ms until it sees a nonzero height.
                    double height = mWebView.getContentHeight();
                    if (height != 0.0) {
                        mContentHeight = height;
                        if (mOffset != 0.0) {
                            int y = (int) (mOffset * height);
                            mWebView.scrollTo(0, y);
                            // The offset is reset so that later page loads do not scroll to it
                            // again.
                            mOffset = 0.0;
                        }
                    } else {
                        // Content not laid out yet; try again shortly.
                        Runnable runnable = new
                            Runnable()
                            {
                                public void
                                run()
                                {
                                    scrollWhenPossible();
                                }
                            };

                        // new Handler() binds to the calling thread's looper, so the retry runs on
                        // the same thread as this callback.
                        Handler handler = new Handler();
                        handler.postDelayed(runnable, 100);
                    }
                }

                @Override
                public boolean
                shouldOverrideUrlLoading(WebView view, String url)
                {
                    mUrl = url;
                    // Following a new link clears the retry marker, so onReceivedError may reload
                    // the new URL once.
                    mRetriedUrl = null;

                    if (mUrl.startsWith("mailto:")) {
                        sendSupportEmail();
                    } else {
                        Uri uri = Uri.parse(mUrl);
                        mUrl = uri.getScheme() + ":" + uri.getSchemeSpecificPart();
                        mWebView.loadUrl(mUrl);
                        mFragment = uri.getFragment();
                    }
                    // Returning true stops the WebView's own navigation, because the URL has
                    // already been loaded or handed to an intent.
                    return true;
                }

                // Reloads the last followed URL once. Before any link is followed mUrl is null, because
                // goHome does not set it, so nothing is retried.
                @Override
                public void
                onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    if (mUrl != null && !mUrl.equals(mRetriedUrl)) {
                        mRetriedUrl = mUrl;
                        mWebView.loadUrl(mUrl);
                    }
                }
            });
    }

    @Override
    protected void
    onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // On a first launch the home page is loaded. After a restore that returned history, the
        // state is already initialized, so the restored pages are kept.
        if (mWebViewState == WEB_VIEW_STATE_UNINITIALIZED) {
            mWebViewState = WEB_VIEW_STATE_INITIALIZED;
            goHome();
        }
    }

    @Override
    public boolean
    onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.help, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected synchronized void
    onSaveInstanceState(Bundle outState)
    {
        if (mUrl != null) {
            // Saving mUrl lets a restored activity still retry the last followed link on error.
            outState.putString(URL_KEY, mUrl.toString());
            // Clear the fragment before writing out the URL otherwise we can get a stack of
            // URL's like "file:///support.html#email#email#email".
            runJavaScript("window.location.hash=''");
        }

        // saveState writes the back/forward list, which restoreState reads back later.
        mWebView.saveState(outState);

        double y = mWebView.getScrollY();
        mContentHeight = mWebView.getContentHeight();
        // Stores the scroll position as a fraction of height. A scrollY of 500 on a 2000-high page
        // gives 0.25; a zero height gives 0.0 and avoids dividing by zero.
        outState.putDouble(OFFSET_KEY, mContentHeight > 0 ? y / mContentHeight : 0.0);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected synchronized void
    onRestoreInstanceState(Bundle savedInstanceState)
    {
        mUrl = savedInstanceState.getString(URL_KEY);
        // restoreState returns null when the bundle holds no usable WebView state, so in that case
        // the activity is left uninitialized.
        WebBackForwardList webBackForwardList = mWebView.restoreState(savedInstanceState);
        // A restored history means the home page need not be loaded.
        if (webBackForwardList != null) {
            mWebViewState = WEB_VIEW_STATE_INITIALIZED;
        }
        // getDouble returns 0.0 when the key is absent, which means no scroll is applied.
        mOffset = savedInstanceState.getDouble(OFFSET_KEY);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean
    onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;

        switch (item.getItemId()) {
        case R.id.menu_back:
            goBack();
            break;
        case R.id.menu_forward:
            goForward();
            break;
        case R.id.menu_home:
            goHome();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void
    goForward()
    {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    private void
    goBack()
    {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void
    goHome()
    {
        // mUrl is not updated here, so error retries still target the last followed link.
        mWebView.loadUrl(URL_HOME);
    }

    @Override
    public void
    onBackPressed()
    {
        // The hardware back key closes the activity instead of walking page history; history is
        // reached through the back menu item.
        finish();
    }

    @Override
    public void
    onForceFinish()
    {
    }

    @Override
    protected String
    getTag()
    {
        return TAG;
    }

    private void
    sendSupportEmail()
    {
        // The mailto URI goes to ACTION_VIEW. When no app can handle it, startActivity throws and
        // a dismissible dialog is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFound) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(R.string.dialog_no_email_account_message);
            builder.setPositiveButton(R.string.dialog_no_email_account_button_dismiss,
                                      new DialogInterface.OnClickListener()
                                      {
                                          // The listener is empty because tapping the button only
                                          // needs to close the dialog.
                                          public void
                                          onClick(DialogInterface dialog, int id)
                                          {
                                          }
                                      });
            builder.show();
        }
    }

    public boolean
    containsText(String text)
    {
        boolean result;
        // WebView.findAll returns the number of matches on the current page; any count above zero
        // yields true.
        int conunt = mWebView.findAll(text);
        if (conunt > 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    private static class EmailTemplateReplacementMapProvider {
        private static final String BUILD_CLASS_NAME =
            "android.os.Build";
        private static final String BUILD_VERSION_CLASS_NAME =
            "android.os.Build$VERSION";
        /**
         * Public static fields read by reflection. A name the class does not have is skipped, so
         * the resulting map may hold fewer keys.
         */
        private static final String[] BUILD_FIELD_NAME_LIST = {
            "BOARD",
            "BRAND",
            "CPU_ABI",
            "DEVICE",
            "DISPLAY",
            "HOST",
            "ID",
            "MANUFACTURER",
            "MODEL",
            "PRODUCT",
            "TAGS",
            "TIME",
            "TYPE",
            "USER",
        };

        private static final String[] BUILD_VERSION_FIELD_NAME_LIST = {
            "CODENAME",
            "INCREMENTAL",
            "RELEASE",
            "SDK_INT",
        };

        private JSONObject mEmailTemplateReplacementMap;

        private Map<String, String>
        provideFieldNameValueMap(String className, String... fieldNameList)
        {
            Map<String, String> result = new HashMap<String, String>();
            try {
                // getField finds public fields, and get(null) reads a static value. Primitive
                // fields such as SDK_INT come back boxed, so toString gives their decimal text.
                Class<?> buildVersionClass = Class.forName(className);
                for (String fieldName : fieldNameList) {
                    try {
                        Field field = buildVersionClass.getField(fieldName);
                        Object value = field.get(null);
                        result.put(fieldName, value.toString());
                    } catch (NoSuchFieldException exception) {
                        // Skip fields that can't be read.
                    } catch (IllegalArgumentException exception) {
                        // Skip fields that can't be read.
                    } catch (IllegalAccessException exception) {
                        // Skip fields that can't be read.
                    }
                }
            } catch (ClassNotFoundException exception) {
                // Leave the map empty.
            }
            return result;
        }

        private Map<String, String>
        provideTemplateReplacementMap(Context context)
        {
            // Both classes feed one flat map. Their field name lists do not overlap, so no key
            // overwrites another.
            Map<String, String[]> classNameToFieldNameListMap =
                new HashMap<String, String[]>();
            classNameToFieldNameListMap.put(BUILD_CLASS_NAME, BUILD_FIELD_NAME_LIST);
            classNameToFieldNameListMap.put(BUILD_VERSION_CLASS_NAME, BUILD_VERSION_FIELD_NAME_LIST);
            Map<String, String> result = new HashMap<String, String>();
            for (Map.Entry<String, String[]> classNameToFieldNameListEntry :
                classNameToFieldNameListMap.entrySet())
            {
                String className = classNameToFieldNameListEntry.getKey();
                String[] fieldNameList = classNameToFieldNameListEntry.getValue();
                Map<String, String> fieldNameValueMap =
                    provideFieldNameValueMap(className, fieldNameList);
                result.putAll(fieldNameValueMap);
            }

            // Added under the same key that populateKey sends, so the support template and the
            // page both see the version.
            result.put(APPLICATION_VERSION, Application.getVersion(context));

            return result;
        }

        public JSONObject
        provideEmailTemplateReplacementMap(Context context)
        {
            // The map is built only on the first call; later calls ignore the context and return
            // the cached object.
            if (mEmailTemplateReplacementMap == null) {
                Map<String, String> templateReplacementMap =
                    provideTemplateReplacementMap(context);
                mEmailTemplateReplacementMap =
                    new JSONObject(templateReplacementMap);
            }

            return mEmailTemplateReplacementMap;
        }
    }

}
