/*
 * Builds a settings row from a header, a label and a switch. Texts, switch id, paddings and a
 * toggle flag come from XML attributes, or in the plain constructor, paddings come from dimension
 * resources. inflateLayout is the single setup path: it inflates the row, applies padding and
 * texts, and wires the listeners. The checked field holds the requested state and is pushed onto
 * the switch whenever the switch exists.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.StyleableIds;

/**
 * A switch row widget.
 */
public class SwitchRowWidget extends RelativeLayout {
    private boolean checked = false;
    SwitchCompat switchView;
    protected String headerText;
    private TextView headerView;
    protected String labelText;
    private TextView labelView;
    private int switchId;
    private RelativeLayout rowLayout;
    ToggleListener listener;
    /**
     * Defaults to true; when false, the row gets a click listener even with no ToggleListener set.
     */
    private boolean toggleWithoutListener = true;
    private int verticalPadding;
    private int horizontalPadding;

    public SwitchRowWidget(Context context) {
        super(context);
        this.horizontalPadding = (int)context.getResources().getDimension(R.dimen.widget_switch_row_horizontal_padding);
        this.verticalPadding = (int)context.getResources().getDimension(R.dimen.widget_switch_row_vertical_padding);
        inflateLayout(context);
    }

    public SwitchRowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 3, 0, 2, 4, 5 and 1 of this attribute array are read as label text, header text,
        // switch id, toggle flag, vertical padding and horizontal padding. Missing texts stay
        // null, and missing values fall back to 0 or true.
        TypedArray temporaryStyledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.SnackbarAttrs);

        try {
            CharSequence rawLabelText = temporaryStyledAttributes.getString(3);
            if (rawLabelText != null) {
                this.labelText = rawLabelText.toString();
            }

            CharSequence rawHeaderText = temporaryStyledAttributes.getString(0);
            if (rawHeaderText != null) {
                this.headerText = rawHeaderText.toString();
            }

            this.switchId = temporaryStyledAttributes.getResourceId(2, 0);
            this.toggleWithoutListener = temporaryStyledAttributes.getBoolean(4, true);
            this.verticalPadding = temporaryStyledAttributes.getDimensionPixelSize(5, 0);
            this.horizontalPadding = temporaryStyledAttributes.getDimensionPixelSize(1, 0);
           inflateLayout(this.getContext());
        } finally {
            // Recycled in finally so the TypedArray is released even if inflation throws.
            temporaryStyledAttributes.recycle();
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_row_switch, this);
        this.rowLayout = (RelativeLayout) this.findViewById(R.id.switch_row_layout);
        // Horizontal padding goes on both left and right, and vertical padding on top and bottom.
        this.rowLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.switchView = (SwitchCompat) this.findViewById(R.id.switch_row_switch);

        this.headerView = (TextView) this.findViewById(R.id.switch_row_header);
        if (this.headerText != null) {
            this.headerView.setText(this.headerText);
        }

        this.labelView = (TextView) this.findViewById(R.id.switch_row_label);
        if (this.labelText != null) {
            this.labelView.setText(this.labelText);
        }

        // With a custom switch id, the label's LEFT_OF rule is re-pointed at that id, since the
        // rule has to name the switch's current id to keep the label beside it.
        if (switchId != 0) {
            this.switchView.setId(this.switchId);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.labelView.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, this.switchId);
            this.labelView.setLayoutParams(params);
        }

        // In the constructors listener is still null here, so only the row click listener can be
        // attached, and only when toggleWithoutListener is false.
        updateListeners();
        this.switchView.setChecked(this.checked);
    }

    /**
     * Sets the label text.
     * @param text the label text.
     */
    public final void setLabelText(String text) {
        this.labelView.setText(text);
        this.labelText = text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void updateListeners() {
        // A row click listener is attached when a listener exists or toggling without one is
        // disallowed; the checked-change listener needs an actual listener. Each call creates
        // fresh listener objects that replace earlier ones.
        if ((listener != null || !toggleWithoutListener) &&  switchView!= null) {
            this.rowLayout.setOnClickListener(new SwitchRowClickListener(this));

            if (listener != null) {
                this.switchView.setOnCheckedChangeListener(new SwitchRowCheckedListener(this));
            }
        }
    }

    /**
     * Determines whether the switch is in its on state.
     * @return boolean true if the switch is in its on state.
     */
    @Override
    public boolean isSelected() {
        // Reports the switch's checked state instead of View's own selected flag.
        return this.switchView.isChecked();
    }

    /**
     * Sets whether this switch is in its on state.
     * @param selected whether the switch is in its on state.
     */
    @Override
    public void setSelected(boolean selected) {
        this.checked = selected;

        // The value is kept in checked so inflateLayout applies it if the switch has not been
        // found yet.
        if (this.switchView != null) {
            this.switchView.setChecked(this.checked);
        }
    }

    /**
     * Sets a listener notified when the value of the switch changes.
     * @param listener the listener.
     */
    public final void setListener(ToggleListener listener) {
        // Rewires the listeners at once, so a listener set after construction takes effect.
        this.listener = listener;
        updateListeners();
    }
}
