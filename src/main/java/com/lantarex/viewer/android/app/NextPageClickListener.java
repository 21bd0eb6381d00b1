/*
 * Moves the first-run dialog to its next page; the fragment must be nested in an
 * AnalyticsFirstRunDialogFragment, or the cast fails.
 */
package com.lantarex.viewer.android.app;

import android.view.View;

final class NextPageClickListener
  implements View.OnClickListener
{
  final FirstRunBaseFragment fragment;
  
  NextPageClickListener(FirstRunBaseFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v)
  {
    ((AnalyticsFirstRunDialogFragment)fragment.getParentFragment()).goToNextPage();
  }
}
