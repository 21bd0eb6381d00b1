/*
 * Reports the current set of modifier keys whenever asked.
 */
package com.lantarex.viewer.android.input;

import java.util.Set;

public interface ModifierKeyStateProvider
{
    Set<ModifierKey> getModifierKeyState();
}
