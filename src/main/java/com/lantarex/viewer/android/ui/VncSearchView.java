/*
 * Builds the search bar from the widget_search_view layout: a text field, a clear button and a
 * cancel button. The XML constructors read the hint, background colour and cancel icon from the
 * styled attributes before inflating; the framework then calls onFinishInflate, which finds the
 * child views, applies colours and hint, and attaches the listeners. The context-only constructor
 * inflates and calls onFinishInflate itself. The public methods drive the soft keyboard and the
 * field's text, so they need onFinishInflate to have run first.
 */
package com.lantarex.viewer.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.StyleableIds;

/**
 * The toolbar layout shown while searching.
 */

public class VncSearchView extends RelativeLayout {

    EditText searchText;

    ImageButton clearButton;

    private String hint;

    SearchListener listener;

    /**
     * Applied in onFinishInflate; stays 0, fully transparent, unless the attribute gives a colour.
     */
    private int backgroundColor;

    private int cancelIcon;

    /**
     * With no attributes, backgroundColor and cancelIcon keep their default 0; only the hint gets
     * a fallback.
     */
    public VncSearchView(final Context context) {
        super(context);
        this.inflateLayout();
        this.onFinishInflate();
    }

    public VncSearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(attrs);
    }

    public VncSearchView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VncSearchView(final Context context,
        final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.readAttributes(attrs);
    }

    private void inflateLayout() {
        // Falls back to the search_hint string when neither the attributes nor an earlier call
        // supplied a hint.
        if (this.hint == null) {
            this.hint = getResources().getString(R.string.search_hint);
        }
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_search_view, this);
    }

    private void readAttributes(final AttributeSet attrs) {
        TypedArray a = this.getContext().obtainStyledAttributes(attrs,
            StyleableIds.VNC_SEARCH_VIEW, 0, 0);
        // Indexes 0, 1 and 2 of StyleableIds.VNC_SEARCH_VIEW hold the cancel icon, the background
        // colour and the hint.
        this.hint = a.getString(2);
        this.backgroundColor = a.getColor(1, 0);
        // The icon is read as a resource reference; when absent it falls back
        // to the back-arrow drawable.
        this.cancelIcon = a.getResourceId(0,
                R.drawable.ic_arrow_back_white_24dp);
        // Recycled after all values are copied out and before inflation.
        a.recycle();
        this.inflateLayout();
    }

    @Override
    protected void onFinishInflate() {

        if (this.hint == null) {
            this.hint = getResources().getString(R.string.search_hint);
        }

        super.onFinishInflate();

        this.setBackgroundColor(this.backgroundColor);

        this.searchText = (EditText) this.findViewById(R.id.search_text_view);
        ImageButton cancelButton = (ImageButton) this.findViewById(R.id.cancel_search_button);

        this.searchText.setHint(this.hint);

        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        this.clearButton = (ImageButton) this.findViewById(R.id.clear_search_button);
        this.clearButton.setOnClickListener(new SearchViewIconClickListener(this));
        this.clearButton.setImageResource(R.drawable.ic_menu_close);
        // One MULTIPLY filter in search_text_color tints both the clear and the cancel icons.
        int colour = android.support.v4.content.ContextCompat.getColor(this.getContext(), R.color.search_text_color);
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(
            colour, PorterDuff.Mode.MULTIPLY);
        this.clearButton.setColorFilter(porterDuffColorFilter);
        this.clearButton.setBackgroundColor(Color.TRANSPARENT);

        // The field takes focus as soon as it is built.
        this.searchText.requestFocus();
        this.searchText.setTextColor(Color.DKGRAY);
        this.searchText.setHintTextColor(android.support.v4.content.ContextCompat.getColor(
            this.getContext(), R.color.search_text_color));
        // Typing and editor actions go to SearchTextWatcher and SearchEditorActionListener, each
        // given this view.
        this.searchText.addTextChangedListener(new SearchTextWatcher(this));
        this.searchText.setOnEditorActionListener(new SearchEditorActionListener(this));

        cancelButton.setImageResource(this.cancelIcon);
        cancelButton.setColorFilter(porterDuffColorFilter);
        cancelButton.setOnClickListener(new SearchClearClickListener(this));
    }

    /**
     * Focus is requested first so the soft keyboard attaches to the field; nothing happens when
     * the input method service is unavailable.
     */
    public final void showKeyboard() {
        this.searchText.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) this.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.showSoftInput(this.searchText, 0);
        }
    }

    /**
     * Hides the soft keyboard for the field's window; nothing happens when the input method
     * service is unavailable.
     */
    public final void hideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) this.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(this.searchText.getWindowToken(), 0);
        }
    }

    /**
     * clear edit text view
     */
    public final void clearText() {
        this.searchText.setText("");
    }

    public final void setListener(final SearchListener listener) {
        this.listener = listener;
    }

    /**
     * clear editable text
     */
    public final void clearEditableText() {
        // Empties the field's current Editable in place instead of setting new text.
        Editable editable = this.searchText.getText();
        editable.clear();

    }
}
