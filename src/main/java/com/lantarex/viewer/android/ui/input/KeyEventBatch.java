/*
 * Collects key events and a set of modifiers until they are sent together. applyTextDelta turns a
 * text edit into BackSpace and character press-release pairs. toKeyEvents flattens the batch into
 * one ordered list wrapped in modifier presses and releases.
 */
package com.lantarex.viewer.android.ui.input;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.ui.KeyboardKey2;
import com.lantarex.vncviewer.jni.SymbolBindings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class KeyEventBatch {
    private List events = new ArrayList(4);
    /**
     * Raw set of KeyboardKey2 modifiers; adding one that is already present has no effect.
     */
    private Set modifiers = new HashSet();

    final void addModifier(KeyboardKey2 key) {
        this.modifiers.add(key);
    }

    final void removeModifier(KeyboardKey2 key) {
        this.modifiers.remove(key);
    }

    final void addKeyEvent(int keysym, boolean pressed, int unicode) {
        this.events.add(new KeyEventMapper(keysym, pressed, unicode));
    }

    public final void addKeyEvent(KeyEventMapper vncKeyEvent) {
        this.events.add(vncKeyEvent);
    }

    public final void applyTextDelta(CharSequence previousText, CharSequence currentText) {
        int commonPrefix = 0;
        // i and commonPrefix advance together, counting the leading characters the texts share;
        // for "hello" to "help" the loop stops at 3.
        for (int i = 0; i < previousText.length() && commonPrefix < currentText.length() && previousText.charAt(i) == currentText.charAt(commonPrefix); commonPrefix++) {
            i++;
        }
        // Each removed character becomes a BackSpace press and release
        for (int removedIndex = commonPrefix; removedIndex < previousText.length(); removedIndex++) {
            addKeyEvent(SymbolBindings.XK_BackSpace, true, 0);
            addKeyEvent(SymbolBindings.XK_BackSpace, false, 0);
        }
        // Continuing the example, two BackSpace pairs are queued for "lo" and then one pair for
        // 'p'.
        for (int addedIndex = commonPrefix; addedIndex < currentText.length(); addedIndex++) {
            char c = currentText.charAt(addedIndex);
            // Shift forces upper case, and any other modifier without Shift forces lower case;
            // with no modifiers the character is kept as typed.
            if (this.modifiers.contains(KeyboardKey2.SHIFT)) {
                LogUtils.log(100, "TextDelta", String.format("Capitalising [%s]", new Object[]{Character.valueOf(c)}));
                c = Character.toUpperCase(c);
            } else if (this.modifiers.size() > 0 && !this.modifiers.contains(KeyboardKey2.SHIFT)) {
                LogUtils.log(100, "TextDelta", String.format("Converting to lower case [%s]", new Object[]{Character.valueOf(c)}));
                c = Character.toLowerCase(c);
            }
            addKeyEvent(SymbolBindings.unicodeToKeysym(c), true, c);
            addKeyEvent(SymbolBindings.unicodeToKeysym(c), false, c);
        }
    }

    public final boolean hasEvents() {
        return this.events.size() > 0;
    }

    public final boolean hasNoModifiers() {
        // A batch holding only Shift counts as having no modifiers.
        return this.modifiers.isEmpty() || (this.modifiers.size() == 1 && this.modifiers.contains(KeyboardKey2.SHIFT));
    }

    public final List<KeyEventMapper> toKeyEvents() {
        // Capacity fits the largest possible result: every event plus a press and a release per
        // modifier.
        List<KeyEventMapper> result = new ArrayList<KeyEventMapper>(this.events.size() + (this.modifiers.size() * 2));
        for (KeyboardKey2 modifier : (Set<KeyboardKey2>) this.modifiers) {
            KeyEventMapper keyboardEvent = new KeyEventMapper(modifier.getKeysym(), true);
            result.add(keyboardEvent);
        }
        boolean releaseModifiers = false;
        for (KeyEventMapper keyEvent : (List<KeyEventMapper>) this.events) {
            result.add(keyEvent);
            // Modifiers are released only if some event is a release, so a batch of presses alone
            // leaves them down. Ctrl with 'c' pressed and released gives Ctrl down, c down, c up,
            // Ctrl up.
            if (!keyEvent.pressed) {
                releaseModifiers = true;
            }
        }
        if (releaseModifiers) {
            for (KeyboardKey2 modifier : (Set<KeyboardKey2>) this.modifiers) {
                result.add(new KeyEventMapper(modifier.getKeysym(), false));
            }
        }
        return result;
    }

    /**
     * Returns the live set, not a copy.
     */
    public final Set getModifiers() {
        return this.modifiers;
    }
}
