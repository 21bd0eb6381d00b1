/*
 * Records a spinner selection for a non-editable choice as an Integer position in the dialog's
 * values map and replays the prompt with the updated map.
 */
package com.lantarex.viewer.android.app;

import android.view.View;
import android.widget.AdapterView;

import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings.UiChoice;

final class ChoiceSelectedListener implements AdapterView.OnItemSelectedListener
{
    final InteractiveTextFragment dialog;
    final UiChoice choice;

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Only a first value for this id, or a position different from the stored one, is written
        // and replayed.
        if(!dialog.values.containsKey(choice.id) || ((Integer)dialog.values.get(choice.id)).intValue() != position)
        {
            dialog.values.put(choice.id, Integer.valueOf(position));
            dialog.resultListener.replayPrompt(dialog.values);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }

    ChoiceSelectedListener(InteractiveTextFragment interactivetextfragment, UiChoice uichoice)
    {
        dialog = interactivetextfragment;
        choice = uichoice;
    }
}
