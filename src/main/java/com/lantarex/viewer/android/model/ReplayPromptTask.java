/*
 * Recomputes which elements of the wrapper's last prompt are enabled and shown, and whether OK is
 * enabled, using responses passed in from outside, then hands a fresh PromptState to
 * ConnectionService. It runs on JniThreadHelper's handler after replayPrompt posts it and needs
 * wrapper.state to have been set by an earlier promptInteractive.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiElement;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiResponses;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ReplayPromptTask implements Runnable {
    final Map prevResponses;
    final InteractiveTextDialogWrapper wrapper;

    ReplayPromptTask(InteractiveTextDialogWrapper interactiveTextDialogWrapper, Map prevResponses) {
        this.wrapper = interactiveTextDialogWrapper;
        this.prevResponses = prevResponses;
    }

    @Override
    public final void run() {
        // The UiResponses is created before the service check, so try-with-resources closes it
        // even when nothing is sent.
        try (InteractiveTextDlgBindings.UiResponses responses = new InteractiveTextDlgBindings.UiResponses(this.prevResponses)) {
            // Always the list from the state promptInteractive stored: the new state below is
            // given to the service but not assigned to wrapper.state.
            List elements = this.wrapper.state.elements;
            LogUtils.log(100, "InteractiveTextDialogWrapper", "elements: " + elements);
            if (this.wrapper.service != null) {
                Set enabledIds = new HashSet();
                Set shownIds = new HashSet();
                for (InteractiveTextDlgBindings.UiElement element : (List<InteractiveTextDlgBindings.UiElement>) elements) {
                    if (InteractiveTextDlgBindings.enableElement(this.wrapper.dialogHandle, element.id, responses)) {
                        enabledIds.add(element.id);
                    }
                    if (InteractiveTextDlgBindings.showElement(this.wrapper.dialogHandle, element.id, responses)) {
                        shownIds.add(element.id);
                    }
                }
                // prevResponses itself, not a copy, becomes the new state's responses.
                this.wrapper.service.requestInteractiveText(this.wrapper.dialogHandle, new PromptState(this.wrapper, elements, InteractiveTextDlgBindings.enableOk(this.wrapper.dialogHandle, responses), enabledIds, shownIds, this.prevResponses));
            }
        } catch (Throwable th) {
            // Checked exceptions from the native calls or from closing propagate unchanged.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without requiring it to be declared.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
