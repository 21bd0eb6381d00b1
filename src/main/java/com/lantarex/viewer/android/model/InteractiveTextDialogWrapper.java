/*
 * Bridges a native interactive text dialog, identified by dialogHandle, to ConnectionService.
 * promptInteractive seeds responses from each element's initial value, asks the native side which
 * elements are enabled and shown and whether OK is enabled, stores that as a PromptState and hands
 * it to the service. replayPrompt re-evaluates with changed responses and sendResult returns the
 * final answer, both as tasks posted through JniThreadHelper; replayPrompt needs promptInteractive
 * to have stored a state first.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.app.ConnectionService;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.InteractiveTextDlg;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiCheck;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiChoice;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiEdit;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiElement;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiList;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiResponses;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class InteractiveTextDialogWrapper implements InteractiveTextDlgBindings.InteractiveTextDlg {
    final long dialogHandle;
    /**
     * Set only by promptInteractive and read by ReplayPromptTask for the element list; it stays
     * null when the service is null.
     */
    PromptState state;
    final ConnectionService service;

    public InteractiveTextDialogWrapper(ConnectionService service, long dialogHandle) {
        this.dialogHandle = dialogHandle;
        this.service = service;
    }

    public final void promptInteractive(List elements, boolean fromInfoWindow) {
        try {
            LogUtils.log(100, "InteractiveTextDialogWrapper", "elements: " + elements);
            if (this.service != null) {
                Set enabledIds = new HashSet();
                Set shownIds = new HashSet();
                // Maps element id to its initial value: text for EDIT, the initial choice for
                // CHOICE and LIST, the checked flag for CHECK; MESSAGE and other types add no
                // entry.
                HashMap responses = new HashMap();
                for (InteractiveTextDlgBindings.UiElement element : (List<InteractiveTextDlgBindings.UiElement>) elements) {
                    switch (element.getType()) {
                        case EDIT:
                            responses.put(element.id, ((InteractiveTextDlgBindings.UiEdit) element).initialText);
                            break;
                        case CHOICE:
                            responses.put(element.id, ((InteractiveTextDlgBindings.UiChoice) element).initialChoice);
                            break;
                        case LIST:
                            responses.put(element.id, ((InteractiveTextDlgBindings.UiList) element).initialChoice);
                            break;
                        case CHECK:
                            responses.put(element.id, ((InteractiveTextDlgBindings.UiCheck) element).initiallyChecked);
                            break;
                        default:
                            break;
                    }
                }
                // UiResponses is closed by try-with-resources once the native queries are done;
                // the plain map is what PromptState keeps.
                try (InteractiveTextDlgBindings.UiResponses initialResponses = new InteractiveTextDlgBindings.UiResponses(responses)) {
                    for (InteractiveTextDlgBindings.UiElement element : (List<InteractiveTextDlgBindings.UiElement>) elements) {
                        // Each element is asked both questions independently, so an element can be
                        // shown but disabled, or enabled but hidden.
                        if (InteractiveTextDlgBindings.enableElement(this.dialogHandle, element.id, initialResponses)) {
                            enabledIds.add(element.id);
                        }
                        if (InteractiveTextDlgBindings.showElement(this.dialogHandle, element.id, initialResponses)) {
                            shownIds.add(element.id);
                        }
                    }
                    this.state = new PromptState(this, elements, InteractiveTextDlgBindings.enableOk(this.dialogHandle, initialResponses), enabledIds, shownIds, responses);
                    // The same responses map is handed on inside the state, so the service sees
                    // the seeded values.
                    this.service.requestInteractiveText(this.dialogHandle, this.state);
                }
            }
        } catch (Throwable th) {
            // Checked exceptions, including any from closing UiResponses, propagate unchanged
            // instead of being wrapped.
            throw sneakyThrow(th);
        }
    }

    public final void close() {
        LogUtils.log(100, "InteractiveTextDialogWrapper", "close");
        if (this.service != null) {
            this.service.onInteractiveTextClosed();
        }
    }

    public final void replayPrompt(Map prevResponses) {
        // Posts rather than runs directly, so native re-evaluation happens on the handler; if no
        // handler exists yet the replay is not run.
        JniThreadHelper.runOnMainThread(new ReplayPromptTask(this, prevResponses));
    }

    public final void sendResult(boolean accepted, Map responses) {
        // accepted and responses are passed unchanged to the native promptResult on the handler.
        JniThreadHelper.runOnMainThread(new PromptResultTask(this, responses, accepted));
    }

    // Rethrows any throwable without requiring it to be declared.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so no run-time check occurs and the original
        // throwable is thrown as is; the RuntimeException return type exists only so callers can
        // write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
