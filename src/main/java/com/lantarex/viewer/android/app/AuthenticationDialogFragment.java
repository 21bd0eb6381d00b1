/*
 * Dialog that collects credentials for a pending connection request. setAuthRequest stores the
 * request wrapper and its pending data, and updateViews fills the views from that data; since
 * either can happen first, both setAuthRequest and onCreateView call updateViews, which waits
 * until both exist. handleMenuItem, the Enter key listener and the editor Done listener each pass
 * user name, password and the save-password choice to continueConnect, then clear authRequest so a
 * second submit does nothing. Cancelling sets dismissed, so that onDismiss cancels the request
 * instead.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.DelayedRunner;
import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.model.AttentionRequest;
import com.lantarex.viewer.android.model.PasswdDialogWrapper;
import com.lantarex.viewer.android.ui.SwitchRowWidget;
import com.lantarex.viewer.android.ui.input.KeyboardManager;
import com.lantarex.vncviewer.jni.AppURLBindings;

import java.util.HashMap;
import java.util.Map;

public final class AuthenticationDialogFragment extends BaseDialogFragment {

    private RelativeLayout catchphraseLayout;
    private RelativeLayout signatureLayout;
    private TextView catchphraseView;
    private TextView signatureView;
    EditText userField;
    private TextInputLayout userLayout;
    private TextView forgotView;
    private TextView instructionsView;
    private TextInputLayout passLayout;
    EditText passField;
    private TextView nameView;
    private AttentionRequest info;
    /**
     * True when the pending request carries a user name, even an empty one; it decides whether the
     * user field is shown at all.
     */
    private boolean hasUser;
    SwitchRowWidget savePasswordSwitch;
    /**
     * The request still awaiting an answer; it becomes null once credentials are submitted or the
     * request is cancelled, after which submits and onDismiss do nothing with it.
     */
    PasswdDialogWrapper authRequest;
    /**
     * Set only by cancelAndDismiss; onDismiss cancels the connection only when this is true, so
     * closing the dialog any other way leaves the request alone.
     */
    private boolean dismissed = false;
    /**
     * Holds the delayed keyboard retry; focusField cancels any earlier post before posting, and
     * onDismiss and onDetach cancel it when the dialog goes away.
     */
    private DelayedRunner debouncer = new DelayedRunner();

    public final void setAuthRequest(PasswdDialogWrapper authRequest) {
        // Set data for AuthenticationDialog fragment
        this.authRequest = authRequest;
        info = this.authRequest.getPendingRequest();
        hasUser = info.username != null;
        updateViews();
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelAndDismiss();
    }

    /**
     * When showKeyboard returns false, often because the window is not ready yet, a retry is
     * posted after the short default duration.
     */
    private void focusField(final EditText field) {
        field.requestFocus();
        KeyboardManager keyboard = KeyboardManager.getInstance(getActivity());
        if (!keyboard.showKeyboard(field)) {
            debouncer.cancel();
            debouncer.postDelayed(
                    new KeyboardShowRunnable(this, field),
                    getActivity().getResources().getInteger(R.integer.default_duration_short));
        }
    }

    /**
     * passField stands in for every view, because onCreateView looks them all up before it calls
     * this method.
     */
    private void updateViews() {
        // Don't run if the views are not inflated
        if (passField == null || info == null) return;

        // Show message if there is one
        if (TextUtils.isEmpty(info.instructions)) {
            instructionsView.setVisibility(View.GONE);
        } else {
            instructionsView.setVisibility(View.VISIBLE);
            instructionsView.setText(info.instructions);
        }
        nameView.setText(info.name);

        // Show catchphrase and signature if present
        if (info.catchphrase != null) {
            catchphraseLayout.setVisibility(View.VISIBLE);
            catchphraseView.setText(info.catchphrase);
        } else {
            catchphraseLayout.setVisibility(View.GONE);
        }
        if (info.signature != null) {
            signatureLayout.setVisibility(View.VISIBLE);
            signatureView.setText(info.signature);
        } else {
            signatureLayout.setVisibility(View.GONE);
        }

        // Enter key Ok
        passField.setOnEditorActionListener(new EditorActionListener2(this));

        // Same for physical "Enter" key
        passField.setOnKeyListener(new EnterKeyListener(this));

        // Link to the forgot password page
        forgotView.setText(
                Html.fromHtml(
                        "<a href='"
                                + AppURLBindings.getAppURL("FORGOT_SERVER_PASSWORD_URL")
                                + "'>"
                                + getResources().getString(R.string.label_forgot_password)
                                + "</a>"));
        forgotView.setMovementMethod(LinkMovementMethod.getInstance());

        // Just restore the last state
        savePasswordSwitch.setSelected(info.savePassword);
        // Hiding the switch does not change its selected state, and that state is still what gets
        // submitted.
        savePasswordSwitch.setVisibility(info.savePasswordHidden ? View.GONE : View.VISIBLE);
        passField.setTypeface(Typeface.DEFAULT);
        passField.setTransformationMethod(new PasswordTransformationMethod());

        // Hide password field and forgot password link
        if (!info.needsPassword) {
            passLayout.setVisibility(View.GONE);
            forgotView.setVisibility(View.GONE);
        }

        // Decide whether the keyboard is shown for the focused field
        boolean needKeyboard =
                DisplayUtils.isTablet(getActivity()) || DisplayUtils.isPortrait(getActivity());

        // A non-empty user name is filled in and the password gets focus; an empty one means a
        // user is expected but unknown, so the user field gets focus; no user name at all hides
        // the user field and focuses the password.
        if (hasUser) {
            if (!TextUtils.isEmpty(info.username)) {
                // If we have both username and password then focus the password field
                userField.setText(info.username);
                if (needKeyboard) {
                    focusField(passField);
                }
            } else {
                if (needKeyboard) {
                    focusField(userField);
                }
            }
        } else {
            userLayout.setVisibility(View.GONE);
            if (needKeyboard) {
                focusField(passField);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =
                inflater.inflate(R.layout.dialog_authentication, container, false);

        // Set Custom Toolbar
        final Toolbar toolbar = (Toolbar) root.findViewById(R.id.custom_toolbar);
        toolbar.setTitle(R.string.dialog_auth_title);

        // Set close button listener
        toolbar.setNavigationOnClickListener(new CancelClickListener(this));

        // Set continue button listener
        toolbar.inflateMenu(R.menu.dialogs_continue);
        toolbar.setOnMenuItemClickListener(new AboutMenuItemListener(this));

        // Get UI elements
        instructionsView = (TextView) root.findViewById(R.id.dialog_authentication_instructions);
        userField = (EditText) root.findViewById(R.id.UserEdit);
        userLayout = (TextInputLayout) root.findViewById(R.id.UserEditLayout);
        passField = (EditText) root.findViewById(R.id.PassEdit);
        passLayout = (TextInputLayout) root.findViewById(R.id.PassEditLayout);
        forgotView =
                (TextView) root.findViewById(R.id.dialog_authentication_forgot_password);
        savePasswordSwitch = (SwitchRowWidget) root.findViewById(R.id.save_password_switch);

        savePasswordSwitch.setListener(new PasswordRemindListener(this));
        nameView = (TextView) root.findViewById(R.id.text_view_name);
        catchphraseLayout = (RelativeLayout) root.findViewById(R.id.catchphrase_layout);
        catchphraseView = (TextView) root.findViewById(R.id.text_view_catchphrase);
        signatureLayout = (RelativeLayout) root.findViewById(R.id.signature_layout);
        signatureView = (TextView) root.findViewById(R.id.text_view_signature);

        // Covers the case where setAuthRequest ran before the views existed.
        updateViews();

        // This timed event is ended in onDetach, with the save-password choice as a parameter.
        Analytics.startTimedEvent(R.string.EVENT_AUTHENTICATION_SCREEN, getContext());

        return root;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // A submit clears authRequest first, so closing after a submit never cancels; only a
        // cancel path with a live request reaches cancelConnect.
        if ((authRequest != null) && (dismissed)) {
            authRequest.cancelConnect();
            authRequest = null;
        }
        if (debouncer != null) {
            debouncer.cancel();
        }
    }

    /**
     * The continue item submits the credentials as the Enter key does.
     */
    static boolean handleMenuItem(AuthenticationDialogFragment owner) {
        // Always returns true so the menu click counts as handled, even when authRequest is
        // already null and nothing is sent.
        if (owner.authRequest != null) {
            owner.hideKeyboard();
            owner.authRequest.continueConnect(owner.userField.getText().toString(),
                    owner.passField.getText().toString(), owner.savePasswordSwitch.isSelected());
            owner.authRequest = null;
        }
        return true;
    }

    /**
     * Reached from the toolbar close button through CancelClickListener and from onCancel when the
     * dialog is cancelled.
     */
    final void cancelAndDismiss() {
        // Mark the dialog as dismissed so that onDismiss cancels the pending request
        dismissed = true;
        hideKeyboard();
        dismiss();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        debouncer.cancel();
        Map<String, String> params = new HashMap<String, String>();
        // The switch state is recorded as on or off under the remind-password key when the dialog
        // detaches.
        params.put(
                getString(R.string.EVENT_REMIND_PASSWORD),
                getString(savePasswordSwitch.isSelected() ? R.string.VALUE_ON : R.string.VALUE_OFF));
        Analytics.endTimedEventWithParams(
                R.string.EVENT_AUTHENTICATION_SCREEN, params, getContext());
    }
}
