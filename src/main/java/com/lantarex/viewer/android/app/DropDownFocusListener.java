/*
 * Opens the suggestion list of an editable choice's AutoCompleteTextView when the field gains
 * focus; losing focus does nothing, so the list is not closed by this listener.
 */
package com.lantarex.viewer.android.app;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class DropDownFocusListener implements View.OnFocusChangeListener
{

    final InteractiveTextFragment dialog;
    final AutoCompleteTextView dropDown;

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if(hasFocus)
            dropDown.showDropDown();
    }

    DropDownFocusListener(InteractiveTextFragment interactivetextfragment, AutoCompleteTextView autocompletetextview)
    {
        dialog = interactivetextfragment;
        dropDown = autocompletetextview;
    }
}
