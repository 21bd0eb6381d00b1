package com.lantarex.viewer.android.app;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lantarex.viewer.android.R;

/**
 * Base for first-run pages whose Next button moves the parent dialog to the next page.
 */
public class FirstRunBaseFragment
  extends Fragment
{
  /**
   * The layout must contain next_button, or the listener setup fails.
   */
  protected final void bindNextButton(View root)
  {
    View nextButton = root.findViewById(R.id.next_button);
    nextButton.setOnClickListener(new NextPageClickListener(this));
  }
}
