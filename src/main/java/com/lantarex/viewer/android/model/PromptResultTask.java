/*
 * Runnable posted by InteractiveTextDialogWrapper.sendResult that sends the accepted flag and the
 * user's responses to the native dialog identified by the wrapper's handle.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiResponses;

import java.util.Map;

final class PromptResultTask implements Runnable {
    final boolean accepted;
    final Map responseMap;
    final InteractiveTextDialogWrapper wrapper;

    PromptResultTask(InteractiveTextDialogWrapper interactiveTextDialogWrapper, Map responses, boolean accepted) {
        this.wrapper = interactiveTextDialogWrapper;
        this.responseMap = responses;
        this.accepted = accepted;
    }

    @Override
    public final void run() {
        // The map is wrapped in a UiResponses for the native call and closed by try-with-resources
        // right after promptResult returns.
        try (InteractiveTextDlgBindings.UiResponses responses = new InteractiveTextDlgBindings.UiResponses(this.responseMap)) {
            InteractiveTextDlgBindings.promptResult(this.wrapper.dialogHandle, this.accepted, responses);
        } catch (Throwable th) {
            // Checked exceptions from the call or from closing propagate unchanged.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without requiring it to be declared.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
