/*
 * Keeps an editable choice field in step with the interactive text dialog's shared values map.
 * Each text change stores a value and replays the prompt. Submit finishes the dialog only when
 * this choice is the last shown element that is either an EDIT or this choice.
 */
package com.lantarex.viewer.android.app;

import android.widget.AutoCompleteTextView;

import com.lantarex.viewer.android.utility.ValidatedInput;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiChoice;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiElement;

import java.util.Iterator;

final class AutoCompleteCallback implements ValidatedInput
{
    final InteractiveTextFragment dialog;
    final AutoCompleteTextView input;
    final UiChoice choice;

    @Override
    public final void onInputChanged()
    {
        String textInput = input.getText().toString();
        // An exact match with a listed choice is stored as its Integer index (typing the second
        // entry stores 1), and anything else as the String itself, so the stored value's type
        // tells which case applied.
        if( choice.choices.contains( textInput) )
        {
            dialog.values.put(choice.id, choice.choices.indexOf(textInput));
        }
        else
        {
            dialog.values.put(choice.id, textInput );
        }
        dialog.resultListener.replayPrompt(dialog.values);
    }

    @Override
    public final boolean canSubmit()
    {
        return dialog.model.isOkEnabled();
    }

    /**
     * Checks EDIT elements and this choice, so this returns true when the choice is the last
     * visible input.
     */
    @Override
    public final boolean submit()
    {
        // Find the last visible edit field or this choice
        UiElement uielement = null;
        for(Iterator iterator = dialog.model.getElements().iterator(); iterator.hasNext();)
        {
            UiElement uielement1 = (UiElement)iterator.next();
            UiElement uielement2 = uielement;
            if(uielement1.getType() == UiElement.Type.EDIT || choice.id.equals(uielement1.id))
            {
                uielement2 = uielement;
                if(dialog.model.getShownIds().contains(uielement1.id))
                    uielement2 = uielement1;
            }
            uielement = uielement2;
        }

        // With elements [shown EDIT a, this choice, hidden EDIT b], the last match is this choice,
        // so the result is sent; if b were shown, submit returns false and nothing is sent.
        if(choice.id.equals(uielement == null ? null : uielement.id))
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

    AutoCompleteCallback(InteractiveTextFragment interactivetextfragment, AutoCompleteTextView autocompletetextview, UiChoice uichoice)
    {
        dialog = interactivetextfragment;
        input = autocompletetextview;
        choice = uichoice;
    }
}
