package com.lantarex.viewer.android.input;

import java.util.Set;

/**
 * <p>
 * Implementation of the {@link ModifierKeyStateObserver} interface that ignores all modifier key state changes.
 * </p>
 */
public final class DummyModifierKeyStateObserver implements ModifierKeyStateObserver
{
	@Override
	public void onModifierKeyStateChange(final Set<ModifierKey> modifierKeys)
	{		
	}
}
