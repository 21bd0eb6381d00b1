package com.lantarex.viewer.android.ui;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.ui.input.CapturingEditText;

/** This class controls the hidden text field
 that receives input from the platform's IME */
public final class HiddenInputController {
    /** Text field used for receiving input */
    private final CapturingEditText inputField;

    public HiddenInputController(final CapturingEditText hiddenInputField) {
        inputField = hiddenInputField;
    }

    /** Restarts input on the hidden input field */
    public void restartInput() {
        LogUtils.logInfo("TextInput", "inputFieldController.restartInput()");
        // Restarting input makes the IME drop its cached state for this field.
        inputField.restartInput();
    }

    /** Clears any text inside of the input field */
    public void clearText() {
        LogUtils.logInfo("TextInput", "inputFieldController.clearText()");
        // Clearing the text can itself send edit events to the IME.
        inputField.setText("");
    }
}
