/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.lantarex.viewer.android;

public interface InputFieldWatcher
{
}
