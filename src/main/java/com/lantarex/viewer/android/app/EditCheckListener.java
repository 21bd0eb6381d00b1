/*
 * Stores a checkbox's new state as a Boolean under its element id in the dialog's values map and
 * replays the prompt on every change, without checking whether the stored value differs.
 */
package com.lantarex.viewer.android.app;

import android.widget.CompoundButton;

import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiElement;

final class EditCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final InteractiveTextFragment dialog;
    final UiElement element;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        dialog.values.put(element.id, Boolean.valueOf(isChecked));
        dialog.resultListener.replayPrompt(dialog.values);
    }

    EditCheckListener(InteractiveTextFragment interactivetextfragment, UiElement uielement)
    {
        dialog = interactivetextfragment;
        element = uielement;
    }
}
