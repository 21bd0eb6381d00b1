package com.lantarex.viewer.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.LogUtils;

/**
 * Dialog showing the HTML help pages.
 */
public final class HelpFragment extends BaseDialogFragment {
    /** The View that contains the HTML help topics. */
    WebView webView;

    /** The URL currently being viewed. */
    String currentUrl;

    /** The URL that the web view is pointed to when it is first set up. It is
     * taken from the "open_url" argument and defaults to the help landing page. */
    private String openUrl;

    /** Toolbar showing the page title and the help menu. */
    Toolbar toolbar;

    /**
     * Used to track whether the first page has already been requested, so it
     * is only loaded once.
     */
    private int loadState = STATE_INITIAL;

    /**
     * No page has been requested yet.
     */
    private static final int STATE_INITIAL = 0;

    /**
     * A page has been requested, or the web view state has been restored.
     */
    private static final int STATE_LOADING = 1;

    /**
     * Listener for the activity to handle dismissal of the help dialog fragment.
     */
    private HelpDismissListener listener;

    /**
     * is used on SDK before Jellybean to support fragment targets
     */
    String pendingFragment;

    /**
     * The scroll offset we should restore after the page is reloaded, if one
     * has been saved in Bundle.
     */
    double scrollOffset = 0.0;

    /**
     * The content height we should use to convert relative scroll offsets to
     * constant offset in pixels. We save this because the content height may
     * not be known immediately.
     */
    double contentHeight = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.log(100, "HelpActivity", "onCreate");

        super.onCreate(savedInstanceState);

        // The fragment takes part in the options menu; its two menu callbacks below only log.
        this.setHasOptionsMenu(true);
    }

    void runJavascript(final String script) {
        // The script runs through a javascript: URL, so it is run in the page currently loaded.
        webView.loadUrl(String.format("javascript:%s", script));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof HelpDismissListener) {
            listener = (HelpDismissListener)activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog().setOnKeyListener(new HelpKeyListener(this));
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // If the "open_url" argument is missing, the help landing page is used. A missing
        // arguments bundle would throw here.
        if ((openUrl = getArguments().getString("open_url")) == null) {
            openUrl = "file:///android_asset/help/index.html";
        }

        View dialogView = inflater.inflate(R.layout.dialog_fragment_help, container, false);

        toolbar = (Toolbar) dialogView.findViewById(R.id.custom_toolbar);
        toolbar.setNavigationOnClickListener(new HelpNavigationClickListener(this));

        toolbar.inflateMenu(R.menu.help);
        toolbar.setOnMenuItemClickListener(new HelpMenuItemListener(this));

        webView = (WebView) dialogView.findViewById(R.id.web_view);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A background colour of 0 is fully transparent, so the dialog background shows through
        // behind the page.
        webView.setBackgroundColor(0);
        final FragmentActivity context = getActivity();
        webView.setWebViewClient(new HelpWebViewClient(this, context));
        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first page is loaded only once. A restored history is applied first, and
        // restoreState marks loading as already done.
        //after onPause restore state
        if (savedInstanceState != null) {
            this.currentUrl = savedInstanceState.getString("url");
            final WebBackForwardList webBackForwardList = webView.restoreState(savedInstanceState);
            if (webBackForwardList != null) {
                //as we had restored webstate successfully, we can skip loading webview
                loadState = STATE_LOADING;
            }
            // This offset is a fraction of content height, saved by onSaveInstanceState(). A missing key reads as
            // 0.0, which means no scroll restore.
            scrollOffset = savedInstanceState.getDouble("offset");
        }
        if (loadState == STATE_INITIAL) {
            loadState = STATE_LOADING;
            webView.loadUrl(openUrl);
        }
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        //just to make sure, webView have been restored.
        if (currentUrl != null) {
            // Reloading after a restore makes the restored page render again, so that JavaScript
            // set-up in onPageFinished runs again.
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is cleared when the view is destroyed. Callbacks check for null so they do
        // nothing once this has happened.
        webView = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        LogUtils.log(100, "HelpActivity", "onCreateOptionsMenu");

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        LogUtils.log(100, "HelpActivity", "onPrepareOptionsMenu");

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    /**
     * Used to save the state of this fragment when it is backgrounded. Allows restore of that state when it is resumed.
     * It's used to save the current WebView state, like currently opened page, opening history, and the relative
     * scroll offset. The WebView state can be restored later using {@link WebView#restoreState}.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (currentUrl != null) {
            outState.putString("url", currentUrl);
            // The URL hash is cleared before saving, so the saved page does not jump back to an
            // anchor when restored.
            runJavascript("window.location.hash=''");
        }

        if (webView != null) {
            webView.saveState(outState);
            double scrollY = webView.getScrollY();
            // The measured content height is cached and used for the ratio below.
            this.contentHeight = webView.getContentHeight();
            // For example, scrollY 600 with contentHeight 2000 stores 0.3. With a height of
            // 0.0 the offset 0.0 is stored, which means no scroll restore.
            outState.putDouble("offset", this.contentHeight > 0 ? scrollY / this.contentHeight : 0.0);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Load the index.html page in the help web view. This happens when the
     * user clicks on the home item in the toolbar menu.
     */
    public void loadHomePage() {
        webView.loadUrl("file:///android_asset/help/index.html");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onHelpDismissed();
        }
    }
}
