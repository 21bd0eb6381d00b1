/*
 * Holds a mutable, untyped list of drawer items in a public field.
 */
package com.lantarex.viewer.android.ui;

import java.util.ArrayList;

public final class DrawerItemList {
    public ArrayList items;

    public DrawerItemList() {
        this.items = new ArrayList<>();
    }
}
