package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.StyleableIds;

/**
 * A Summary Row widget, for displaying the chosen value of a setting.
 */
public class SummaryRowWidget extends RelativeLayout {
    TextView valueView;
    TextView labelView;
    PopupMenu popupMenu;

    int selectedIndex;

    String labelText = "";
    CharSequence[] options;
    boolean optionsSet = false;

    PopupMenu.OnMenuItemClickListener menuItemListener;

    public SummaryRowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 of these attributes holds the label and index 0 holds the options; either may be
        // absent.
        final TypedArray temporaryStyledAttributes =
                context.obtainStyledAttributes(attrs, StyleableIds.HeaderAttrs);

        try {
            final CharSequence rawLabelText =
                    temporaryStyledAttributes.getString(1);
            if (rawLabelText != null) {
                this.labelText = rawLabelText.toString();
            }

            this.options = temporaryStyledAttributes.getTextArray(0);
            ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.widget_summary_row, this);
        } finally {
            // The attribute array is recycled even if inflation throws.
            temporaryStyledAttributes.recycle();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.valueView = (TextView)this.findViewById(R.id.summary_row_text_view);
        this.labelView = (TextView)this.findViewById(R.id.summary_row_label);
        this.labelView.setText(this.labelText);

        // The popup is anchored to this row, so the menu opens next to it.
        popupMenu = new PopupMenu(getContext(), this);
        this.setOnClickListener(new SummaryRowClickListener(this));

        // Options read in the constructor are applied here because the popup menu does not exist
        // until now. optionsSet is still false, so the same array is accepted.
        if (this.options != null) {
            this.setOptions(this.options);
        }

        popupMenu.setOnMenuItemClickListener(new SummaryRowMenuItemListener(this));
        updateValueText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("mSelectedOption", this.selectedIndex);
        return bundle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            // Restoring goes through setSelectedIndex, so the value text is refreshed.
            this.setSelectedIndex(bundle.getInt("mSelectedOption"));
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this widget's own state is saved. Its children's state is not, so rows sharing
        // child IDs cannot overwrite each other's saved state.
        super.dispatchFreezeSelfOnly(container);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    /**
     * Sets the text options for the menu choices.
     * @param options the text options for the menu choices.
     */
    public final void setOptions(CharSequence[] options) {
        // The menu is rebuilt only for a different array, or on the first call. Changing the same
        // array in place does not rebuild it.
        if ((this.options != options) || (!this.optionsSet)) {
            this.optionsSet = true;
            this.options = options;
            popupMenu.getMenu().clear();
            int value = 0;
            for (final CharSequence ancesOption : options) {
                // Each item's id is its index in options, so a clicked item's id can be used as
                // the selected index.
                popupMenu.getMenu().add(0, value, 0, ancesOption.toString());
                ++value;
            }
        }
    }

    private void updateValueText() {
        // selectedIndex must be below options.length whenever options is set.
        if (this.selectedIndex >= 0 && this.options != null) {
            this.valueView.setText(this.options[this.selectedIndex]);
        }
    }

    /**
     * Sets the index of the selected option.
     * @param index the index of the selected option.
     */
    public final void setSelectedIndex(int index) {
        // A negative index is ignored, and the previous selection stays.
        if (index >= 0) {
            this.selectedIndex = index;
            updateValueText();
        }
    }

    /**
     * Sets the text to display as the current option.
     * @param valueViewText the text to display as the current option.
     */
    public final void setValueText(String valueViewText) {
        this.valueView.setText(valueViewText);
    }

    /**
     * Retrieves the index of the selected option.
     * @return int the index of the selected option.
     */
    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Sets the listener to be notified when a menu item is selected.
     * @param menuItemListener the listener to be notified when a menu item is selected.
     */
    public final void setMenuItemClickListener(PopupMenu.OnMenuItemClickListener menuItemListener) {
        // The listener is only stored here; the popup's own listener, set in onFinishInflate, is a
        // separate object.
        this.menuItemListener = menuItemListener;
    }
}
