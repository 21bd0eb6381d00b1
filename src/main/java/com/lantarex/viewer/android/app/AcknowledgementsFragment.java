/*
 * Shows the bundled acknowledgements page from the app assets in a scrollable web view inside a
 * dialog fragment with its own toolbar, whose navigation button is handled by a
 * ForwardClickListener for this fragment.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lantarex.viewer.android.R;

public final class AcknowledgementsFragment extends BaseDialogFragment
{

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.dialog_fragment_acknowledgements, container, false);

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.custom_toolbar);
        toolbar.setNavigationOnClickListener(new ForwardClickListener(this));
        toolbar.setTitle(R.string.acknowledgements_label);

        WebView webView = (WebView)root.findViewById(R.id.web_view);

        webView.setVerticalScrollBarEnabled(true);
        // A colour value of zero is fully transparent, so the layout behind the web view shows
        // through around the page content.
        webView.setBackgroundColor(0);
        webView.loadUrl("file:///android_asset/acknowledgements.html");
        return root;
    }

}
