/*
 * Builds the settings screen, setting each switch from its stored preference and wiring each row
 * to a listener that holds this fragment. Confirmation dialogs opened by those listeners report
 * back through onConfirmed with one of three random tags, which selects wiping data, signing out
 * or opening the certificate help page. A DeferredValue taken from the shared DeferredStore is
 * given this fragment on resume and released on pause, so the asynchronous certificate import can
 * deliver its result through whenReady. Its key is written to the saved state as UUID_KEY and
 * removed from the store on dismiss.
 */
package com.lantarex.viewer.android.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.Analytics;
import com.lantarex.viewer.android.app.util.DeferredStore;
import com.lantarex.viewer.android.app.util.DeferredValue;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.model.AddressBookCache;
import com.lantarex.viewer.android.model.CloudSession;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.ui.SwitchRowWidget;
import com.lantarex.vncviewer.jni.AppURLBindings;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

import java.util.UUID;

/**
 * The settings page in the side nav menu.
 */
public final class SettingsFragment extends BaseDialogFragment implements ConfirmationCallback
{
    /** Tag for showing the clear all data dialog */
    public static String         clearDataTag = UUID.randomUUID().toString();

    /** Tag for showing the sign out dialog */
    public static String         signOutTag   = UUID.randomUUID().toString();

    /** Tag for showing the certificate import failure dialog */
    public static String         certImportTag = UUID.randomUUID().toString();

    /** The certificate list dialog fragment */
    CertificateListFragment certificatesDialog;

    /** Tracks whether this SettingsFragment is ready. Used by the certificate import flow
    to run its result callback once this SettingsFragment is ready. */
    DeferredValue           sessionTracker;

    /** The store that this fragment's state data is saved to. */
    private DeferredStore   settingsController;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        LogUtils.log(100, "SettingsDialog", "onCreateView");
        View view = inflater.inflate(R.layout.dialog_fragment_settings,
                                     container,
                                     false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new SettingsNavigationListener(this));

        // Each switch is set from its stored preference before its listener is attached, so
        // setting the initial state cannot reach the listener.
        SwitchRowWidget autocompleteSwitch = (SwitchRowWidget) view.findViewById(R.id.keyboard_autocomplete_switch);
        autocompleteSwitch.setSelected(Preferences.isAutocompleteEnabled(getContext()));
        autocompleteSwitch.setListener(new AutoCorrectSwitchListener(this));

        SwitchRowWidget naturalScrollSwitch = (SwitchRowWidget) view.findViewById(R.id.natural_scroll_switch);
        naturalScrollSwitch.setSelected(Preferences.isNaturalScrolling(getContext()));
        naturalScrollSwitch.setListener(new NaturalScrollSwitchListener(this));

        view.findViewById(R.id.forget_credentials_container).setOnClickListener(new ForgetCredentialsClickListener(this));

        SwitchRowWidget hideScreenshotsSwitch = (SwitchRowWidget) view.findViewById(R.id.hide_previews_switch);
        // The hide previews and proxy preferences are read without a context, unlike the two
        // switches above.
        hideScreenshotsSwitch.setSelected(Preferences.isHideScreenshots());
        hideScreenshotsSwitch.setListener(new HidePreviewsSwitchListener(this));

        SwitchRowWidget proxySwitch = (SwitchRowWidget) view.findViewById(R.id.proxy_switch);
        proxySwitch.setSelected(Preferences.isProxyTcpRfb());
        proxySwitch.setListener(new ProxySwitchListener(this));

        view.findViewById(R.id.show_certificates_container).setOnClickListener(new ShowCertificatesClickListener(this));

        view.findViewById(R.id.import_certificates_container).setOnClickListener(new ImportCertificatesClickListener(this));

        View removeAccountView = view.findViewById(R.id.remove_account_container);
        // The remove account row is visible in any sign-in state other than NOT_SIGNED_IN; its
        // listener is attached either way.
        if(CloudSession.getInstance(getContext()).getSignInState() != SignInMgrBindings.NOT_SIGNED_IN)
        {
            removeAccountView.setVisibility(View.VISIBLE);
        }
        else
        {
            removeAccountView.setVisibility(View.GONE);
        }
        removeAccountView.setOnClickListener(new RemoveAccountClickListener(this));

        view.findViewById(R.id.advanced_settings_container).setOnClickListener(new AdvancedSettingsClickListener(this));

        // Save UI state
        settingsController = DeferredStore.getInstance(getContext());
        // savedInstanceState is null on first creation and otherwise holds the UUID_KEY written by
        // onSaveInstanceState.
        sessionTracker = settingsController.obtain(savedInstanceState);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The tracker's key is saved so a recreated fragment passes it back to
        // DeferredStore.obtain; sessionTracker is only set once onCreateView has run.
        outState.putString("UUID_KEY", sessionTracker.getKey());
    }

    @Override
    public void onConfirmed(String tag)
    {
        // A tag that matches none of the three is ignored.
        if (tag.equals(clearDataTag))
        {
            Analytics.logEvent(R.string.EVENT_FORGET_ALL_CREDENTIALS, getContext());
            AddressBookCache.getInstance(getContext()).wipeAll();
            Toast.makeText(getContext(), R.string.data_cleared_successfully_msg, Toast.LENGTH_SHORT).show();
        }
        else if (tag.equals(signOutTag))
        {
            // The cast holds because RemoveAccountClickListener shows a StorePasswordsDialog under
            // this shared tag together with signOutTag; its switch state decides the signOut
            // argument.
            StorePasswordsDialog dialog = (StorePasswordsDialog)getActivity().getSupportFragmentManager().findFragmentByTag(ConfirmationDialog.tag);
            FragmentActivity activity = getActivity();
            CloudSession.getInstance(activity).signOut(dialog.isSwitchChecked());
            Analytics.logEvent(R.string.EVENT_SIDEMENU_SIGNOUT_PRESSED, activity);
            // Dismissing the settings dialog also leads to onDismiss below, which removes the
            // tracker's entry from the store.
            dismiss();
        }
        else if (tag.equals(certImportTag))
        {
            Analytics.logEvent(R.string.EVENT_LEARN_MORE_CERTIFICATE_IMPORT_FAILED, getContext());
            // The help address comes from AppURLBindings with a fixed anchor appended and is
            // opened by whatever app handles ACTION_VIEW for it.
            Intent        intent = new Intent(Intent.ACTION_VIEW,
                                              Uri.parse(AppURLBindings.getAppURL(
                                                            "PUBKEY_LEARN_MORE_URL") +
                                                        "#certificate-auth-x509"));
            startActivity(intent);
        }
    }

    @Override
    public void onCanceled(String tag)
    {
        //Do nothing
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Drops this fragment's entry from the shared store by key once the dialog goes away.
        DeferredStore.getInstance(getContext()).remove(sessionTracker.getKey());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Paired with setValue in onResume, so the tracker refers to this fragment only while it
        // is resumed; whenReady callbacks such as CertificateImportResultCallback receive the
        // value set there.
        sessionTracker.release(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        sessionTracker.setValue(this);
    }
}
