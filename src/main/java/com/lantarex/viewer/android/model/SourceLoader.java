package com.lantarex.viewer.android.model;

/**
 * Passed to {@link SourceRepository} on creation.
 */
public final class SourceLoader {


  ///////////////////////////////////////////////////////////////////////////
  // Public Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Creates a new instance.
   */
  public SourceLoader() {
  }

}
