package com.lantarex.viewer.android.ui;

import android.view.View;

/**
 * Interface which provides the necessary information about the visibility
 * of the content to the {@link EmptyStateHelper}.
 */
public interface EmptyStateHost {

    /**
     * When this returns true, the placeholder icons and text are shown
     * and the content view is hidden.
     *
     * @return True when there is no content, so the placeholder should be
     *         shown in place of it.
     */
    boolean isEmpty();

    /**
     * Gets the View within the host which should contain the content. When
     * the content is hidden or shown, this view's visibility will be
     * changed.
     *
     * @return View which contains the content.
     */
    View getContentView();
}
