/*
 * Builds a dialog of labelled inputs from a PromptState model and reports the answers to an
 * InteractiveTextDialogWrapper. rebuildViews runs from both onCreateView and setModel and does
 * nothing until the toolbar and model both exist. Views are created once per element id and
 * cached, so later rebuilds mainly refresh visibility and enabled state. Listener classes write
 * into the shared values map and call replayPrompt, or send a final result and dismiss.
 */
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

public final class InteractiveTextFragment extends BaseDialogFragment {

    private Toolbar toolbar;
    private LinearLayout contentLayout;
    /**
     * Gets replayPrompt calls as inputs change and sendResult when the dialog ends; onDismiss
     * clears it after a negative send.
     */
    com.lantarex.viewer.android.model.InteractiveTextDialogWrapper resultListener;
    com.lantarex.viewer.android.model.PromptState model;
    boolean resultSent = false;
    /**
     * Answers keyed by element id: String for text fields, Boolean for checks, Integer index or
     * free-text String for choices. Listeners read dialog.values on each call, so they use the map
     * installed by the latest rebuild.
     */
    Map values = new HashMap();
    /**
     * Set only by submit, marking a dismissal that onDismiss must report as a negative result.
     */
    private boolean submitted = false;
    /**
     * Element id to top-level view, so rebuilds reuse views instead of adding duplicates.
     */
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

    private void rebuildViews()
    {
        if(toolbar == null || model == null)
            return;
        toolbar.getMenu().findItem(R.id.menu_done).setEnabled(model.isOkEnabled());
        // The model's stored responses replace the map here, and new views below take their
        // starting values from it.
        values = model.getResponses();
        int margin = getResources().getDimensionPixelSize(R.dimen.dialog_interactive_text_margin);
        for(InteractiveTextDlgBindings.UiElement element : (List<InteractiveTextDlgBindings.UiElement>)model.getElements())
        {
            switch(element.getType())
            {
            case EDIT:
            {
                InteractiveTextDlgBindings.UiEdit uiedit = (InteractiveTextDlgBindings.UiEdit)element;
                // Child 0 of an EDIT row is the label and child 1 the BaselineInputLayout, the
                // order wrapWithLabel adds them in.
                FlexboxLayout flexboxlayout = (FlexboxLayout)getView(element.id);
                if(flexboxlayout == null)
                {
                    BaselineInputLayout baselineinputlayout = new BaselineInputLayout(getContext());
                    baselineinputlayout.setId(View.generateViewId());
                    baselineinputlayout.initialize();
                    TextInputEditText textinputedittext = new TextInputEditText(getContext());
                    baselineinputlayout.addView(textinputedittext);
                    // The label starts empty because it is set below on every rebuild, unlike
                    // choice labels, which are fixed at creation.
                    flexboxlayout = wrapWithLabel(baselineinputlayout, element.id, "");
                    // Text comes from values only at creation, before the callback is attached;
                    // later rebuilds leave typed text untouched.
                    textinputedittext.setText((String)values.get(element.id));
                    Util.attachInputCallbacks(textinputedittext, new TextEditCallback(this, element, textinputedittext));
                    flexboxlayout.setPadding(margin, margin, margin, margin);
                    contentLayout.addView(flexboxlayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    viewsById.put(element.id, flexboxlayout);
                }
                ((TextView)flexboxlayout.getChildAt(0)).setText(uiedit.label);
                BaselineInputLayout inputLayout = (BaselineInputLayout)flexboxlayout.getChildAt(1);
                TextInputEditText editText = (TextInputEditText)inputLayout.getEditText();
                inputLayout.resetState();
                inputLayout.refreshState();
                inputLayout.setHint(uiedit.placeholder);
                if(uiedit.echo)
                {
                    editText.setInputType(1);
                } else
                {
                    // echo picks one of two fixed input types; this check avoids calling
                    // setInputType again when the field already has the non-echo type.
                    if(editText.getInputType() != 129)
                        editText.setInputType(129);
                }
                updateVisibility(flexboxlayout, element.id);
                break;
            }

            case LIST:
            {
                // A list is shown as a non-editable choice
                InteractiveTextDlgBindings.UiList uilist = (InteractiveTextDlgBindings.UiList)element;
                // On later rebuilds this wrapper is used only for its id, since addChoiceView then
                // finds the cached row.
                addChoiceView(new InteractiveTextDlgBindings.UiChoice(uilist.id, uilist.header, uilist.choices, false, uilist.initialChoice));
                break;
            }

            case CHOICE:
                addChoiceView((InteractiveTextDlgBindings.UiChoice)element);
                break;

            case CHECK:
            {
                InteractiveTextDlgBindings.UiCheck uicheck = (InteractiveTextDlgBindings.UiCheck)element;
                CheckBox checkbox = (CheckBox)getView(element.id);
                if(checkbox == null)
                {
                    checkbox = new CheckBox(getContext());
                    contentLayout.addView(checkbox, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    viewsById.put(element.id, checkbox);
                    // Attached before setChecked, so a stored true makes the first setChecked fire
                    // EditCheckListener, which writes the same value back and replays the prompt.
                    checkbox.setOnCheckedChangeListener(new EditCheckListener(this, element));
                    checkbox.setPadding(margin, margin, margin, margin);
                }
                checkbox.setText(uicheck.label);
                // Requires a Boolean under every CHECK id in values.
                checkbox.setChecked(((Boolean)values.get(element.id)).booleanValue());
                updateVisibility(checkbox, element.id);
                break;
            }

            case MESSAGE:
            {
                TextView textview = (TextView)getView(element.id);
                if(textview == null)
                {
                    textview = new TextView(getContext());
                    contentLayout.addView(textview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    viewsById.put(element.id, textview);
                    textview.setPadding(margin, margin, margin, margin);
                }
                // Message text is reapplied on every rebuild, while its padding and placement are
                // fixed at creation.
                textview.setText(((InteractiveTextDlgBindings.UiMessage)element).message);
                updateVisibility(textview, element.id);
                break;
            }

            default:
                // Element types not handled above get no view.
                break;
            }
        }
    }

    /**
     * Creates a choice row once per id, a Spinner for a fixed choice or an AutoCompleteTextView
     * for an editable one. Later calls refresh only visibility and enabled state, not the label,
     * list or selection.
     */
    private void addChoiceView(InteractiveTextDlgBindings.UiChoice uichoice)
    {
        int margin;
        margin = getResources().getDimensionPixelSize(R.dimen.dialog_interactive_text_margin);
        FlexboxLayout flexboxlayout = (FlexboxLayout)getView(uichoice.id);
        if(flexboxlayout == null)
        {
            View view;
            if(!uichoice.editable)
            {
                Spinner spinner = new Spinner(getContext());
                spinner.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, new ArrayList(uichoice.choices)));
                // Needs an Integer index stored for this id before the first build.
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
                autocompletetextview.setThreshold(0);
                view = autocompletetextview;
            }
            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flexboxlayout = wrapWithLabel(view, uichoice.id, uichoice.label);
            viewsById.put(uichoice.id, flexboxlayout);
            contentLayout.addView(flexboxlayout, layoutparams);
            flexboxlayout.setPadding(margin, margin, margin, margin);
        }
        updateVisibility(flexboxlayout, uichoice.id);
    }

    /**
     * Returns the cached row for id if present; otherwise builds a FlexboxLayout with a label
     * TextView and then the view, which gets a fresh id, a minimum width and flex grow 1 to take
     * the width the label leaves. Callers register the new row in viewsById.
     */
    private FlexboxLayout wrapWithLabel(View view, String id, String label)
    {
        FlexboxLayout flexboxlayout = (FlexboxLayout)getView(id);
        if(flexboxlayout == null)
        {
            flexboxlayout = new FlexboxLayout(getContext());
            view.setId(View.generateViewId());
            view.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.dialog_interactive_text_min_item_size));
            FlexboxLayout.LayoutParams layoutparams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutparams.setFlexGrow(1f);
            TextView textview = new TextView(getContext());
            textview.setText(label);
            textview.setId(View.generateViewId());
            FlexboxLayout.LayoutParams labelParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutparams);
            textview.setLayoutParams(labelParams);
            flexboxlayout.addView(textview);
            flexboxlayout.addView(view);
            flexboxlayout.setAlignItems(AlignItems.BASELINE);
        }
        return flexboxlayout;
    }

    /**
     * Hidden elements are GONE, so they take up no space. Enabled state is
     * applied separately from visibility.
     */
    private void updateVisibility(View view, String id)
    {
        if(model.getShownIds().contains(id))
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
        view.setEnabled(model.getEnabledIds().contains(id));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_interactive_text, container, false);
        toolbar = (Toolbar)view.findViewById(R.id.custom_toolbar);
        toolbar.setTitle(R.string.dialog_auth_title);
        // The navigation button ends with a negative result via submit; the done item sends a
        // positive one via DoneMenuListener.
        toolbar.setNavigationOnClickListener(new DismissClickListener(this));
        toolbar.inflateMenu(R.menu.dialogs_continue);
        toolbar.setOnMenuItemClickListener(new DoneMenuListener(this));
        contentLayout = (LinearLayout)view.findViewById(R.id.interactive_text_content);
        // Cached views belong to the previous content layout, so the cache is cleared before
        // rebuilding into the new one.
        viewsById.clear();
        rebuildViews();
        return view;
    }

    final void submit()
    {
        // Set before dismiss because onDismiss reads it to decide whether to send the false
        // result.
        submitted = true;
        hideKeyboard();
        dismiss();
        resultSent = true;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Routes a cancel, such as back or a touch outside, through submit so it reports the same
        // negative result as the navigation button.
        submit();
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // Paths that already sent a positive result leave submitted false, so nothing is sent
        // here; clearing resultListener stops a repeat send.
        if(resultListener != null && submitted)
        {
            resultListener.sendResult(false, values);
            resultListener = null;
        }
    }

    /**
     * Returns null when no view has been built for this id since the last inflation; callers cast
     * the result.
     */
    private Object getView(String id)
    {
        return viewsById.get(id);
    }

}
