/*
 * Keeps a text field of the interactive text dialog in step with the dialog's values map and
 * decides whether submitting from it finishes the dialog. Only the last shown EDIT element sends a
 * positive result and dismisses; other fields return false.
 */
package com.lantarex.viewer.android.app;

import android.support.design.widget.TextInputEditText;

import com.lantarex.viewer.android.utility.ValidatedInput;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiElement;

import java.util.Iterator;

final class TextEditCallback implements ValidatedInput
{
    final InteractiveTextFragment dialog;
    final UiElement element;
    final TextInputEditText editText;

    @Override
    public final void onInputChanged()
    {
        String oldText = (String)dialog.values.get(element.id);
        String text = editText.getText().toString();
        // Only an actual change updates the map and replays the prompt, so repeated callbacks with
        // the same text do nothing. A String must already be stored for this id.
        if(!oldText.equals(text))
        {
            dialog.values.put(element.id, text);
            dialog.resultListener.replayPrompt(dialog.values);
        }
    }

    @Override
    public final boolean canSubmit()
    {
        return dialog.model.isOkEnabled();
    }

    @Override
    public final boolean submit()
    {
        // Find the last visible edit field
        UiElement uielement = null;
        for(Iterator iterator = dialog.model.getElements().iterator(); iterator.hasNext();)
        {
            UiElement uielement1 = (UiElement)iterator.next();
            UiElement uielement2 = uielement;
            if(uielement1.getType() == UiElement.Type.EDIT)
            {
                uielement2 = uielement;
                if(dialog.model.getShownIds().contains(uielement1.id))
                    uielement2 = uielement1;
            }
            uielement = uielement2;
        }

        // With shown EDITs a and b and a hidden EDIT c after them, b is last: submitting from b
        // sends the result, from a returns false.
        if(element.id.equals(uielement == null ? null : uielement.id))
        {
            dialog.resultListener.sendResult(true, dialog.values);
            dialog.dismiss();
            dialog.resultSent = true;
            return true;
        } else
        {
            return false;
        }
    }

    TextEditCallback(InteractiveTextFragment interactivetextfragment, UiElement uielement, TextInputEditText textinputedittext)
    {
        dialog = interactivetextfragment;
        element = uielement;
        editText = textinputedittext;
    }
}
