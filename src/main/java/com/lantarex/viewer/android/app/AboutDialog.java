/*
 * Builds the About screen as a dialog fragment. It inflates the layout and hands this fragment to
 * listener objects for the toolbar navigation, the acknowledgements and privacy policy headings,
 * and the analytics switch. It then fills in the version, the advertising ID and the Android ID.
 * The advertising ID arrives asynchronously from a fragment-scoped ViewModel and is written into
 * its TextView each time the observed value changes, while the Android ID is read once per view
 * creation.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.model.AdvertisingIdViewModel;
import com.lantarex.viewer.android.model.Preferences;
import com.lantarex.viewer.android.ui.SwitchRowWidget;

public final class AboutDialog extends BaseDialogFragment {
    static String tag = "AcknowledgementsDialog";

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public final View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log(100, "AboutDialog", "onCreateView");
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.dialog_fragment_about, container, false);
        final Toolbar toolbarView = (Toolbar)view.findViewById(R.id.toolbar);
        toolbarView.setNavigationOnClickListener(new DialogClickListener(this));
        final TextView versionTextView = (TextView)view.findViewById(R.id.version_value);
        versionTextView.setText("3.6.1.42089");
        final TextView acknowledgementsTextView = (TextView)view.findViewById(R.id.acknowledgements_heading);
        acknowledgementsTextView.setOnClickListener(new AcknowledgementsClickListener(this));
        SwitchRowWidget analyticsSwitch = (SwitchRowWidget)view.findViewById(R.id.analytics_switch);
        // The switch starts from the stored analytics preference; later toggles go to
        // AnalyticsToggleListener.
        analyticsSwitch.setSelected(Preferences.isAllowAnalytics(getContext()));
        analyticsSwitch.setListener(new AnalyticsToggleListener(this));

        final TextView advertisingIdView = (TextView)view.findViewById(R.id.advertising_id_value);
        // Scoping the model to this fragment gives a recreated view, for example after rotation,
        // the same model instance.
        AdvertisingIdViewModel advertisingIdModel =
            android.arch.lifecycle.ViewModelProviders.of(this).get(AdvertisingIdViewModel.class);
        advertisingIdModel.getAdvertisingId().observe(this, value -> {
            advertisingIdView.setText((String)value);
        });
        // The view is registered on the host activity so it can get a context menu, and its click
        // listener is given the same view.
        getActivity().registerForContextMenu(advertisingIdView);
        advertisingIdView.setOnClickListener(new ContextMenuClickListener(this, advertisingIdView));

        final TextView androidIdTextView = (TextView)view.findViewById(R.id.android_id_value);
        String androidIdText = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        androidIdTextView.setText(androidIdText);

        final TextView privacyPolicyTextView = view.findViewById(R.id.privacy_policy_heading);
        privacyPolicyTextView.setOnClickListener(new PrivacyPolicyHeadingClickListener(this));
        return view;
    }
}
