/*
 * Records a dropdown pick on an editable choice as its position in the dialog's values map and
 * replays the prompt, skipping both when that position is already stored.
 */
package com.lantarex.viewer.android.app;

import android.view.View;
import android.widget.AdapterView;

import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiChoice;

final class ChoiceItemSelectedListener implements AdapterView.OnItemSelectedListener
{

    final InteractiveTextFragment dialog;
    final UiChoice choice;

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        Object value = dialog.values.get(choice.id);
        // A stored String, meaning free text typed earlier, counts as different, so picking any
        // item replaces it with the Integer position.
        if(value == null || !(value instanceof Integer) || ((Integer)value).intValue() != position)
        {
            dialog.values.put(choice.id, Integer.valueOf(position));
            dialog.resultListener.replayPrompt(dialog.values);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }

    ChoiceItemSelectedListener(InteractiveTextFragment interactivetextfragment, UiChoice uichoice)
    {
        dialog = interactivetextfragment;
        choice = uichoice;
    }
}
