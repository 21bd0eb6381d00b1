package com.lantarex.viewer.android.app;

import android.app.Dialog;
import android.content.Context;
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
    public void l() {
        super.l();
        this.y();
        Dialog dialog = this.h();
        // Tablets get a fixed-width dialog; other devices fill the screen.
        if (DisplayUtils.isTablet((Context)this.r()) && dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            int width = (int)this.s().getDimension(R.dimen.tablet_dialog_width);
            // A height of -2 is WRAP_CONTENT: a fixed width with content height.
            dialog.getWindow().setLayout(width, -2);
            this.I().setMinimumHeight(this.s().getDimensionPixelSize(R.dimen.tablet_dialog_min_height));
        } else {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // A value of -1 is MATCH_PARENT, so the dialog covers the whole screen.
            layoutParams.width = -1;
            layoutParams.height = -1;
            dialog.getWindow().setAttributes(layoutParams);
            if (Build.VERSION.SDK_INT >= 21) {
                // Integer.MIN_VALUE is the flag that lets the window draw the system bar
                // backgrounds, which setStatusBarColor needs.
                dialog.getWindow().addFlags(Integer.MIN_VALUE);
            }
        }
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
        this.f();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return BaseDialogFragment.applyDialogStyle(super.onCreateDialog(bundle));
    }

    @Override
    public void c() {
        this.hideKeyboard();
        super.c();
    }

    protected static Dialog applyDialogStyle(Dialog dialog) {
        // Feature 1 is no title. It must be requested before the content is set.
        dialog.requestWindowFeature(1);
        // A transparent background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    public final void hideKeyboard() {
        View view = this.r().getWindow().getDecorView();
        if (view.getWindowToken() != null) {
            KeyboardManager.getInstance(this.r()).hideKeyboard(view);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Returning to the activity restores the primary dark blue status bar.
        if (this.q() != null) {
            this.setStatusBarColor(this.s().getColor(R.color.primary_dark_blue));
        }
    }

    @Override
    public void m() {
        // Clearing the dismiss message avoids a dismiss callback on a dialog that is being torn
        // down while retained.
        if (this.h() != null && this.z()) {
            this.h().setDismissMessage(null);
        }
        super.m();
    }

    // On tablets the activity's status bar takes the colour; otherwise the dialog's
    // status bar takes it darkened by the dialog background dim amount.
    protected final void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            if (DisplayUtils.isTablet(this.q())) {
                if (this.r() != null) {
                    this.r().getWindow().setStatusBarColor(color);
                }
            } else if (this.h() != null) {
                Window window = this.h().getWindow();
                float[] hsv = new float[]{0.0f, 0.0f, 0.0f};
                Color.colorToHSV(color, hsv);
                TypedValue typedValue = new TypedValue();
                this.s().getValue(R.dimen.dialog_background_dim, typedValue, true);
                // The value is replaced with 1 minus the dim amount. For example, a dim of 0.6
                // gives a value of 0.4, matching the dimmed background.
                hsv[2] = 1.0f - typedValue.getFloat();
                window.setStatusBarColor(Color.HSVToColor(hsv));
            }
        }
    }
}
