/*
 * First page of the first-run flow: it inflates its layout and wires the next button, which must
 * be present in that layout, to move the parent dialog on.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarex.viewer.android.R;

public final class FirstRunWelcomeFragment
  extends FirstRunBaseFragment
{
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_first_run_page_one, container, false);
    bindNextButton(root);
    return root;
  }
}
