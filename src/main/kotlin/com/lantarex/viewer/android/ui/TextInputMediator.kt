/*
 * Turns soft keyboard text, hardware keys and extension keyboard modifiers into key events for the
 * current viewer session, and mirrors them on an info bar. The hidden field's text watcher
 * (EventManager) and its CapturingKeyListener both report back to this class through KeyEventSink.
 * On resume the extension keyboard is wired to EventManager. On pause buffered text is flushed,
 * modifiers are released and the listeners are detached. Any hardware key, modifier batch or input
 * mode change flushes EventManager's pending text and clears the info bar text.
 */
package com.lantarex.viewer.android.ui

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.text.method.TextKeyListener
import android.view.inputmethod.InputMethodManager
import com.lantarex.viewer.android.app.util.LogUtils
import com.lantarex.viewer.android.model.HasViewerSession
import com.lantarex.viewer.android.ui.input.CapturingEditText
import com.lantarex.viewer.android.ui.input.CapturingKeyListener
import com.lantarex.viewer.android.ui.input.EventManager
import com.lantarex.viewer.android.ui.input.GestureCallback
import com.lantarex.viewer.android.ui.input.KeyEventBatch
import com.lantarex.viewer.android.ui.input.KeyEventSink

/**
 * Single hidden entry point for all text input. Multiplexes soft keyboard events and hardware
 * keyboard events.
 */
class TextInputMediator private constructor(private val extensionKeyboard: ExtensionKeyboard,
    private val hiddenInputField: CapturingEditText,
    private val infoBar: InfoBar,
    private val sessionProvider: HasViewerSession,
    mouseListener: GestureCallback,
    context: Context, private val inputFieldController: HiddenInputController) : LifecycleObserver, KeyEventSink {

    /**
     * EventManager gets this mediator as its sink, so text it collects comes back through
     * onKeyBatch.
     */
    private val inputHelper: EventManager =
            EventManager(this, hiddenInputField, inputFieldController)
    private val inputMethodManager: InputMethodManager

    /**
     * Runs after the property initializers, so inputHelper already exists when it is registered as
     * the field's text watcher.
     */
    init {
        inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        hiddenInputField.setTextWatcher(inputHelper)
        hiddenInputField.keyListener = CapturingKeyListener(context, TextKeyListener.Capitalize.NONE,
                this, mouseListener)
    }

    /**
     * Public entry point that builds the default HiddenInputController around the same hidden
     * field.
     */
    constructor(extensionKeyboard: ExtensionKeyboard,
                        hiddenInputField: CapturingEditText,
                        infoBar: InfoBar,
                        sessionProvider: HasViewerSession,
                        mouseListener: GestureCallback,
                        context: Context) : this(extensionKeyboard, hiddenInputField, infoBar,
            sessionProvider, mouseListener, context, HiddenInputController(hiddenInputField))

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        extensionKeyboard.setListener(inputHelper)
    }

    /**
     * Clear all modifiers and remove most listeners when the activity is paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Buffered text is flushed before the modifiers are released.
        inputHelper.flushInput()
        extensionKeyboard.releaseModifiers(true)
        extensionKeyboard.setListener(null)
        infoBar.setCallback(null)
    }

    override fun onSyncKeyboard(clear: Boolean) {
        LogUtils.logInfo("TextInputMediator", "clearing modifier keys")
        extensionKeyboard.releaseModifiers(clear)
        infoBar.clearModifiers()
        // After the release, modifiers still listed as active are drawn again on the info bar,
        // shown as pressed only when clear is false.
        for (latchedKey in extensionKeyboard.activeModifiers) {
            infoBar.onKeyEvent(latchedKey.keysym, !clear, latchedKey.id)
        }
        // The input connection is restarted only when the hidden field still reports modifiers.
        if (hiddenInputField.hasModifiers()) {
            inputFieldController.restartInput()
        }
    }

    override fun onModifierKey(key: KeyboardKey2,
                               pressed: Boolean) {
        LogUtils.logInfo("TextInputMediator",
                String.format("onModifierKey [%s] [%s]", key, pressed))
        infoBar.onKeyEvent(key.keysym, pressed, key.id)
        // Shift changes leave the input connection alone, while every other modifier restarts it.
        if (key != KeyboardKey2.SHIFT) {
            inputFieldController.restartInput()
        }
        // With no session the key is dropped, although the info bar has already shown it.
        sessionProvider.getViewerSession()?.sendKey(pressed, key.keysym)
    }

    /**
     * Clears the info bar text and flushes buffered text before forwarding the raw key code, so
     * that text is dropped rather than sent.
     */
    override fun onKeyEvent(pressed: Boolean, keyCode: Int) {
        LogUtils.logInfo("TextInputMediator",
                String.format("sendSingleHwKey [%s] [%d]", pressed, keyCode))
        infoBar.clearText()
        inputHelper.flushInput()
        sessionProvider.getViewerSession()?.sendKey(pressed, keyCode)
    }

    override fun onKeyBatch(textDelta: KeyEventBatch) {
        // Events go to the session one by one in batch order, each as its own press or release.
        for (event in textDelta.toKeyEvents()) {
            LogUtils.logInfo("TextInputMediator",
                    String.format("Sending [%s] [%s]", event.pressed, event.keysym))
            sessionProvider.getViewerSession()?.sendKey(event.pressed, event.keysym)
        }
        // Only a batch without modifiers is appended to the info bar text. A batch with modifiers
        // clears the text and the buffer instead.
        if (textDelta.hasNoModifiers()) {
            infoBar.appendKeyEvents(textDelta)
        } else {
            infoBar.clearText()
            inputHelper.flushInput()
        }
    }

    /**
     * Applies the given input mode to the hidden input field, restarts input and clears the
     * pending text state.
     */
    fun setInputMode(inputMode: Int) {
        hiddenInputField.setInputMode(inputMode)
        inputFieldController.restartInput()
        infoBar.clearText()
        inputHelper.flushInput()
    }

    /**
     * Releases modifiers with clear set to false, then flushes buffered text. clearInput below
     * runs the same two steps.
     */
    fun resetInput() {
        extensionKeyboard.releaseModifiers(false)
        inputHelper.flushInput()
    }

    fun clearInput() {
        extensionKeyboard.releaseModifiers(false)
        inputHelper.flushInput()
    }

}
