/*
 * Turns three kinds of input into key events for a KeyEventSink: on-screen extension keyboard
 * keys, hardware key events other than plain printable keys, and edits to a hidden text view seen
 * through text watcher callbacks. Each route adds to one shared KeyEventBatch and then calls
 * sendEvents. sendEvents hands the batch to the sink and starts a new one that keeps any modifier
 * still reported as pressed. The watcher callbacks rely on their usual order: old text is stored,
 * diffed into events, then sent.
 */
package com.lantarex.viewer.android.ui.input;

import android.os.Build;
import android.text.Editable;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.ui.ConnectionSelectionListener;
import com.lantarex.viewer.android.ui.HiddenInputController;
import com.lantarex.viewer.android.ui.KeyboardKey2;
import com.lantarex.vncviewer.jni.SymbolBindings;

import java.util.HashSet;
import java.util.Set;

public final class EventManager extends BaseInputListener implements ConnectionSelectionListener {
    /**
     * Checked once at construction against Build.MANUFACTURER; when true, onKeyEvent filters stray
     * right-shift releases.
     */
    private boolean isSamsung = Build.MANUFACTURER.equals("samsung");
    private String previousText;
    private KeyEventBatch pendingEvents = new KeyEventBatch();
    private KeyEventSink sink;
    private TextView textView;
    private final HiddenInputController textInput;
    private boolean shiftHeld;
    /**
     * Set only while flushInput clears the text, so the clearing does not turn into BackSpace
     * events.
     */
    private boolean suppressTextEvents = false;

    public EventManager(KeyEventSink keyEventSink, TextView textView, HiddenInputController textInput) {
        this.sink = keyEventSink;
        this.textView = textView;
        this.textInput = textInput;
    }

    @Override
    public final void onExtensionKeyboardKey(KeyboardKey2 key, boolean pressed) {
        LogUtils.log(110, "EventManager", String.format("onExtensionKeyboardKey: [%d] [%b]", new Object[]{Integer.valueOf(key.getKeysym()), Boolean.valueOf(pressed)}));
        // Modifier keys are tracked in the batch and sent nowhere until a non-modifier key
        // releases.
        if (key.getType() == KeyboardKey2.Type.MODIFIER) {
            // The sink is told of modifier changes at once, even though the modifier itself goes
            // out only with the next batch.
            this.sink.onModifierKey(key, pressed);
            if (pressed) {
                this.pendingEvents.addModifier(key);
            } else {
                this.pendingEvents.removeModifier(key);
            }
        } else {
            // A press waits in the batch and the release triggers the send, so press and release
            // reach the sink together with any held modifiers.
            this.pendingEvents.addKeyEvent(key.getKeysym(), pressed, 0);
            if (!pressed) {
                sendEvents();
            }
        }
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        // Printable keys with no modifier are dropped here; typed characters reach the batch only
        // through the text-change callbacks.
        if (!KeyEventMapper.hasModifierPressed(event) && KeyEventMapper.isPrintableKey(event)) {
            return;
        }
        if (!this.isSamsung || !ignoreSamsungPseudoShifts(event)) {
            LogUtils.log(110, "EventManager", String.format("onNonPrintableKeyEvent [%s]", new Object[]{event}));
            KeyEventMapper mapper;
            if (KeyEventMapper.isPrintableKey(event)) {
                if (KeyEventMapper.hasModifierPressed(event)) {
                    // getUnicodeChar(0) reads the character with no meta state applied, so Ctrl
                    // with the A key yields the keysym for lowercase a rather than a control
                    // character.
                    int unicode = event.getUnicodeChar(0);
                    mapper = new KeyEventMapper(SymbolBindings.unicodeToKeysym(unicode), event.getAction() == KeyEvent.ACTION_DOWN, unicode);
                } else {
                    LogUtils.log(10, "EventManager", "'nonPrintableKeyEvent' event is a printing key: " + event.toString());
                    return;
                }
            } else if (event.isPrintingKey()) {
                mapper = null;
            } else {
                int keysym = KeyEventMapper.toKeysym(event, true);
                if (keysym == 0) {
                    LogUtils.log(10, "VncKeyEvent", String.format("fromNonPrintableKeyEvent: Unknown KeyEvent [%s]", new Object[]{event.toString()}));
                    mapper = null;
                } else {
                    mapper = new KeyEventMapper(keysym, event.getAction() == KeyEvent.ACTION_DOWN);
                }
            }
            if (mapper == null) {
                LogUtils.log(10, "EventManager", String.format("Unknown non-printing event [%s]", new Object[]{event.toString()}));
                return;
            }
            // The shift keys themselves are not added as a modifier.
            if (event.isShiftPressed() && event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_RIGHT) {
                this.pendingEvents.addModifier(KeyboardKey2.SHIFT);
            }
            if (event.isAltPressed()) {
                // Right alt is mapped to OPTION rather than ALT.
                if ((event.getMetaState() & KeyEvent.META_ALT_RIGHT_ON) != 0) {
                    this.pendingEvents.addModifier(KeyboardKey2.OPTION);
                } else {
                    this.pendingEvents.addModifier(KeyboardKey2.ALT);
                }
            }
            if (event.isCtrlPressed()) {
                this.pendingEvents.addModifier(KeyboardKey2.CTRL);
            }
            // BackSpace is not queued here: on release it is routed to onBackspace, which sends
            // one only when the text view is empty, and the press is dropped.
            if (mapper.keysym == SymbolBindings.XK_BackSpace) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackspace();
                }
            } else {
                // Other keys are sent at once, so a press and its release usually go out in
                // separate batches, each wrapped with the modifiers gathered above.
                this.pendingEvents.addKeyEvent(mapper);
                sendEvents();
            }
        }
    }

    public static boolean isFromKeyboard(KeyEvent keyEvent) {
        // All the keyboard source's bits must match, not just one.
        return (keyEvent.getSource() & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD;
    }

    public static boolean isFromMouseDevice(KeyEvent keyEvent) {
        // All the mouse source's bits must match.
        return (keyEvent.getSource() & InputDevice.SOURCE_MOUSE) == InputDevice.SOURCE_MOUSE;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!this.suppressTextEvents) {
            this.previousText = s.toString();
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!this.suppressTextEvents) {
            // start, before and count are ignored; the whole old and new strings are compared
            // instead.
            this.pendingEvents.applyTextDelta(this.previousText, s.toString());
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!this.suppressTextEvents) {
            sendEvents();
        }
    }

    @Override
    public final void onBackspace() {
        LogUtils.log(110, "EventManager", "onBackspace");
        // With an empty field there is no text edit to diff, so a BackSpace press and release are
        // queued and sent directly.
        if (this.textView.getText().length() == 0) {
            this.pendingEvents.addKeyEvent(SymbolBindings.XK_BackSpace, true, 0);
            this.pendingEvents.addKeyEvent(SymbolBindings.XK_BackSpace, false, 0);
            sendEvents();
        }
    }

    // Samsung devices emit a stray shift release (keycode 60, meta 65) without a matching press
    private boolean ignoreSamsungPseudoShifts(KeyEvent keyEvent) {
        boolean shiftPseudoKeyPresent = false;
        // Meta 65 is a shift state; a release with no tracked press is ignored.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SHIFT_RIGHT && keyEvent.getMetaState() == 65 && keyEvent.getAction() == KeyEvent.ACTION_UP && !this.shiftHeld) {
            shiftPseudoKeyPresent = true;
        }
        // shiftHeld is updated after the check, so a release is judged against the state left by
        // the previous right-shift event.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            this.shiftHeld = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        }
        return shiftPseudoKeyPresent;
    }

    private void sendEvents() {
        LogUtils.log(110, "EventManager", "sendEvents");
        // With no key events nothing is sent, and the batch, including its modifiers, is kept as
        // is.
        if (this.pendingEvents.hasEvents()) {
            if (this.sink != null) {
                // The sink gets this batch object; it is not changed again here because a fresh
                // batch replaces the field below.
                this.sink.onKeyBatch(this.pendingEvents);
            }
            if (this.sink != null && this.pendingEvents.getModifiers().size() > 0) {
                this.sink.onSyncKeyboard(false);
            }
            // Modifiers whose isPressed() is true survive into the new batch, so a held Ctrl still
            // applies to the next key; released ones are dropped.
            Set<KeyboardKey2> toLeaveHeld = new HashSet();
            for (KeyboardKey2 key : (Set<KeyboardKey2>) this.pendingEvents.getModifiers()) {
                if (key.isPressed()) {
                    toLeaveHeld.add(key);
                }
            }
            this.pendingEvents = new KeyEventBatch();
            for (KeyboardKey2 heldKey : toLeaveHeld) {
                this.pendingEvents.addModifier(heldKey);
            }
            return;
        }
        LogUtils.log(110, "EventManager", "sendEvents - no printable key events");
    }

    public final void flushInput() {
        // The flag is set only around clearText, so watcher callbacks fired during the clear do
        // not record the deletion.
        if (!this.textView.getText().toString().equals("")) {
            this.suppressTextEvents = true;
            this.textInput.clearText();
            this.suppressTextEvents = false;
        }
    }
}
