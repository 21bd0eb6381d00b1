/*
 * Runnable posted by ConnectionRegistry that calls onChanged on each registered listener in the
 * order they were added. A listener that adds or removes listeners inside onChanged makes the
 * ArrayList iterator throw ConcurrentModificationException.
 */
package com.lantarex.viewer.android.model;

import java.util.Iterator;

final class ListenerNotifier implements Runnable {
    final ConnectionRegistry registry;

    ListenerNotifier(ConnectionRegistry connectionRegistry) {
        this.registry = connectionRegistry;
    }

    @Override
    public final void run() {
        Iterator it = this.registry.listeners.iterator();
        while (it.hasNext()) {
            ((ChangeListener) it.next()).onChanged();
        }
    }
}
