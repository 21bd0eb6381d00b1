/*
 * Abstract TextWatcher that adds callbacks for backspace presses and raw key events.
 */
package com.lantarex.viewer.android.ui.input;

import android.text.TextWatcher;
import android.view.KeyEvent;

public abstract class BaseInputListener implements TextWatcher {
    abstract public void onBackspace();

    abstract public void onKeyEvent(KeyEvent event);
}
