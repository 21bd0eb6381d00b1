/*
 * Holds only state, with no methods: static fields shared by all instances, plus per-instance
 * executor, maps, Context and Handler.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.os.Handler;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class ImageManager
{
    /**
     * Static and final, so every instance sees this same object.
     */
    static final Object a = new Object();
    static HashSet b = new HashSet();
    ExecutorService e;
    b f;
    com.google.android.gms.b.g g;
    Map h;
    Map i;
    Map j;
    Context c;
    Handler d;

}
