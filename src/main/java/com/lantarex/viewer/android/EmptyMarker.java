/*
 * Declares a final class with no fields, methods or state.
 */
package com.lantarex.viewer.android;

public final class EmptyMarker {
}
