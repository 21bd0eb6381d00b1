/*
 * Opens the suggestion list of an editable choice's AutoCompleteTextView whenever the field is
 * clicked, so choices can be picked without typing.
 */
package com.lantarex.viewer.android.app;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class DropDownClickListener implements View.OnClickListener
{

    final InteractiveTextFragment dialog;
    final AutoCompleteTextView dropDown;

    @Override
    public final void onClick(View view)
    {
        dropDown.showDropDown();
    }

    DropDownClickListener(InteractiveTextFragment interactivetextfragment, AutoCompleteTextView autocompletetextview)
    {
        dialog = interactivetextfragment;
        dropDown = autocompletetextview;
    }
}
