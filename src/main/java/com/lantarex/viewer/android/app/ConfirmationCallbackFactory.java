/*
 * Lets a ConfirmationDialog's host activity supply the callback for an identifier.
 */
package com.lantarex.viewer.android.app;

interface ConfirmationCallbackFactory {
    ConfirmationCallback findCallback(String identifier);
}
