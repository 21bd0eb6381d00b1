/*
 * Runs cloud sign-in as a dialog whose layout follows CloudSession's pendingOperation. showDialog
 * adds at most one instance per tag. onCreateView binds the widgets and listeners, and onStart
 * either dismisses or registers for SignInUi callbacks, then draws the current state. Each
 * callback and each submit ends in applyState, which picks the sign-in, terms or second-factor
 * layout (chooser or device auth prompt), with a spinner for the posting variants. submit sends
 * credentials, terms acceptance or a code to CloudSession. onStop unregisters, and every dismissal
 * cancels sign-in. The helper classes read the package-private widgets directly.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.CloudSession;
import com.lantarex.viewer.android.ui.SummaryRowWidget;
import com.lantarex.viewer.android.ui.SwitchRowWidget;
import com.lantarex.viewer.android.ui.input.KeyboardManager;
import com.lantarex.viewer.android.utility.Util;
import com.lantarex.viewer.android.utility.ValidatedInput;
import com.lantarex.vncviewer.jni.AppURLBindings;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Dialog handling cloud sign in: credentials, terms acceptance and
 * second factor authentication.
 */
public final class SignInDialog
    extends BaseDialogFragment
    implements ViewTreeObserver.OnGlobalFocusChangeListener,
        PopupMenu.OnMenuItemClickListener,
        SignInMgrBindings.SignInUi
    {
    /* Dialog toolbar */
    Toolbar toolbar;

    // Sign in instructions and the second factor type chooser
    private TextView cloudAuthInstructions;
    /**
     * Its option indexes match the indexes of the second factor request's factors list, because
     * showFactorChooser builds the labels in list order.
     */
    SummaryRowWidget typeWidget;
    /**
     * Index into getSecondFactorRequest().factors, used by getCodeLength and updateCodeHint. It is
     * saved across recreation and reset to 0 in showFactorChooser when it is past the end of the
     * list.
     */
    private int selectedFactor;

    /* TextView showing links to forgotten password and sign up webpages */
    private TextView forgotPasswordText;
    private TextView signUpText;

    /* Sign in credentials */
    EditText userEdit;
    /**
     * Package-private so PasswordWatcher and UserEmailWatcher can test its text.
     */
    EditText passEdit;
    /**
     * Built at field initialisation with this dialog. They are attached to their fields only in
     * onCreateView.
     */
    private ValidatedInput userEmailWatcher = new UserEmailWatcher(this);
    private ValidatedInput passwordWatcher = new PasswordWatcher(this);

    /* View hosting the login card */
    private CardView authCardView;

    /* Layouts wrapping the credential fields */
    TextInputLayout userEditLayout;
    private TextInputLayout passEditLayout;

    /* Verification code entry and the warning banner */
    EditText verificationCodeEdit;
    /**
     * Shown when CloudSession reports a non-empty error message, and hidden while a request is
     * posting.
     */
    private CardView warningBanner;
    private TextView warningText;
    private ValidatedInput codeWatcher = new VerificationCodeWatcher(this);

    private ProgressBar progressSpinner;
    private TextView termsText;
    private SwitchRowWidget termsSwitch;

    /**
     * Shown only by showDeviceAuthPrompt, when the first second factor is DEVICE_AUTH.
     */
    private ViewGroup deviceAuthLayout;
    private TextView deviceAuthExplanation;
    private ImageView deviceAuthImage;
    /**
     * Package-private because ResendEmailSpan disables it and ResendToastReset enables it again.
     */
    TextView deviceAuthResendEmail;
    private TextView deviceAuthReportProblem;


    /**
     * Makes one sign in dialog and shows it to the user.
     * @param parent The activity to show the dialog in.
     * @param manual_reauth Whether this is a manual reauthentication.
     */
    public static void showDialog(AppCompatActivity parent, boolean manual_reauth, String tag) {
        // A dialog already added under this tag means the call returns without showing a second
        // one.
        SignInDialog existingDialog = (SignInDialog)parent.getSupportFragmentManager()
                .findFragmentByTag(tag);
        if (existingDialog != null) {
            return;
        }

        SignInDialog newDialog = new SignInDialog();

        /* Both automatic prompting and manual reauthentication have the
         * "intent" of reauthenticating the user.  Only manual
         * reauthentication additionally pre-fills and locks the email
         * address.
         */
        Bundle args = new Bundle(1);
        // Kept in the fragment arguments so applyState and onStart can read it after the fragment
        // is recreated.
        args.putBoolean("MANUAL_REAUTH", manual_reauth);
        newDialog.setArguments(args);
        newDialog.show(parent.getSupportFragmentManager().beginTransaction(), tag);
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
    }

    /**
     * Handles a change of sign-in state.
     * @param _state State.
     */
    public final void signInChanged(int _state) {
        // Only SIGNED_IN closes the dialog; other states leave it as it is.
        if (_state == SignInMgrBindings.SIGNED_IN) {
            dismiss();
        }
    }

    /**
     * Handles failure signing in
     * @param _errorID String
     * @param _signOut whether to close the dialog
     * @param _focusPasswordField whether to focus the password field rather than the email field
     */
    @Override
    public final void signInFailed( final String _errorID, boolean _signOut, boolean _focusPasswordField) {
        // Dismissing also triggers onDismiss, which cancels sign-in on CloudSession.
        if (_signOut) {
            dismiss();
        } else {
            /* Re-enable sign in fields */
            setCredentialsEnabled(true);

            // Redraws for the session's current operation after submit disabled the fields. In the
            // reauth case applyState disables the email field again.
            applyState(CloudSession.getInstance(getContext()).pendingOperation);

            // Focus is requested after applyState so it replaces the focus applyState chose.
            if (_focusPasswordField) {
                passEdit.requestFocus();
            } else {
                userEdit.requestFocus();
            }
        }
    }

    public final void signInTermsChanged() {
        refreshState();
    }

    public final void signInTimedOut() {
        refreshState();
    }

    /**
     * The request passed in is not read here; the factor views fetch it from CloudSession during
     * the redraw.
     */
    public final void signInSecondFactorsRequired(SignInMgrBindings.SecondFactorRequest _sofareq) {
        refreshState();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem _item) {
        // Copies the chooser's index so the hint, the footer and the code length follow the chosen
        // factor.
        selectedFactor = typeWidget.getSelectedIndex();
        updateCodeHint();
        return true;
    }

    final boolean isEmailValid() {
        // Null or empty text fails before the pattern is tried.
        if(TextUtils.isEmpty(userEdit.getText())) {
            return false;
        }

        String emailAddr = userEdit.getText().toString();
        return emailAddr.matches(".*@.*[a-zA-Z0-9_]");
    }

    private void updateWarningBanner(boolean _show) {
        warningBanner.setVisibility(_show ? View.VISIBLE : View.GONE);
        // The text is refreshed even when the banner is hidden, so it is current when next shown.
        warningText.setText( CloudSession.getInstance(getContext()).getErrorMessage() );
    }

    private void hideProgress() {
        progressSpinner.setVisibility(View.GONE);
    }

    final void refreshState() {
        // Reads pendingOperation fresh on each call, so any callback can redraw from the session
        // alone.
        int pendingOp = CloudSession.getInstance(getContext()).pendingOperation;
        applyState(pendingOp);
    }

    private void applyState(int _state)
    {
        // The pending operation is stored as ordinal plus one, so state 1 selects values()[0]. A
        // state of 0, or one past the last constant, throws ArrayIndexOutOfBoundsException.
        toolbar.setTitle(R.string.dialog_cloud_authentication_title_sign_in);
        /* Base what field visibility appears on on pending operations;
         * the state holds the operation's ordinal plus one */
        switch(CloudSession.PendingOperation.values()[_state - 1])
        {
            // Credential form: fields, links and instructions are visible. Terms, the factor
            // chooser, the code field and the device auth views are hidden.
            case PO_SIGN_IN:
                // Used only to pre-fill the locked email field when reauthenticating.
                String oldAccount = CloudSession.getInstance(getContext()).getAccountEmail();
                userEditLayout.setVisibility( View.VISIBLE );
                passEditLayout.setVisibility( View.VISIBLE );
                forgotPasswordText.setVisibility( View.VISIBLE );
                signUpText.setVisibility( View.VISIBLE );
                authCardView.setVisibility( View.VISIBLE );
                cloudAuthInstructions.setVisibility( View.VISIBLE );

                // Enables both fields again after submit disabled them. This comes before the
                // reauth branch, which then disables the email field alone.
                setCredentialsEnabled(true);

                progressSpinner.setVisibility(View.GONE);

                termsText.setVisibility( View.GONE );
                termsSwitch.setVisibility( View.GONE );

                typeWidget.setVisibility( View.GONE );

                verificationCodeEdit.setVisibility( View.GONE );

                deviceAuthLayout.setVisibility( View.GONE );

                // The email is locked for a manual reauth, or when the session needs
                // reauthentication because of the password (RR_PASSWD). TYPE_NULL stops keyboard
                // input, and focus moves to the password.
                if(getArguments().getBoolean("MANUAL_REAUTH")
                        || (CloudSession.getInstance(getContext()).getSignInState() == SignInMgrBindings.SIGNED_IN_REAUTHENTICATE &&
                            CloudSession.getInstance(getContext()).getReauthReason() == SignInMgrBindings.RR_PASSWD))
                {
                    userEdit.setText(oldAccount);
                    userEdit.setInputType(InputType.TYPE_NULL);
                    userEdit.setEnabled(false);
                    passEdit.requestFocus();
                } else {
                    // Otherwise the email stays editable with an email input type and takes the
                    // focus.
                    userEdit.setInputType( InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS );
                    userEdit.setEnabled(true);
                    userEdit.requestFocus();
                }

                showLinks();

                // The banner is shown only when the session has a non-empty error message.
                updateWarningBanner( !TextUtils.isEmpty(CloudSession.getInstance(getContext()).getErrorMessage()) );
                break;
            // Sign-in request in flight. The form stays visible but submit left the fields
            // disabled. An indeterminate spinner shows, and done is disabled so another submit
            // cannot be sent.
            case PO_SIGN_IN_POSTING:
                userEditLayout.setVisibility( View.VISIBLE );
                passEditLayout.setVisibility( View.VISIBLE );
                forgotPasswordText.setVisibility( View.VISIBLE );
                signUpText.setVisibility( View.VISIBLE );
                authCardView.setVisibility( View.VISIBLE );
                cloudAuthInstructions.setVisibility( View.VISIBLE );

                progressSpinner.setVisibility( View.VISIBLE );
                progressSpinner.setIndeterminate(true);

                termsText.setVisibility( View.GONE );
                termsSwitch.setVisibility( View.GONE );

                typeWidget.setVisibility( View.GONE );
                verificationCodeEdit.setVisibility( View.GONE );

                deviceAuthLayout.setVisibility( View.GONE );

                updateWarningBanner(false);

                toolbar.getMenu().findItem(R.id.menu_done).setEnabled(false);

                showLinks();

                break;
            // Terms step: credentials are hidden and the terms text and switch are shown. Done
            // starts disabled until TermsSwitchListener enables it when the switch is turned on.
            case PO_TERMS:
                userEditLayout.setVisibility( View.GONE );
                passEditLayout.setVisibility( View.GONE );
                progressSpinner.setVisibility(View.GONE);

                termsText.setVisibility( View.VISIBLE );
                termsSwitch.setVisibility( View.VISIBLE );

                forgotPasswordText.setVisibility( View.VISIBLE );
                signUpText.setVisibility( View.VISIBLE );
                authCardView.setVisibility( View.VISIBLE );
                cloudAuthInstructions.setVisibility( View.GONE );

                typeWidget.setVisibility( View.GONE );
                verificationCodeEdit.setVisibility( View.GONE );

                deviceAuthLayout.setVisibility( View.GONE );

                updateWarningBanner(false);

                toolbar.getMenu().findItem(R.id.menu_done).setEnabled(false);

                hideProgress();
                showLinks();
                break;
            // Same layout as PO_TERMS, plus the spinner, while acceptance is posting.
            case PO_TERMS_POSTING:
                userEditLayout.setVisibility( View.GONE );
                passEditLayout.setVisibility( View.GONE );

                termsSwitch.setVisibility( View.VISIBLE );
                termsText.setVisibility(View.VISIBLE);

                forgotPasswordText.setVisibility( View.VISIBLE );
                signUpText.setVisibility( View.VISIBLE );
                authCardView.setVisibility( View.VISIBLE );
                cloudAuthInstructions.setVisibility( View.GONE );

                typeWidget.setVisibility( View.GONE );
                verificationCodeEdit.setVisibility( View.GONE );

                deviceAuthLayout.setVisibility( View.GONE );

                progressSpinner.setVisibility( View.VISIBLE );
                progressSpinner.setIndeterminate(true);

                updateWarningBanner(false);

                toolbar.getMenu().findItem(R.id.menu_done).setEnabled(false);

                showLinks();
                break;
            // Second factor step. When the first factor is DEVICE_AUTH, it is continued at once
            // with an empty code. refreshState then redraws for the session's new operation, and
            // showDeviceAuthPrompt runs after it either way. The size check keeps get(0) off an
            // empty list.
            case PO_CONTINUE:
                updateWarningBanner( !TextUtils.isEmpty(CloudSession.getInstance(getContext()).getErrorMessage()) );

                /* Show device auth view in this situation */
                if(CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.size() > 0
                        && CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.get(0).type
                        == SignInMgrBindings.Factor.DEVICE_AUTH)
                {
                    CloudSession.getInstance(getContext()).continueSignInFactor(SignInMgrBindings.Factor.DEVICE_AUTH,
                            CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.get(0).id, "");
                    refreshState();
                    showDeviceAuthPrompt();
                } else {
                    // Any other first factor gets the chooser and the code entry.
                    showFactorChooser();
                }
                // Runs in both branches.
                verificationCodeEdit.requestFocus();
                break;
            // Factor posting. For device auth the prompt is redrawn and the case ends early, with
            // no spinner and without touching done.
            case PO_CONTINUE_POSTING:
                updateWarningBanner( !TextUtils.isEmpty(CloudSession.getInstance(getContext()).getErrorMessage()) );

                if(CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.size() > 0
                        && CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.get(0).type
                        == SignInMgrBindings.Factor.DEVICE_AUTH)
                {
                    showDeviceAuthPrompt();
                    break;
                }

                showFactorChooser();
                // Must come after showFactorChooser, because its updateCodeHint hides the spinner,
                // shows the banner and may enable done. These next lines undo those effects.
                progressSpinner.setVisibility( View.VISIBLE );
                progressSpinner.setIndeterminate(true);

                updateWarningBanner(false);

                toolbar.getMenu().findItem(R.id.menu_done).setEnabled(false);
                break;
        }
    }

    /**
     * Labels are built in factor list order, so index i in typeWidget names factors.get(i). A
     * factor that is neither TOTP nor BACKUP leaves a null label.
     */
    private void showFactorChooser() {
        userEditLayout.setVisibility( View.GONE );
        passEditLayout.setVisibility( View.GONE );
        progressSpinner.setVisibility( View.GONE );
        termsText.setVisibility( View.GONE );
        termsSwitch.setVisibility( View.GONE );

        typeWidget.setVisibility(View.VISIBLE);

        verificationCodeEdit.setVisibility( View.VISIBLE );

        String[] factors = new String[ CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.size() ];
        for(int i = 0; i < CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.size(); ++i) {
            if(CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.get(i).type == SignInMgrBindings.Factor.TOTP) {
                factors[i] = getResources().getString(R.string.dialog_2fa_segment_totp);
            } else if (CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.get(i).type == SignInMgrBindings.Factor.BACKUP) {
                factors[i] = getResources().getString(R.string.dialog_2fa_segment_backup);
            }
        }

        typeWidget.setOptions(factors);
        // The list can shrink between requests or after a restore. For example, a saved index of 2
        // with two factors becomes 0.
        if (selectedFactor >= factors.length) {
            selectedFactor = 0;
        }
        typeWidget.setSelectedIndex(selectedFactor);

        // Only the sign-up footer is hidden. updateCodeHint reuses forgotPasswordText as the
        // factor footer.
        signUpText.setVisibility(View.GONE);

        cloudAuthInstructions.setVisibility( View.GONE );

        updateCodeHint();
    }

    /**
     * Hides every credential, terms and card view and shows only the device auth layout.
     */
    private void showDeviceAuthPrompt() {
        userEditLayout.setVisibility( View.GONE );
        passEditLayout.setVisibility( View.GONE );
        progressSpinner.setVisibility( View.GONE );
        termsText.setVisibility( View.GONE );
        termsSwitch.setVisibility( View.GONE );
        forgotPasswordText.setVisibility( View.GONE );
        signUpText.setVisibility( View.GONE );
        authCardView.setVisibility( View.GONE );

        cloudAuthInstructions.setVisibility( View.GONE );

        deviceAuthLayout.setVisibility( View.VISIBLE );

        // Re-enabled on each redraw, which also undoes a resend click's disable.
        deviceAuthResendEmail.setEnabled(true);

        SpannableStringBuilder emailMessage = new SpannableStringBuilder(getString(R.string.dialog_deviceauth_resend_message));
        ResendEmailSpan resendSpan = new ResendEmailSpan(this);
        // The whole message is one ResendEmailSpan. LinkMovementMethod is what lets a
        // ClickableSpan receive taps in a TextView.
        emailMessage.setSpan(resendSpan, 0, emailMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deviceAuthResendEmail.setText(emailMessage);
        deviceAuthResendEmail.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder problemMessage = new SpannableStringBuilder(getString(R.string.dialog_deviceauth_report_problem));
        // The problem link opens the app URL named DEVICE_AUTH_PROBLEM_URL.
        URLSpan problemSpan = new URLSpan(AppURLBindings.getAppURL("DEVICE_AUTH_PROBLEM_URL"));
        problemMessage.setSpan(problemSpan, 0, problemMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deviceAuthReportProblem.setText(problemMessage);
        deviceAuthReportProblem.setMovementMethod(LinkMovementMethod.getInstance());

        // The email is wrapped in <b> before Html.fromHtml, so it shows in bold. factors.get(0) is
        // the DEVICE_AUTH factor that applyState checked.
        String explanation = String.format(getString(R.string.dialog_deviceauth_explanation),
                "<b>" + CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.get(0).emailAddress + "</b>");
        deviceAuthExplanation.setText(Html.fromHtml(explanation));
    }

    /**
     * TOTP always needs 6; other factors use the selected factor's backupDigits. It returns 0 when
     * the session has no second factor request, so VerificationCodeWatcher then accepts an empty
     * field.
     */
    final long getCodeLength() {
        if( CloudSession.getInstance(getContext()).getSecondFactorRequest() != null) {
            SignInMgrBindings.Factor codeFactor = CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.get(selectedFactor);
            /* TOTP codes are always six digits */
            if (codeFactor.type == SignInMgrBindings.Factor.TOTP) {
                return 6;
            }

            return codeFactor.backupDigits;
        }

        return 0;
    }

    /**
     * Builds the example digits 1, 2, 3… modulo 10, one per required digit: length 6 gives
     * "123456" and length 12 gives "123456789012". The example fills the string resource's
     * placeholder.
     */
    private void updateCodeHint() {
        SignInMgrBindings.Factor codeFactor = CloudSession.getInstance(getContext()).getSecondFactorRequest().factors.get(selectedFactor);

        String codeExample = "";
        for(int i = 0; i < getCodeLength(); ++i) {
            codeExample += (i+1) % 10;
        }

        String placeholder = String.format(getResources().getString(R.string.dialog_2fa_code_placeholder), codeExample);
        verificationCodeEdit.setHint(placeholder);

        if(codeFactor.type == SignInMgrBindings.Factor.TOTP) {
            // The footer text, normally the forgot-password link, is replaced by factor help.
            forgotPasswordText.setText( getResources().getString(R.string.dialog_2fa_footer_totp) );
        } else if (codeFactor.type == SignInMgrBindings.Factor.BACKUP) {
            // The backup footer shows when the backup codes were generated, formatted with Joda's
            // medium date-time style.
            String formattedDate = new DateTime(codeFactor.backupGeneratedAt).toString(DateTimeFormat.mediumDateTime());
            forgotPasswordText.setText( String.format(getResources().getString(R.string.dialog_2fa_footer_backup), formattedDate) );
        }

        updateWarningBanner( !TextUtils.isEmpty(CloudSession.getInstance(getContext()).getErrorMessage()) );

        // The required length may change with the factor, so done is re-evaluated for the current
        // code text.
        codeWatcher.onInputChanged();

        // Callers that need the spinner visible must show it after this call.
        hideProgress();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View cloudAuthenticationView = inflater.inflate(R.layout.dialog_cloud_authentication, container, false);

        // Locate commonly-found widgets in shared dialog layout file
        toolbar= (Toolbar) cloudAuthenticationView.findViewById(R.id.custom_toolbar);
        // The footers are bound before showLinks, which writes into them.
        forgotPasswordText = (TextView) cloudAuthenticationView.findViewById(R.id.warning_footer_1);
        signUpText = (TextView) cloudAuthenticationView.findViewById(R.id.warning_footer_2);

        // userEdit is still unbound here. That is fine because the forgot-password span reads it
        // only when the link is followed.
        showLinks();

        userEdit = (EditText)cloudAuthenticationView.findViewById(R.id.UserEdit);
        userEditLayout = (TextInputLayout)cloudAuthenticationView.findViewById(R.id.UserEditLayout);
        passEdit = (EditText)cloudAuthenticationView.findViewById(R.id.PassEdit);
        passEditLayout = (TextInputLayout)cloudAuthenticationView.findViewById(R.id.PassEditLayout);
        // Each credential field is handed its watcher through Util.attachInputCallbacks.
        Util.attachInputCallbacks(userEdit, userEmailWatcher);
        Util.attachInputCallbacks(passEdit, passwordWatcher);

        warningBanner = (CardView)cloudAuthenticationView.findViewById(R.id.warning_banner);
        warningText = (TextView)cloudAuthenticationView.findViewById(R.id.warning_text_view);

        authCardView = (CardView)cloudAuthenticationView.findViewById(R.id.authentication_card_view);
        cloudAuthInstructions = (TextView) cloudAuthenticationView.findViewById(R.id.cloud_auth_instructions);

        progressSpinner = (ProgressBar) cloudAuthenticationView.findViewById(R.id.progress_spinner);

        termsText = (TextView) cloudAuthenticationView.findViewById(R.id.terms_text_view);
        termsSwitch = (SwitchRowWidget) cloudAuthenticationView.findViewById(R.id.terms_switch);

        typeWidget = (SummaryRowWidget) cloudAuthenticationView.findViewById(R.id.type_widget);
        verificationCodeEdit = (EditText) cloudAuthenticationView.findViewById(R.id.VerificationCodeEdit);

        deviceAuthLayout = (ViewGroup) cloudAuthenticationView.findViewById(R.id.device_auth_layout);
        deviceAuthExplanation = (TextView) cloudAuthenticationView.findViewById(R.id.device_auth_explanation);
        deviceAuthImage = (ImageView) cloudAuthenticationView.findViewById(R.id.device_auth_image_view);
        deviceAuthResendEmail = (TextView) cloudAuthenticationView.findViewById(R.id.device_auth_resend_email);
        deviceAuthReportProblem = (TextView) cloudAuthenticationView.findViewById(R.id.device_auth_report_problem);

        // Validate the verification code as it is typed
        Util.attachInputCallbacks(verificationCodeEdit, codeWatcher);

        // Listen for factor type selections
        typeWidget.setMenuItemClickListener(this);

        // Inflate the toolbar menu
        toolbar.inflateMenu(R.menu.dialogs_continue);

        // Hook up the close button in the toolbar.
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));

        // Add a menu item listener
        toolbar.setOnMenuItemClickListener(new MenuItemListener(this));

        // The {{URL}} placeholder is replaced with the terms URL before the HTML is parsed, so it
        // becomes a working link.
        String terms = getString(R.string.dialog_cloud_authentication_terms);
        terms = terms.replace("{{URL}}", AppURLBindings.getAppURL("TERMS_URL"));
        termsText.setText( Html.fromHtml(terms) );
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // Toggling the switch enables or disables done in the terms step.
        termsSwitch.setListener(new TermsSwitchListener(this));

        // Fire initial validation
        userEmailWatcher.onInputChanged();

        // No state is drawn here; onStart calls refreshState.
        return cloudAuthenticationView;
    }

    /**
     * Builds both footer links and makes them visible. Later calls in showFactorChooser and
     * showDeviceAuthPrompt hide them again as needed.
     */
    private void showLinks() {
        // Insert links to web pages
        SpannableStringBuilder passwordMessage = new SpannableStringBuilder(getString(R.string.label_forgot_password));

        // The forgot-password page gets the typed email, if any, when the link is followed.
        URLSpan forgotPasswordSpan = new URLSpan(AppURLBindings.getAppURL("FORGOT_URL"))
        {
            @Override
            public String getURL()
            {
                // The URL is worked out each time it is read, so it uses the email typed at that
                // moment. Whitespace-only text counts as empty.
                String email = userEdit.getText().toString().trim();
                if (email.length() == 0)
                {
                    return AppURLBindings.getAppURL("FORGOT_URL");
                }
                else
                {
                    try
                    {
                        return String.format(AppURLBindings.getAppURL("FORGOT_URL_WITH_EMAIL"), new Object[] {
                            URLEncoder.encode(email, "UTF-8")
                        });
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // UTF-8 is always supported, so this fallback to the plain page is reached
                        // only if encoding fails.
                        return AppURLBindings.getAppURL("FORGOT_URL");
                    }
                }
            }
        };
        passwordMessage.setSpan(forgotPasswordSpan, 0, passwordMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgotPasswordText.setText(passwordMessage);
        forgotPasswordText.setMovementMethod(LinkMovementMethod.getInstance());
        forgotPasswordText.setVisibility(View.VISIBLE);

        // The URL is placed inside a single-quoted href and parsed with Html.fromHtml. The link
        // text is fixed English.
        String signUpUrl = "<a href='" + AppURLBindings.getAppURL("SIGNUP_URL")
                + "'>Don't have a SampleCo account?</a>";
        signUpText.setText(Html.fromHtml(signUpUrl));
        signUpText.setMovementMethod(LinkMovementMethod.getInstance());
        signUpText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after onCreateView and onViewStateRestored on each start, so the widgets are bound
     * before state is drawn.
     */
    @Override
    public final void onStart() {
        super.onStart();

        /* Dismiss instead of listening for sign in updates if either:
         *   - Already signed in and this is not a manual reauthentication
         *   - A recoverable error is being reported
         */
        if((CloudSession.getInstance(getContext()).getSignInState() == SignInMgrBindings.SIGNED_IN
                && !getArguments().getBoolean("MANUAL_REAUTH")) ||
           (CloudSession.getInstance(getContext()).getErrorMessage() != null &&
                CloudSession.getInstance(getContext()).isFailureRecoverable())) {
            // It dismisses when already signed in without a manual reauth, or when a recoverable
            // error is pending.
            dismiss();
        } else {
            // Paired with removeUiListener in onStop, so callbacks arrive only while the dialog is
            // started.
            CloudSession.getInstance(getContext()).addUiListener(this);
        }

        // Redraws from the session on every start, including after the dismiss above.
        refreshState();

        ((AnimationDrawable)deviceAuthImage.getDrawable()).start();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        CloudSession.getInstance(getContext()).removeUiListener(this);
    }

    /**
     * The factor index and done state are saved; the widgets' layout is rebuilt from the session
     * in onStart.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SELECTED_FACTOR", selectedFactor);
        outState.putBoolean("MENU_DONE_ENABLED", toolbar.getMenu().findItem(R.id.menu_done).isEnabled());
    }

    /**
     * This runs before onStart, so the refreshState there can overwrite the done state restored
     * here.
     */
    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null) {
            selectedFactor = savedInstanceState.getInt("SELECTED_FACTOR");
            typeWidget.setSelectedIndex(selectedFactor);
            toolbar.getMenu().findItem(R.id.menu_done).setEnabled(savedInstanceState.getBoolean("MENU_DONE_ENABLED"));
        }
    }

    private void setCredentialsEnabled(boolean _enable)
    {
        passEdit.setEnabled(_enable);
        userEdit.setEnabled(_enable);
    }

    /**
     * Reads through to CloudSession; nothing is cached in the dialog.
     */
    final SignInMgrBindings.SecondFactorRequest getSecondFactorRequest() {
        return CloudSession.getInstance(getContext()).getSecondFactorRequest();
    }

    /**
     * Submits the input for the current pending operation.
     */
    final boolean submit() {
        // Fields are disabled before dispatch. The sign-in branch of applyState and signInFailed
        // enable them again.
        setCredentialsEnabled(false);

        // Uses the same ordinal-plus-one mapping as applyState. Posting states fall to default and
        // send nothing, but still return true.
        switch(CloudSession.PendingOperation.values()[CloudSession.getInstance(getContext()).pendingOperation - 1]) {
            case PO_SIGN_IN:
                CloudSession.getInstance(getContext()).beginSignIn(userEdit.getText().toString(), passEdit.getText().toString());

                // Clear the password to not leave it lying around
                passEdit.setText("");
                // By the time this runs, the password has already been read and cleared, and the
                // redraw shows the session's new operation.
                refreshState();
                break;
            case PO_TERMS:
                CloudSession.getInstance(getContext()).acceptTerms();
                refreshState();
                break;
            case PO_CONTINUE:
                // The factor comes from the chooser's current index rather than selectedFactor.
                int selection = typeWidget.getSelectedIndex();
                CloudSession.getInstance(getContext()).continueSignInFactor(getSecondFactorRequest().factors.get(selection).type, getSecondFactorRequest().factors.get(selection).id, verificationCodeEdit.getText().toString());

                // The code field is cleared after sending, so a retry starts empty.
                verificationCodeEdit.setText("");
                refreshState();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public final void dismiss() {
        // The keyboard is hidden using the focused view before the dialog goes away.
        KeyboardManager.getInstance(getActivity()).hideKeyboard(getDialog().getCurrentFocus());
        super.dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Called on every dismissal, including the one after a successful sign-in.
        CloudSession.getInstance(getContext()).cancelSignIn();
    }
}
