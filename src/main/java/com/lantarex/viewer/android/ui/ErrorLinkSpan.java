/*
 * A clickable span of text: a tap fires the PendingCallback it was built with, so that action must
 * not be null.
 */
package com.lantarex.viewer.android.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.lantarex.viewer.android.model.PendingCallback;

final class ErrorLinkSpan extends ClickableSpan {
    final ErrorView errorView;
    final PendingCallback action;

    ErrorLinkSpan(final ErrorView errorView, final PendingCallback action) {
        this.errorView = errorView;
        this.action = action;
    }

    @Override
    public void onClick(final View widget) {
        action.fire();
    }
}
