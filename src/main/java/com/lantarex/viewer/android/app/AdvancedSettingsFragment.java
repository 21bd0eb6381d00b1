/*
 * Dialog that hosts the advanced preferences: onCreateView inflates the layout and wires the
 * toolbar's navigation button to dismiss the dialog, then onViewCreated places the preference
 * fragment into the container view.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarex.viewer.android.R;

/**
 * Dialog shown when user chooses to view the Advanced preferences
 */
public final class AdvancedSettingsFragment extends BaseDialogFragment
{

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.dialog_fragment_advanced_settings, container, false);
        final Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener2(this));
        return root;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager restores its fragments after a configuration change, so
        // adding only when the container is empty keeps a second preference fragment from stacking
        // over the restored one.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null)
        {
            // Add fragment if none exists
            AdvancedSettingsPreferenceFragment container = new AdvancedSettingsPreferenceFragment();
            getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, container)
                .commit();
        }
    }
}
