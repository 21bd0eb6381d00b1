/*
 * Shows connection details for a desktop and lets the user change view-only mode and picture
 * quality. The view fields come from onCreateView, the ServerEntry from setSession, the
 * ViewerSession from setDesktop, and the ConnectionInfo in info. These may arrive in any order, so
 * showInformation returns early until the views and info both exist. It is called again from
 * onResume and setSession. setDesktop starts a SecurityInfoTask on the JNI executor when the
 * session is connected. Helper listeners and the task receive this fragment and can reach session,
 * desktop and info through its package-private fields.
 */
package com.lantarex.viewer.android.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.JniThreadHelper;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.model.ViewerSession;
import com.lantarex.viewer.android.ui.SummaryRowWidget;
import com.lantarex.viewer.android.ui.SwitchRowWidget;

/**
 * A fragment containing connection information regarding a given desktop.
 */
public final class InformationFragment extends Fragment implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    /**
     * This supplies the view-only switch state. The toolbar title is set only while it is
     * non-null.
     */
    ServerEntry session;
    /**
     * This is the live session, which supplies the picture quality and is the source for the speed
     * estimate.
     */
    ViewerSession desktop;
    /**
     * This is the connection details shown in the text rows. While it is null, showInformation
     * draws nothing.
     */
    ConnectionInfo info;

    /**
     * This is formatted once in onCreateView and reused on every render.
     */
    private String appVersionText;
    private TextView desktopSizeView;
    private TextView speedView;
    private TextView protocolView;
    private TextView appVersionView;
    private SummaryRowWidget pictureQualityRow;
    private TextView encodingView;
    private TextView encryptionView;
    private SwitchRowWidget viewOnlyRow;
    private TextView connectionView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_information, container, false);

        desktopSizeView = (TextView) view.findViewById(R.id.text_view_desktop_size_details);
        speedView = (TextView) view.findViewById(R.id.text_view_estimated_speed_details);
        protocolView = (TextView) view.findViewById(R.id.text_view_protocol_version_details);
        appVersionView = (TextView) view.findViewById(R.id.text_view_application_version_details);
        pictureQualityRow = (SummaryRowWidget) view.findViewById(R.id.picture_quality);
        encodingView = (TextView) view.findViewById(R.id.text_view_encoding_details);
        encryptionView = (TextView) view.findViewById(R.id.text_view_encryption_details);
        connectionView = (TextView) view.findViewById(R.id.text_view_connection_type_details);
        viewOnlyRow = (SwitchRowWidget) view.findViewById(R.id.view_only);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // The toolbar menu is inflated directly into the toolbar, and its item clicks come back to
        // onMenuItemClick.
        toolbar.inflateMenu(R.menu.information);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setOnCreateContextMenuListener(this);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new InformationBackClickListener(this));

        // The version string is substituted into the text_application_version format.
        appVersionText = String.format(getString(R.string.text_application_version),
                Application.getAppVersion(getActivity()));

        // The rows receive listener objects that hold this fragment, so changes made on them can
        // reach the fragment's session and desktop fields.
        viewOnlyRow.setListener(new ViewOnlyListener(this));
        pictureQualityRow.setMenuItemClickListener(new PictureQualityMenuListener(this));
        
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This renders again on every resume, which covers info or views that became ready after
        // an earlier call returned early.
        showInformation(info);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.information, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets the server entry session corresponding to the desktop we are showing
     * information about.
     * @param session a ServerEntry
     */
    public void setSession(ServerEntry session) {
        this.session = session;
        // The render is repeated because the title and the view-only switch depend on session.
        showInformation(info);
    }

    /**
     * Sets the ViewerSession we should use to estimate network speed for the
     * security info task.
     * @param desktop ViewerSession object
     */
    public void setDesktop(ViewerSession desktop) {
        this.desktop = desktop;
        // A null or unconnected desktop starts no estimate.
        if (this.desktop != null && this.desktop.isConnected()) {
            estimateSpeed();
        }
    }

    /**
     * Estimate network speed from ViewerSession
     */
    public void estimateSpeed() {
        // Each call creates a new task. Running it on JniThreadHelper's executor keeps its work on
        // that executor's threads rather than the caller's.
        SecurityInfoTask securityInfoTask = new SecurityInfoTask(this);
        securityInfoTask.executeOnExecutor(JniThreadHelper.getExecutor());
    }

    /**
     * Handles the help item of the toolbar menu.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // The help item requires the host to be a DesktopActivity. Every other item returns false
        // so the click is left to other handlers.
        switch (menuItem.getItemId()) {
            case R.id.menu_help:
                ((DesktopActivity)getActivity()).showHelp("file:///android_asset/help/index.html");
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets the information view text
     * @param info the information object
     */
    final void showInformation(final ConnectionInfo info) {
        // protocolView is null until onCreateView runs, so this check stands in for all of the
        // view fields.
        if (protocolView == null || info == null) {
            //view or connection is not ready yet.
            return;
        }
        protocolView.setText(info.protocolVersion);
        this.appVersionView.setText(appVersionText);
        this.desktopSizeView.setText(info.desktopSize);
        this.encryptionView.setText(info.encryption);
        this.encodingView.setText(info.encoding);
        this.speedView.setText(info.speed);
        this.connectionView.setText(info.connectionType);

        if (this.desktop != null) {
            int pictureQuality = this.desktop.getQuality();
            // A quality of 4 shows the custom label. Any other value is used as the row's selected
            // index, so for example 2 selects the third choice.
            if (pictureQuality == 4) {
                this.pictureQualityRow.setValueText(getString(R.string.label_picture_quality_custom));
            } else {
                this.pictureQualityRow.setSelectedIndex(pictureQuality);
            }
        }

        // The title comes from info, but it is set only once a session is present, together with
        // the view-only state.
        if (this.session != null) {
            this.viewOnlyRow.setSelected(this.session.isViewOnly());
            toolbar.setTitle(info.title);
        }
    }
}
