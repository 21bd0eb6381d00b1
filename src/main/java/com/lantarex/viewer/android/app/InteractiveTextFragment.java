package com.lantarex.viewer.android.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayout;
import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.ui.BaselineInputLayout;
import com.lantarex.viewer.android.utility.Util;
import com.lantarex.vncviewer.jni.InteractiveTextDlgBindings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a dialog from the model's prompt elements, reusing views by element id so that rebuilding
 * after each model change updates existing views rather than adding duplicates.
 */
public final class InteractiveTextFragment extends BaseDialogFragment {

    private Toolbar toolbar;
    private LinearLayout contentLayout;
    com.lantarex.viewer.android.model.InteractiveTextDialogWrapper resultListener;
    com.lantarex.viewer.android.model.PromptState model;
    boolean resultSent = false;
    Map values = new HashMap();
    private boolean submitted = false;
    private Map viewsById = new HashMap();

    public final boolean isResultSent()
    {
        return resultSent;
    }

    public final void setResultListener(com.lantarex.viewer.android.model.InteractiveTextDialogWrapper interactivetextdialogwrapper)
    {
        resultListener = interactivetextdialogwrapper;
    }

    public final void setModel(com.lantarex.viewer.android.model.PromptState promptstate)
    {
        model = promptstate;
        rebuildViews();
    }

    /**
     * Does nothing until both the view and the model exist; it runs from setModel and from
     * onCreateView, so whichever comes second builds the content.
     */
    private void rebuildViews()
    {
        if(toolbar == null || model == null)
            return;
        toolbar.getMenu().findItem(R.id.menu_done).setEnabled(model.isOkEnabled());
        // The field values are replaced by the model's responses on every rebuild, so listeners
        // always write into the current map.
        values = model.getResponses();
        int i = getResources().getDimensionPixelSize(R.dimen.dialog_interactive_text_margin);
        for(InteractiveTextDlgBindings.UiElement uielement : (List<InteractiveTextDlgBindings.UiElement>)model.getElements())
        {
            switch(uielement.getType())
            {
            case EDIT:
            {
                InteractiveTextDlgBindings.UiEdit uiedit = (InteractiveTextDlgBindings.UiEdit)uielement;
                FlexboxLayout flexboxlayout = (FlexboxLayout)getView(uielement.id);
                // An edit is created once per id; label, placeholder, input type and visibility
                // below are refreshed on every rebuild.
                if(flexboxlayout == null)
                {
                    BaselineInputLayout baselineinputlayout = new BaselineInputLayout(getContext());
                    baselineinputlayout.setId(View.generateViewId());
                    baselineinputlayout.initialize();
                    TextInputEditText textinputedittext = new TextInputEditText(getContext());
                    baselineinputlayout.addView(textinputedittext);
                    flexboxlayout = wrapWithLabel(baselineinputlayout, uielement.id, "");
                    // The text is set before the validated-input binding, so the initial value is
                    // not reported as a user edit.
                    textinputedittext.setText((String)values.get(uielement.id));
                    Util.attachInputCallbacks(textinputedittext, new TextEditCallback(this, uielement, textinputedittext));
                    flexboxlayout.setPadding(i, i, i, i);
                    contentLayout.addView(flexboxlayout, -1, -2);
                    viewsById.put(uielement.id, flexboxlayout);
                }
                ((TextView)flexboxlayout.getChildAt(0)).setText(uiedit.label);
                BaselineInputLayout baselineinputlayout1 = (BaselineInputLayout)flexboxlayout.getChildAt(1);
                TextInputEditText textinputedittext1 = (TextInputEditText)baselineinputlayout1.getEditText();
                baselineinputlayout1.resetState();
                baselineinputlayout1.refreshState();
                baselineinputlayout1.setHint(uiedit.placeholder);
                if(uiedit.echo)
                {
                    // Input type 1 is plain text; 129 is text combined with the password
                    // variation, which masks the input.
                    textinputedittext1.setInputType(1);
                } else
                {
                    // The password type is only set when it differs, so the field is not reset on
                    // each rebuild.
                    if(textinputedittext1.getInputType() != 129)
                        textinputedittext1.setInputType(129);
                }
                updateVisibility(flexboxlayout, uielement.id);
                break;
            }

            case LIST:
            {
                // A list is shown as a non-editable choice
                InteractiveTextDlgBindings.UiList uilist = (InteractiveTextDlgBindings.UiList)uielement;
                // A list reuses the choice path as a choice with editable set to false, which
                // renders it as a spinner.
                addChoiceView(new InteractiveTextDlgBindings.UiChoice(uilist.id, uilist.header, uilist.choices, false, uilist.initialChoice));
                break;
            }

            case CHOICE:
                addChoiceView((InteractiveTextDlgBindings.UiChoice)uielement);
                break;

            case CHECK:
            {
                InteractiveTextDlgBindings.UiCheck uicheck = (InteractiveTextDlgBindings.UiCheck)uielement;
                CheckBox checkbox = (CheckBox)getView(uielement.id);
                if(checkbox == null)
                {
                    checkbox = new CheckBox(getContext());
                    contentLayout.addView(checkbox, -1, -2);
                    viewsById.put(uielement.id, checkbox);
                    checkbox.setOnCheckedChangeListener(new EditCheckListener(this, uielement));
                    checkbox.setPadding(i, i, i, i);
                }
                checkbox.setText(uicheck.label);
                // The response for a check id must be a Boolean, or this unboxing throws.
                checkbox.setChecked(((Boolean)values.get(uielement.id)).booleanValue());
                updateVisibility(checkbox, uielement.id);
                break;
            }

            case MESSAGE:
            {
                TextView textview = (TextView)getView(uielement.id);
                if(textview == null)
                {
                    textview = new TextView(getContext());
                    contentLayout.addView(textview, -1, -2);
                    viewsById.put(uielement.id, textview);
                    textview.setPadding(i, i, i, i);
                }
                textview.setText(((InteractiveTextDlgBindings.UiMessage)uielement).message);
                updateVisibility(textview, uielement.id);
                break;
            }

            default:
                break;
            }
        }
    }

    /**
     * A choice view is created once and later rebuilds only refresh its visibility; label and
     * options changes are not reapplied.
     */
    private void addChoiceView(InteractiveTextDlgBindings.UiChoice uichoice)
    {
        int i;
        i = getResources().getDimensionPixelSize(R.dimen.dialog_interactive_text_margin);
        FlexboxLayout flexboxlayout = (FlexboxLayout)getView(uichoice.id);
        if(flexboxlayout == null)
        {
            View view;
            if(!uichoice.editable)
            {
                Spinner spinner = new Spinner(getContext());
                spinner.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, new ArrayList(uichoice.choices)));
                // Needs an Integer index response for the id; a missing value throws here.
                spinner.setSelection(((Integer)values.get(uichoice.id)).intValue());
                spinner.setOnItemSelectedListener(new ChoiceSelectedListener(this, uichoice));
                view = spinner;
            } else
            {
                AutoCompleteTextView autocompletetextview = new AutoCompleteTextView(getContext());
                autocompletetextview.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList(uichoice.choices)));
                autocompletetextview.setOnItemSelectedListener(new ChoiceItemSelectedListener(this, uichoice));
                autocompletetextview.setOnFocusChangeListener(new DropDownFocusListener(this, autocompletetextview));
                autocompletetextview.setOnClickListener(new DropDownClickListener(this, autocompletetextview));
                Util.attachInputCallbacks(autocompletetextview, new AutoCompleteCallback(this, autocompletetextview, uichoice));
                // A threshold of 0 lets the drop-down open with no text typed.
                autocompletetextview.setThreshold(0);
                view = autocompletetextview;
            }
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -2);
            flexboxlayout = wrapWithLabel(view, uichoice.id, uichoice.label);
            viewsById.put(uichoice.id, flexboxlayout);
            contentLayout.addView(flexboxlayout, layoutparams);
            flexboxlayout.setPadding(i, i, i, i);
        }
        updateVisibility(flexboxlayout, uichoice.id);
    }

    /**
     * Places a label text view and the given view side by side. It returns an existing wrapper for
     * the id unchanged, in which case the view argument is not added.
     */
    private FlexboxLayout wrapWithLabel(View view, String s, String s1)
    {
        FlexboxLayout flexboxlayout = (FlexboxLayout)getView(s);
        if(flexboxlayout == null)
        {
            flexboxlayout = new FlexboxLayout(getContext());
            view.setId(View.generateViewId());
            view.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.dialog_interactive_text_min_item_size));
            FlexboxLayout.LayoutParams layoutparams = new FlexboxLayout.LayoutParams(-2, -2);
            layoutparams.setFlexGrow(1f);
            TextView textview = new TextView(getContext());
            textview.setText(s1);
            textview.setId(View.generateViewId());
            FlexboxLayout.LayoutParams layoutparams1 = new FlexboxLayout.LayoutParams(-2, -2);
            view.setLayoutParams(layoutparams);
            textview.setLayoutParams(layoutparams1);
            flexboxlayout.addView(textview);
            flexboxlayout.addView(view);
            flexboxlayout.setAlignItems(AlignItems.BASELINE);
        }
        return flexboxlayout;
    }

    /**
     * Visibility 0 is VISIBLE and 8 is GONE, so hidden elements take up no space. Enabled state is
     * applied separately from visibility.
     */
    private void updateVisibility(View view, String s)
    {
        if(model.getShownIds().contains(s))
            view.setVisibility(0);
        else
            view.setVisibility(8);
        view.setEnabled(model.getEnabledIds().contains(s));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.dialog_interactive_text, viewgroup, false);
        toolbar = (Toolbar)view.findViewById(R.id.custom_toolbar);
        toolbar.setTitle(R.string.dialog_auth_title);
        toolbar.setNavigationOnClickListener(new DismissClickListener(this));
        toolbar.inflateMenu(R.menu.dialogs_continue);
        toolbar.setOnMenuItemClickListener(new DoneMenuListener(this));
        contentLayout = (LinearLayout)view.findViewById(R.id.interactive_text_content);
        // A new view hierarchy replaces the old views, so the id map is cleared before the rebuild
        // recreates them.
        viewsById.clear();
        rebuildViews();
        return view;
    }

    /**
     * Marks the dialog as finished without a positive result; onDismiss then reports false to the
     * listener.
     */
    final void submit()
    {
        submitted = true;
        hideKeyboard();
        dismiss();
        resultSent = true;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        super.onCancel(dialoginterface);
        submit();
    }

    @Override
    public final void onDismiss(DialogInterface dialoginterface)
    {
        // Only a dialog closed through submit sends the negative result, and the listener is
        // cleared so it is sent at most once.
        if(resultListener != null && submitted)
        {
            resultListener.sendResult(false, values);
            resultListener = null;
        }
    }

    private Object getView(String s)
    {
        return viewsById.get(s);
    }

}
