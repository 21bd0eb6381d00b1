/*
 * Callback that is handed the current set of ModifierKey values when that state changes.
 */
package com.lantarex.viewer.android.input;

import java.util.Set;

public interface ModifierKeyStateObserver {
    void onModifierKeyStateChange(Set<ModifierKey> keys);
}
