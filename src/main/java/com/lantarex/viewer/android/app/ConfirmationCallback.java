/*
 * Receives the outcome of a ConfirmationDialog, tagged with its identifier.
 */
package com.lantarex.viewer.android.app;

interface ConfirmationCallback {
    void onConfirmed(String identifier);

    void onCanceled(String identifier);
}
