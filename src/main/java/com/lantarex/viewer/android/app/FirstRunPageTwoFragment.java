/*
 * Shows the second page of the four-page first-run flow by inflating its layout and letting the
 * base class's bindNextButton wire its next button.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarex.viewer.android.R;

public final class FirstRunPageTwoFragment extends FirstRunBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_first_run_page_two, container, false);

        bindNextButton(root);
        return root;
    }
}
