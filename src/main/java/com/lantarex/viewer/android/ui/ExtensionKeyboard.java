/*
 * A scrollable strip of extra keys built in code from the keyGroups table: modifiers, editing
 * keys, Enter, arrows, navigation keys and F1 to F12. An invisible separator sits between groups,
 * and a KeyboardHintView is added over the scroll view. Each key reports state changes back to
 * this view, which logs them, forwards them to the ConnectionSelectionListener and records an
 * analytics event. Modifier keys are also tracked in their own list, so they can be released,
 * queried as active, and saved to or restored from a Bundle by position.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExtensionKeyboard extends FrameLayout implements KeyStateListener {
    /**
     * Each inner array becomes one inflated group layout, in this order. That order also fixes the
     * order of modifierKeys, which saveState and restoreState depend on.
     */
    public static final KeyboardKey2[][] keyGroups = {
            {KeyboardKey2.SHIFT, KeyboardKey2.CTRL, KeyboardKey2.ALT, KeyboardKey2.WINDOWS,
                    KeyboardKey2.OPTION, KeyboardKey2.CMD},
            {KeyboardKey2.BACKSPACE, KeyboardKey2.DEL, KeyboardKey2.ESC, KeyboardKey2.TAB,
                    KeyboardKey2.INSERT},
            {KeyboardKey2.ENTER},
            {KeyboardKey2.ARROW_UP, KeyboardKey2.ARROW_DOWN, KeyboardKey2.ARROW_LEFT,
                    KeyboardKey2.ARROW_RIGHT},
            {KeyboardKey2.HOME, KeyboardKey2.END, KeyboardKey2.PAGE_UP, KeyboardKey2.PAGE_DOWN},
            {KeyboardKey2.F1, KeyboardKey2.F2, KeyboardKey2.F3, KeyboardKey2.F4, KeyboardKey2.F5,
                    KeyboardKey2.F6, KeyboardKey2.F7, KeyboardKey2.F8, KeyboardKey2.F9,
                    KeyboardKey2.F10, KeyboardKey2.F11, KeyboardKey2.F12}};

    /**
     * Holds the KeyboardKey views whose type is MODIFIER, in keyGroups order. Their index
     * positions are what the saved int array maps onto.
     */
    private ArrayList modifierKeys = new ArrayList();

    /**
     * Lets show and hide change visibility only when the state actually flips.
     */
    private boolean visible = false;

    private ConnectionSelectionListener listener;

    public ExtensionKeyboard(Context context) {
        this(context, null);
    }

    public ExtensionKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtensionKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

        // Initialize the structure.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ObservableScrollView2 scrollView = new ObservableScrollView2(getContext());
        scrollView.setLayoutParams(params);

        LinearLayout contentsLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentsLayout.setLayoutParams(params1);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Add layout components for all defined buttons.
        int i = 0;
        for (KeyboardKey2[] group : keyGroups) {

            LinearLayout groupLayout = (LinearLayout) inflater.inflate(
                    R.layout.keyboard_group, contentsLayout, false);
            for (KeyboardKey2 key : group) {

                KeyboardKey new_key = (KeyboardKey) inflater.inflate(
                        R.layout.keyboard_key, groupLayout, false);
                new_key.setKeyInfo(key);
                new_key.setId(key.getViewId());
                new_key.setKeyListener(this);

                // And set up the gestures.
                KeyboardGestureListener gestures = new KeyboardGestureListener();
                // One KeyboardGestureListener serves both as this key's raw touch listener and as
                // the listener of its GestureDetector.
                new_key.setTouchListener(gestures);
                new_key.setGestureDetector(new GestureDetector(getContext(), gestures));
                groupLayout.addView(new_key);

                if (key.getType() == KeyboardKey2.Type.MODIFIER) {
                    modifierKeys.add(new_key);
                }
            }
            contentsLayout.addView(groupLayout);

            // Define a separator not on the last iteration.
            if (keyGroups.length > ++i) {
                View separator = new View(getContext());
                LinearLayout.LayoutParams separatorParams =
                        new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
                separatorParams.setMargins(
                        (int) getResources().getDimension(R.dimen.key_group_margin_separator), 0,
                        (int) getResources().getDimension(R.dimen.key_group_margin_separator), 0);
                // The separator is invisible but still takes its 1 px width plus side margins, so
                // it only adds space between groups.
                separator.setVisibility(View.INVISIBLE);
                separator.setLayoutParams(separatorParams);
                contentsLayout.addView(separator);
            }
        }

        scrollView.addView(contentsLayout);
        addView(scrollView);
        KeyboardHintView hint = new KeyboardHintView(context);
        addView(hint);
        scrollView.addScrollListener(new ExtensionKeyboardListener(this, hint));
    }

    public final void setListener(ConnectionSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the modifier keys whose key info is not pressed, or all modifier keys when
     * escapePressed is true.
     * 
     * @param escapePressed
     */
    public final void releaseModifiers(boolean escapePressed) {
        for (Iterator iter = modifierKeys.iterator(); iter.hasNext();) {
            KeyboardKey key = (KeyboardKey) iter.next();
            if (key.getKeyType() == KeyboardKey2.Type.MODIFIER) {
                if (key.getKeyInfo().isPressed() == false || escapePressed) {
                    key.resetModifier();
                }
            }
        }
    }

    public final ArrayList<KeyboardKey2> getActiveModifiers() {
        // 5 is only the initial capacity; more active modifiers still fit.
        ArrayList<KeyboardKey2> activeModifiers = new ArrayList<KeyboardKey2>(5);
        for (Iterator iter = modifierKeys.iterator(); iter.hasNext();) {
            KeyboardKey key = (KeyboardKey) iter.next();
            if (key.getKeyInfo().isPressed()) {
                activeModifiers.add(key.getKeyInfo());
            }
        }
        return activeModifiers;
    }

    /**
     * show and hide both lock this object, so one cannot run between the other's check and update
     * of visible.
     */
    public final synchronized void show() {
        if (!visible) {
            visible = true;
            setVisibility(View.VISIBLE);
        }
    }

    public final synchronized void hide() {
        if (visible) {
            visible = false;
            setVisibility(View.GONE);
        }
        // Modifiers are released with escapePressed true on every hide call, even if the keyboard
        // was already hidden, so none stays pressed after hiding.
        releaseModifiers(true);
    }

    @Override
    public final void onKeyStateChanged(KeyboardKey2 key, boolean pressed) {
        LogUtils.log(110, "TextInput", String.format(
                "extensionKeyboard.sendKeyboardKey(%s, %s)", key.describe(), Boolean
                        .toString(pressed)));
        // setListener must have been called before any key changes state, or this line throws a
        // NullPointerException.
        listener.onExtensionKeyboardKey(key, pressed);

        Map<String, String> eventParams = new HashMap<String, String>();
        String label = key.getLabel();
        // With a label, the analytics value is "label -> keysym": for example, label "F1" with
        // keysym 100 gives "F1 -> 100". Without a label, the value is just the keysym number.
        if (label != null && !label.isEmpty()) {
            eventParams.put(getResources().getString(R.string.PARAM_EXTENSION_KEY_CODE),
                    label + " -> " + Integer.toString(key.getKeysym()));
        } else {
            eventParams.put(getResources().getString(R.string.PARAM_EXTENSION_KEY_CODE), Integer
                    .toString(key.getKeysym()));
        }
        Analytics.logEventWithParams(R.string.EVENT_EXTENSION_KEY_PRESSED,
                eventParams, getContext());
    }

    /**
     * Save the modifier key state into the bundle.
     * 
     * @param state
     */
    public final void saveState(Bundle state) {
        // Stores one int per modifier key, in list order, under "ExtensionKeyboardModifiers".
        int[] modifiers = new int[modifierKeys.size()];
        for (int i = 0; i < modifierKeys.size(); ++i) {
            modifiers[i] = ((KeyboardKey) modifierKeys.get(i)).getState();
        }
        state.putIntArray("ExtensionKeyboardModifiers", modifiers);
    }

    /**
     * Restore the modifier key state.
     * 
     * @param state
     */
    public final void restoreState(Bundle state) {
        if (state.containsKey("ExtensionKeyboardModifiers") == true) {
            int[] modifiers = state.getIntArray("ExtensionKeyboardModifiers");
            if (modifiers != null) {
                // States are applied by index, so the array must come from a keyboard with the
                // same modifier list; an array longer than modifierKeys throws
                // IndexOutOfBoundsException.
                for (int i = 0; i < modifiers.length; ++i) {
                    ((KeyboardKey) modifierKeys.get(i)).setState(modifiers[i]);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only passes through to the superclass and adds no behaviour.
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
