/*
 * Shows a first-run page that is the third of four pages, or the first of two pages in two-dot
 * mode. It inflates its layout and lets the base class's bindNextButton wire the next button.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarex.viewer.android.R;

public final class FirstRunPageThreeFragment extends FirstRunBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_first_run_page_three, container, false);

        bindNextButton(root);
        return root;
    }
}
