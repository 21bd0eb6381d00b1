/*
 * Lookup table indexed by UiElement.Type ordinal that assigns 1 to EDIT, 2 to CHOICE, 3 to LIST, 4
 * to CHECK and 5 to MESSAGE; every other ordinal stays 0. Each assignment has its own
 * NoSuchFieldError catch, so if the run-time enum lacks one of these constants only that slot
 * stays 0 and the class still initialises.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings;

final class ElementTypeMap {
    /**
     * Sized from values().length when the class loads, so every type ordinal is a valid index.
     */
    static final int[] $SwitchMap$com$lantarex$vncviewer$jni$InteractiveTextDlgBindings$UiElement$Type = new int[InteractiveTextDlgBindings.UiElement.Type.values().length];

    static {
        try {
            $SwitchMap$com$lantarex$vncviewer$jni$InteractiveTextDlgBindings$UiElement$Type[InteractiveTextDlgBindings.UiElement.Type.EDIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$lantarex$vncviewer$jni$InteractiveTextDlgBindings$UiElement$Type[InteractiveTextDlgBindings.UiElement.Type.CHOICE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$lantarex$vncviewer$jni$InteractiveTextDlgBindings$UiElement$Type[InteractiveTextDlgBindings.UiElement.Type.LIST.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$lantarex$vncviewer$jni$InteractiveTextDlgBindings$UiElement$Type[InteractiveTextDlgBindings.UiElement.Type.CHECK.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$lantarex$vncviewer$jni$InteractiveTextDlgBindings$UiElement$Type[InteractiveTextDlgBindings.UiElement.Type.MESSAGE.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
