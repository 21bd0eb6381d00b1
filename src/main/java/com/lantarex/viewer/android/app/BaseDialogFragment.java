package com.lantarex.viewer.android.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.ui.input.KeyboardManager;

/**
 * Dialog base that sizes the dialog by device type, hides the keyboard and keeps the status bar
 * colour in step.
 */
public class BaseDialogFragment
extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();
        this.setRetainInstance(true);
        Dialog dialog = this.getDialog();
        // Tablets get a fixed-width dialog; other devices fill the screen.
        if (DisplayUtils.isTablet(this.getActivity()) && dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            int width = (int)this.getResources().getDimension(R.dimen.tablet_dialog_width);
            // A fixed width with content height.
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            this.getView().setMinimumHeight(this.getResources().getDimensionPixelSize(R.dimen.tablet_dialog_min_height));
        } else {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // The dialog covers the whole screen.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(layoutParams);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor needs the window to draw the system bar backgrounds.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return BaseDialogFragment.applyDialogStyle(super.onCreateDialog(bundle));
    }

    @Override
    public void onPause() {
        this.hideKeyboard();
        super.onPause();
    }

    protected static Dialog applyDialogStyle(Dialog dialog) {
        // No title. It must be requested before the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public final void hideKeyboard() {
        View view = this.getActivity().getWindow().getDecorView();
        if (view.getWindowToken() != null) {
            KeyboardManager.getInstance(this.getActivity()).hideKeyboard(view);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Returning to the activity restores the primary dark blue status bar.
        if (this.getContext() != null) {
            this.setStatusBarColor(this.getResources().getColor(R.color.primary_dark_blue));
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message avoids a dismiss callback on a dialog that is being torn
        // down while retained.
        if (this.getDialog() != null && this.getRetainInstance()) {
            this.getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    // On tablets the activity's status bar takes the colour; otherwise the dialog's
    // status bar takes it darkened by the dialog background dim amount.
    protected final void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (DisplayUtils.isTablet(this.getContext())) {
                if (this.getActivity() != null) {
                    this.getActivity().getWindow().setStatusBarColor(color);
                }
            } else if (this.getDialog() != null) {
                Window window = this.getDialog().getWindow();
                float[] hsv = new float[]{0.0f, 0.0f, 0.0f};
                Color.colorToHSV(color, hsv);
                TypedValue typedValue = new TypedValue();
                this.getResources().getValue(R.dimen.dialog_background_dim, typedValue, true);
                // The value is scaled by 1 minus the dim amount. For example, a dim of 0.6
                // keeps 0.4 of the value, matching the dimmed background.
                hsv[2] = hsv[2] * (1.0f - typedValue.getFloat());
                window.setStatusBarColor(Color.HSVToColor(hsv));
            }
        }
    }
}
