/*
 * A java.util List of ServerRecBindings whose elements live in native storage referenced by impl.
 * Element access, size and removal are native, and the Object-typed add and set overloads cast
 * their argument and forward to the typed native versions.
 */
package com.lantarex.vncviewer.jni;

import java.util.AbstractList;

public final class ServerRecs extends AbstractList implements Finalizee
{
    private Finalizer   finalizer;
    private long        impl;

    @Override
    public final void add(int i, Object o) {
        // The cast throws ClassCastException for anything that is not a ServerRecBindings, so the
        // list only accepts that element type.
        add(i, (ServerRecBindings)o);
    }

    @Override
    public final Object set(int i, Object o) {
        return set(i, (ServerRecBindings)o);
    }

    /**
     * The no-argument constructor asks native code to set up fresh storage.
     */
    public ServerRecs() {
        init();
    }

    // Hands this object to the shared finalizer, which calls finalize2().
    @Override
    public final void finalize() {
        FinalizerFactory.getFinalizer().finalize(this);
    }

    /**
     * Adopts an existing native handle and, unlike the no-argument constructor, does not call
     * init.
     */
    public ServerRecs(long impl) {
        this.impl = impl;
    }

    @Override
    public final native void finalize2();

    @Override
    public final native ServerRecBindings get(int i);

    public final native void init();
    public final native void add(int i, ServerRecBindings serverRec);
    public final native ServerRecBindings set(int i, ServerRecBindings serverRec);
    @Override
    public final native int size();
    @Override
    public final native ServerRecBindings remove(int i);
}
