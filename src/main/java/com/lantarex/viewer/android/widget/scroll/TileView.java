package com.lantarex.viewer.android.widget.scroll;

import com.lantarex.viewer.android.widget.ManagedImageView;
import com.lantarex.viewer.android.widget.ScaledView;

/**
 * A tile-based scaled image view that also accepts lifecycle and enable calls.
 */
public interface TileView extends ScaledView, ManagedImageView 
{

  /**
   * Lifecycle calls forwarded to the view.
   */
  public void onResume();
  public void onPause();
  
  /* (non-Javadoc)
   * Calling it means, enabling/disabling tile re-rendering
   */
  public void enable(boolean enable);
}
