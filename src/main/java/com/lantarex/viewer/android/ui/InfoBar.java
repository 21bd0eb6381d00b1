/*
 * A bar that echoes text typed through key events, with status icons for held modifier keys and a
 * switch between normal and secure display. appendKeyEvents edits textBuffer. refreshText rebuilds
 * displayBuffer from it, masked in secure mode, and shows the bar when normal-mode text is
 * present. onKeyEvent turns modifier keysyms into bits of modifierMask, and updateModifier keeps
 * each icon's tint in step with its bit. setInputMode reports every mode change to the callback,
 * so a callback must be set first; the mode is saved to and restored from a Bundle.
 */
package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.ui.input.KeyEventBatch;
import com.lantarex.viewer.android.ui.input.KeyEventMapper;

public class InfoBar extends FrameLayout
{
    /**
     * Display modes: NORMAL shows the typed text, SECURE shows one mask character per typed
     * character.
     */
    private static final class InputMode
    {
        static final int NORMAL = 0;
        static final int SECURE = 1;
    }

    // Bits of the modifier mask.
    private static final class Modifier
    {
        /**
         * Each value is a single bit, so syncModifiers reaches them all by doubling from 1 up to
         * 32.
         */
        static final int SHIFT = 1;
        static final int CTRL = 2;
        static final int ALT = 4;
        static final int OPT = 8;
        static final int SUPER = 16;
        static final int WINDOWS = 32;
    }

    // X11 keysyms.
    private static final class Keysym
    {
        static final int ISO_LEVEL3_SHIFT = 65027;
        static final int BACKSPACE = 65288;
        static final int RETURN = 65293;
        static final int SHIFT_L = 65505;
        static final int CONTROL_L = 65507;
        static final int ALT_L = 65513;
        static final int SUPER_L = 65515;
    }

	private RelativeLayout barLayout;

    private TextView textView;
    private ImageView shiftIcon;
    private ImageView ctrlIcon;
    private ImageView altIcon;
    private ImageView optIcon;
    private ImageView superIcon;
    private ImageView windowsIcon;
    private ImageView inputModeIcon;
    private ImageView dismissIcon;

    /**
     * OR of the Modifier bits whose icons are tinted active.
     */
    private int modifierMask = 0;

	InfoBarListener callback;

    /**
     * NORMAL or SECURE; read directly by toggleInputMode.
     */
    int inputMode = InputMode.NORMAL;

    private boolean visible = false;
    /**
     * textBuffer holds what was typed; displayBuffer is the text actually shown, rebuilt from
     * textBuffer by refreshText.
     */
    private StringBuilder textBuffer = new StringBuilder();
    private StringBuilder displayBuffer = new StringBuilder();

    public InfoBar(Context context)
    {
        this(context, null, 0);
    }

    public InfoBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public InfoBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added as the single child of this frame.
        View v = inflater.inflate(R.layout.widget_info_bar, this, false);
        addView(v);

        barLayout = (RelativeLayout) findViewById(R.id.relative_layout_info_bar_background);
        textView = (TextView) findViewById(R.id.text_view_info_bar_text);
        shiftIcon = (ImageView) findViewById(R.id.image_view_info_bar_shift_status);
        ctrlIcon = (ImageView) findViewById(R.id.image_view_info_bar_ctrl_status);
        altIcon = (ImageView) findViewById(R.id.image_view_info_bar_alt_status);
        optIcon = (ImageView) findViewById(R.id.image_view_info_bar_opt_status);
        superIcon = (ImageView) findViewById(R.id.image_view_info_bar_super_status);
        windowsIcon = (ImageView) findViewById(R.id.image_view_info_bar_windows_status);
        inputModeIcon = (ImageView) findViewById(R.id.info_bar_input_mode);
        dismissIcon = (ImageView) findViewById(R.id.image_view_info_bar_dismiss_keyboard);


        // Every icon starts in the inactive tint, matching an empty modifier mask.
        setIconInactive(shiftIcon);
        setIconInactive(ctrlIcon);
        setIconInactive(altIcon);
        setIconInactive(optIcon);
        setIconInactive(superIcon);
        setIconInactive(windowsIcon);
        setIconInactive(dismissIcon);
        setIconInactive(inputModeIcon);

        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.keyboard_light_grey));

        // Taps on the bar, taps on the dismiss icon and long presses each go to their own listener
        // holding this bar.
        setOnClickListener(new InfoBarDismissListener(this));
        dismissIcon.setOnClickListener(new InfoBarActionListener(this));
        setOnLongClickListener(new InfoBarLongClickListener(this));

        syncModifiers();
    }

    public final void restoreState(Bundle bundle)
    {
        // Only sets the field, defaulting to NORMAL (0) when the key is absent; the icon, text
        // size and masking follow when setCallback next runs with a listener.
        inputMode = bundle.getInt("InfoBarState");
    }
    public final void saveState(Bundle bundle)
    {
        bundle.putInt("InfoBarState", inputMode);
    }

    public final void setCallback(InfoBarListener listener)
    {
        callback = listener;
        if (callback != null)
        {
            // Re-applies the current mode so the new listener hears it and the icon and text match
            // it.
            setInputMode(inputMode);
        }
    }

    private void setIconActive(ImageView icon)
    {
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.keyboard_black));
    }

    private void setIconInactive(ImageView icon)
    {
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.keyboard_light_grey));
    }

    private void updateModifier(boolean active, int modifier)
    {
        if (active)
        {
            // A request that matches the bit's current state returns early, so icons are only
            // re-tinted on a real change. E.g. with mask 5 (SHIFT and ALT), releasing CTRL does
            // nothing.
            if ((modifierMask & modifier) != 0)
                return;
            modifierMask |= modifier;
        }
        else
        {
            if ((modifierMask & modifier) == 0)
        		return;
            modifierMask &= ~modifier;
        }

        if (active)
        {
            switch (modifier)
            {
                case Modifier.SHIFT:
                    setIconActive(shiftIcon);
                    break;
                case Modifier.CTRL:
                    setIconActive(ctrlIcon);
                    break;
                case Modifier.ALT:
                    setIconActive(altIcon);
                    break;
                case Modifier.OPT:
                    setIconActive(optIcon);
                    break;
                case Modifier.WINDOWS:
                    setIconActive(windowsIcon);
                    break;
                case Modifier.SUPER:
                    setIconActive(superIcon);
                    break;
            }
        }
        else
        {
            switch (modifier)
            {
                case Modifier.SHIFT:
                    setIconInactive(shiftIcon);
                    break;
                case Modifier.CTRL:
                    setIconInactive(ctrlIcon);
                    break;
                case Modifier.ALT:
                    setIconInactive(altIcon);
                    break;
                case Modifier.OPT:
                    setIconInactive(optIcon);
                    break;
                case Modifier.WINDOWS:
                    setIconInactive(windowsIcon);
                    break;
                case Modifier.SUPER:
                    setIconInactive(superIcon);
                    break;
            }
        }
    }

    // Clears every active modifier, one bit at a time.
    private void syncModifiers()
    {
        // Walks bits 1, 2, 4 and so on until the mask is empty. E.g. mask 18 (CTRL and SUPER)
        // clears CTRL at 2 and SUPER at 16, then stops.
        int modifier = 1;
        while (modifierMask != 0)
        {
            updateModifier(false, modifier);
            modifier = modifier << 1;
        }
    }

    private void refreshText()
    {
        int len = textBuffer.length();
        int deltaLen = displayBuffer.length();
        // The display text is emptied and refilled from textBuffer on each call.
        displayBuffer.delete(0, deltaLen);

        switch (inputMode)
        {

            case InputMode.NORMAL:
                displayBuffer.append(textBuffer);
                break;

            case InputMode.SECURE:
                // Secure mode shows one mask character per typed character, so only the length is
                // visible.
                for (int i = 0; i < len; i++)
                    displayBuffer.append("\u25cf");
                break;
        }

        SpannableString text = new SpannableString(displayBuffer);
        textView.setText(text);

        // The bar is only shown for normal-mode text; nothing here hides it, so an empty buffer
        // leaves it as it was.
        if (displayBuffer.length() > 0 && inputMode != InputMode.SECURE)
            show();
    }

    private void setInputMode(int mode)
    {
        inputMode = mode;

        switch (inputMode)
        {

            case InputMode.NORMAL:
                inputModeIcon.setImageResource(R.drawable.info_bar_abc);
                inputModeIcon.setContentDescription(getContext().getString(R.string.view_input_mode_shown));
                setIconInactive(inputModeIcon);

                // getDimension yields pixels, so the size is set in pixel units to match.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.normal_input_textview));
                break;

            case InputMode.SECURE:
                inputModeIcon.setImageResource(R.drawable.info_bar_dots);
                inputModeIcon.setContentDescription(getContext().getString(R.string.view_input_mode_hidden));

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.secure_input_textview));
                setIconInactive(inputModeIcon);
                break;
        }

        // callback must be non-null here; setCallback only calls this with a listener set. The
        // text is refreshed so masking follows the new mode at once.
        callback.onInputModeChanged(inputMode);
        refreshText();
    }

    public final synchronized void show()
    {
        // The visible flag makes repeated show or hide calls do nothing.
        if (!visible)
        {
            visible = true;
            setVisibility(View.VISIBLE);
        }
    }

    public final synchronized void hide()
    {
        if (visible)
        {
            visible = false;
            setVisibility(View.GONE);
            // Hiding clears every held modifier, so all icons are inactive the next time the bar
            // is shown.
            syncModifiers();
        }
    }

    public final void appendKeyEvents(KeyEventBatch events)
    {
        // A batch carrying modifiers is logged and dropped whole; none of its events change the
        // text.
        if (!events.hasNoModifiers())
        {
            LogUtils.log(10, "InfoBar", "appendTextDelta received non-printable textDelta");
            return;
        }

        for (KeyEventMapper e : events.toKeyEvents())
        {
           // Only presses edit the text; releases are skipped.
           if (!e.pressed)
                continue;

            if (e.keysym == Keysym.BACKSPACE)
            {
                if (textBuffer.length() > 0)
                    textBuffer.deleteCharAt(textBuffer.length() - 1);
            }

            // Return empties the buffer and moves to the next event, so it adds no character.
            if (e.keysym == Keysym.RETURN)
            {
                textBuffer.setLength(0);
                continue;
            }

            // An event with unicode 0 adds nothing; any other value is appended as one char.
            if (e.unicode != 0)
                textBuffer.append((char)e.unicode);
        }
        // The display is refreshed once per batch, after all of its events are applied.
        refreshText();
    }

    public final void onKeyEvent(int key, boolean down, String label)
    {
		switch (key)
		{

		// Only the keysyms below change modifiers; any other key is ignored.
		case Keysym.ISO_LEVEL3_SHIFT:
			updateModifier(down, Modifier.OPT);
			break;

		case Keysym.SHIFT_L:
			updateModifier(down, Modifier.SHIFT);
			break;

		case Keysym.CONTROL_L:
			updateModifier(down, Modifier.CTRL);
			break;

		case Keysym.ALT_L:
			updateModifier(down, Modifier.ALT);
			break;

		case Keysym.SUPER_L:
			// label must be non-null for SUPER_L; the CMD key's id selects SUPER, and any other
			// label selects WINDOWS.
			if (label.equals(KeyboardKey2.CMD.getId()))
				updateModifier(down, Modifier.SUPER);
			else
				updateModifier(down, Modifier.WINDOWS);
			break;
		}
    }

    /**
     * Same end result as syncModifiers, done explicitly for each named modifier.
     */
    public final void clearModifiers()
    {
        updateModifier(false, Modifier.SHIFT);
        updateModifier(false, Modifier.CTRL);
        updateModifier(false, Modifier.ALT);
        updateModifier(false, Modifier.OPT);
        updateModifier(false, Modifier.SUPER);
        updateModifier(false, Modifier.WINDOWS);
    }

	@Override
	public int getPaddingBottom()
	{
		// Reports the inner bar's layout height in place of real padding, so callers asking for
		// the bottom padding get the bar's requested height.
		return barLayout.getLayoutParams().height;
	}

    public final void setDimmed(boolean dim)
    {
        setAlpha(dim ? 0.4f : 1.0f);
    }

	public final void setDismissEnabled(boolean enabled) {
		dismissIcon.setEnabled(enabled);
		// A disabled dismiss icon is made fully transparent but keeps its place in the layout.
		dismissIcon.setAlpha(enabled ? 1.0f : 0.0f);
	}

    public final void clearText()
    {
        // Refreshes only when there was text; the bar is not hidden.
        if (textBuffer.length() > 0)
        {
            textBuffer.setLength(0);
            refreshText();
        }
    }

    /**
     * Flips between NORMAL and SECURE and logs the toggle, passing true when the text becomes
     * obscured.
     */
    static void toggleInputMode(InfoBar bar)
    {
        if (bar.inputMode == InputMode.NORMAL)
        {
            bar.setInputMode(InputMode.SECURE);
            Analytics.logToggleEvent(R.string.EVENT_TEXT_OBSCURED, R.string.PARAM_TEXT_OBSCURED, true,
                    bar.getContext());
            return;
        }
        bar.setInputMode(InputMode.NORMAL);
        Analytics.logToggleEvent(R.string.EVENT_TEXT_OBSCURED, R.string.PARAM_TEXT_OBSCURED, false,
                bar.getContext());
    }

}
