/*
 * Gives access to a ViewerSession held by the implementing object.
 */
package com.lantarex.viewer.android.model;

public interface HasViewerSession {
    ViewerSession getViewerSession();
}
