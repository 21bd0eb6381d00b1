/*
 * Shows and hides the soft keyboard through a single shared InputMethodManager holder. getInstance
 * creates the instance lazily and refreshes the manager from the given activity on every call.
 * reset drops the manager, so both methods do nothing until getInstance runs again.
 */
package com.lantarex.viewer.android.ui.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.utility.Util;

public final class KeyboardManager {
    private static KeyboardManager instance;
    private InputMethodManager inputMethodManager;

    public static KeyboardManager getInstance(Activity context) {
        if (instance == null) {
            instance = new KeyboardManager();
        }
        Util.checkCondition(context != null, "Assertion failed");
        instance.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return instance;
    }

    private KeyboardManager() {
    }

    public static void reset() {
        if (instance != null) {
            instance.inputMethodManager = null;
        }
    }

    public final void hideKeyboard(View view) {
        if (this.inputMethodManager != null && view != null) {
            // The window token comes from the view and the flags are 0; the hide result is only
            // logged.
            LogUtils.log(100, "KeyboardManager", String.format("Hiding keyboard, result: [%s]", new Object[]{Boolean.valueOf(this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0))}));
        }
    }

    public final boolean showKeyboard(View view) {
        LogUtils.log(100, "KeyboardManager", "showSoftInput");
        boolean shown = false;
        if (!(this.inputMethodManager == null || view == null)) {
            LogUtils.log(100, "KeyboardManager", "Actually showing soft input");
            // Returns true only when a manager and a view exist and showSoftInput reports success.
            if (this.inputMethodManager.showSoftInput(view, 0)) {
                shown = true;
            }
        }
        return shown;
    }
}
