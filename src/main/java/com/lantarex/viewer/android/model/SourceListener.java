package com.lantarex.viewer.android.model;

/**
 * Connection source listener interface that defines callbacks associated
 * with connection source state changes.
 */
public interface SourceListener {

  ///////////////////////////////////////////////////////////////////////////
  // Interface Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Called when connection source selection state has been changed.
   * @param repository the connection source repository
   */
  abstract void onSelectionChanged(SourceRepository repository);

  /**
   * Called when labels have been changed.
   * @param repository the connection source repository
   */
  abstract void onLabelsChanged(SourceRepository repository);

  /**
   * Called when the teams have been loaded.
   * @param repository the connection source repository
   */
  abstract void onTeamsLoaded(SourceRepository repository);

  /**
   * Called when the 'isLoading' state has changed.
   * @param isSyncing was syncing state
   */
  abstract void onLoadingChanged(boolean isSyncing);

  /**
   * Called when the 'isViewed' state is toggled.
   * @param repository the connection source repository
   */
  abstract void onViewedStateChanged(SourceRepository repository);
}
