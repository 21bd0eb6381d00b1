/*
 * Shows a collapsing summary screen for one saved connection and keeps it in step with that entry.
 * loadConnection, called directly or deferred through setPendingUri until onCreateView, builds a
 * ServerEntry from a URI, listens to it and calls updateViews, which fills or hides each card;
 * with no entry, or an entry whose state isn't 1, the selection is cleared and a chooser host is
 * told nothing is selected. Global layout and scroll events drive onPerform, which animates the
 * header from the scroll offset and the headerHeight that SummaryLayoutListener measures.
 * Confirmation dialogs are told apart by tags and answer through onConfirmed and onCanceled.
 */
package com.lantarex.viewer.android.app;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.ServerEntry;
import com.lantarex.viewer.android.ui.ObservableScrollView;
import com.lantarex.viewer.android.ui.SummaryRowWidget;
import com.lantarex.viewer.android.ui.SwitchRowWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ConnectionSummaryFragment extends Fragment
        implements Toolbar.OnMenuItemClickListener, View.OnCreateContextMenuListener, com.lantarex.viewer.android.app.util.Tracked,
                   ConfirmationCallback, com.lantarex.viewer.android.model.ActionCallback, com.lantarex.viewer.android.ui.VoidCallback,
                   com.lantarex.viewer.android.utility.TouchListener
{
    /**
     * Bundle key under which onSaveInstanceState stores connectionUri.
     */
    public static String EDITING_URI_KEY = "Editing Uri";

    /**
     * Random tags created once when the class loads; each is passed to a ConfirmationDialog and
     * compared in onConfirmed and onCanceled to tell which dialog answered.
     */
    public static String DELETE_DIALOG_TAG = UUID.randomUUID().toString();
    public static String FORGET_DIALOG_TAG = UUID.randomUUID().toString();
    public static String PREVIEW_DIALOG_TAG = UUID.randomUUID().toString();

    Button connectButton;
    RelativeLayout previewContainer;
    ViewGroup detailsContainer;
    View fakeTitleView;
    TextView summaryTitle;
    /**
     * Header height in pixels, copied from the preview image height by SummaryLayoutListener; it
     * stays zero until the first layout pass that is not suppressed.
     */
    int headerHeight;


    private SummaryRowWidget pictureQualityRow;
    private SwitchRowWidget viewOnlyRow;
    private SwitchRowWidget updateDesktopPreviewRow;
    private SwitchCompat updateDesktopPreviewSwitch;

    /**
     * The connection to be summarised by this fragment.
     */
    /* default */ ServerEntry connection;

    /**
     * The URI to be loaded when this fragment's view is created.
     */
    private Uri pendingUri;

    /**
     * The URI of the connection being summarised by this fragment
     */
    /* default */ Uri connectionUri;

    /* default */ boolean suppressLayout = false;

    private ObservableScrollView scrollView;
    private TextView addressText;
    private TextView catchphraseText;
    private TextView centralText;
    private TextView nameText;
    View forgetSensitiveDataButton;
    ImageView previewImage;
    CardView labelsRow;
    private TextView labelsJoinedText;
    private TextView applyLabelsText;
    private TextView labelsDescriptionText;
    private View bottomSpacer;
    private View headerShadow;
    private Toolbar toolbar;
    private TextView originalNameText;
    private TextView teamNameText;
    private CardView authenticationCard;
    private CardView securityCard;
    private CardView teamCard;

    /* default */ boolean connectInProgress = false;

    /**
     * Turns a URI into a ServerEntry in loadConnection; a null result is treated as nothing to
     * show.
     */
    com.lantarex.viewer.android.model.SessionFactory connectionLoader = new com.lantarex.viewer.android.model.SessionFactoryImpl();
    /**
     * Raised only around the programmatic setSelected on the preview row in updateViews, then
     * lowered straight after.
     */
    boolean updatingSwitch = false;
    /**
     * The thumbnail listener currently registered with AddressBookCache, kept so subscribePreview
     * and onDetach can remove it.
     */
    private com.lantarex.viewer.android.model.ThumbnailListener previewCallback;
    private RelativeLayout passwordLayout;
    private TextView passwordText;
    private TextView signatureText;
    private TextView usernameText;
    private RelativeLayout usernameLayout;

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // connectionUri is null after clearSelection or a delete, so null may be stored.
        outState.putParcelable(EDITING_URI_KEY, connectionUri);
    }

    /**
     * Binds the views, then wires the toolbar, scroll, layout and click listeners. Any pending URI
     * is loaded last because loadConnection and updateViews use the views bound above.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_summary, container, false);
        scrollView = (ObservableScrollView) view.findViewById(R.id.observable_scroll_view);
        addressText = (TextView) view.findViewById(R.id.text_view_address);
        centralText = (TextView) view.findViewById(R.id.text_view_central);
        nameText = (TextView) view.findViewById(R.id.text_view_name);
        previewImage = (ImageView) view.findViewById(R.id.summary_preview_img_view);
        signatureText = (TextView) view.findViewById(R.id.text_view_signature);
        usernameLayout = (RelativeLayout) view.findViewById(R.id.layout_username);
        usernameText = (TextView) view.findViewById(R.id.text_view_username);
        passwordLayout = (RelativeLayout) view.findViewById(R.id.layout_password);
        passwordText = (TextView) view.findViewById(R.id.text_view_password);
        catchphraseText = (TextView) view.findViewById(R.id.text_view_catchphrase);
        View addressRow = view.findViewById(R.id.summary_address_row);
        connectButton = (Button) view.findViewById(R.id.connect_button);
        previewContainer = (RelativeLayout) view.findViewById(R.id.summary_preview_img_view_container);
        detailsContainer = (ViewGroup) view.findViewById(R.id.summary_details);
        fakeTitleView = view.findViewById(R.id.fake_summary_title);
        summaryTitle = (TextView) view.findViewById(R.id.summary_title);
        authenticationCard = (CardView) view.findViewById(R.id.authentication_card_view);
        securityCard = (CardView) view.findViewById(R.id.security_card_view);
        bottomSpacer = view.findViewById(R.id.bottom_spacer);
        headerShadow = view.findViewById(R.id.header_shadow);
        pictureQualityRow = (SummaryRowWidget) view.findViewById(R.id.picture_quality);
        viewOnlyRow = (SwitchRowWidget) view.findViewById(R.id.view_only);
        updateDesktopPreviewRow = (SwitchRowWidget) view.findViewById(R.id.update_desktop_preview);
        // Looked up inside the row so updateViews can enable or disable the switch separately from
        // the row.
        updateDesktopPreviewSwitch = (SwitchCompat) updateDesktopPreviewRow.findViewById(R.id.update_desktop_preview_switch);
        teamCard = (CardView) view.findViewById(R.id.team_card);
        labelsRow = (CardView) view.findViewById(R.id.summary_labels_row);
        labelsJoinedText = (TextView) view.findViewById(R.id.text_view_labels_joined);
        applyLabelsText = (TextView) view.findViewById(R.id.text_view_apply_labels);
        labelsDescriptionText = (TextView) view.findViewById(R.id.text_view_labels_description);
        originalNameText = (TextView) view.findViewById(R.id.text_view_original_name);
        teamNameText = (TextView) view.findViewById(R.id.text_view_team_name);
        toolbar = (Toolbar) view.findViewById(R.id.summary_toolbar);

        toolbar.inflateMenu(R.menu.summary);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setOnCreateContextMenuListener(this);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new SummaryBackClickListener(this));

        scrollView.addScrollListener(this);

        ViewTreeObserver treeObserver = scrollView.getViewTreeObserver();
        // The field instances are added here so onDestroyView can remove exactly the same objects.
        if (treeObserver.isAlive())
        {
            treeObserver.addOnGlobalLayoutListener(layoutListener);
            treeObserver.addOnScrollChangedListener(scrollListener);
        }

        connectButton.setOnClickListener(new ConnectClickListener(this));
        connectButton.setOnTouchListener(new ConnectTouchListener(this));

        addressRow.setOnClickListener(new EditEntryClickListener(this));
        pictureQualityRow.setMenuItemClickListener(new PictureQualityMenuListener2(this));
        viewOnlyRow.setListener(new ViewOnlyToggleListener(this));
        updateDesktopPreviewRow.setListener(new PreviewToggleListener(this));

        forgetSensitiveDataButton = view.findViewById(R.id.button_forget_sensitive_data);
        forgetSensitiveDataButton.setOnClickListener(new ForgetPasswordClickListener(this));

        labelsRow.setOnClickListener(new ConnectClickListener2(this));

        // pendingUri is never cleared, so each recreation of the view loads it again.
        if (pendingUri != null)
        {
            loadConnection(pendingUri);
        }

        return view;
    }

    /**
     * Field initializers run when the fragment is constructed, before onCreateView, so these
     * single instances exist both when added and when removed.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new SummaryLayoutListener(this);
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new SummaryScrollListener(this);

    @Override
    public final void onDestroyView()
    {
        // Runs before super.onDestroyView, while scrollView is still bound, to remove the two
        // listeners added in onCreateView.
        ViewTreeObserver treeObserver = scrollView.getViewTreeObserver();
        if (treeObserver.isAlive())
        {
            treeObserver.removeGlobalOnLayoutListener(layoutListener);
            treeObserver.removeOnScrollChangedListener(scrollListener);
        }
        super.onDestroyView();
    }


    @Override
    public final void onDetach()
    {
        super.onDetach();
        // Passing null through setConnection removes this fragment as a listener of the current
        // entry.
        if (connection != null)
        {
            setConnection(null);
        }

        if (previewCallback != null)
        {
            com.lantarex.viewer.android.model.AddressBookCache addressBookCache = com.lantarex.viewer.android.model.AddressBookCache.getInstance(getContext());
            addressBookCache.removeCallback(previewCallback);
        }
    }

    /**
     * Records a URI for onCreateView to load; use this when the view may not exist yet, since
     * loadConnection touches scrollView directly.
     */
    public final void setPendingUri(Uri pendingUri)
    {
        this.pendingUri = pendingUri;
    }

    /**
     * Removes this fragment as listener of the previous entry before replacing it; the caller adds
     * the listener to the new entry, as loadConnection does.
     */
    private void setConnection(ServerEntry connection)
    {
        if (this.connection != null)
        {
            this.connection.removeListener(this);
        }
        this.connection = connection;
    }

    /**
     * Requires a created view. Example: a URI the factory can't resolve yields null, so
     * clearSelection nulls the URI and, for a chooser host, reports an empty selection.
     */
    public final void loadConnection(Uri connectionUri)
    {
        this.connectionUri = connectionUri;

        setConnection(connectionLoader.create((ExtendedActivity) super.getActivity(), this.connectionUri));
        if (connection != null)
        {
            connection.addListener(this);
            updateViews();
            // A newly loaded entry always starts at the top of the scroll view.
            scrollView.scrollTo(0, 0);
        }
        else
        {
            // no connection to load, so clear the current selection
            clearSelection();
        }
    }

    /**
     * Used by the connect listeners, which cast the result further to ConnectionChooserActivity.
     */
    public final ExtendedActivity getConnectionActivity()
    {
        return (ExtendedActivity) super.getActivity();
    }

    /**
     * Moves, scales and fades the header, title and toolbar to follow the scroll position
     */
    @Override
    public final void onPerform()
    {
        // Worked example: headerHeight 600 and toolbar 150 give spanToAnimate 450; at scrollY 225
        // the preview moves down 112.5 (half speed), ratio is 0.5, the image is half faded and the
        // shadow sits at 600.
        int scrollY = scrollView.getScrollY();
        previewContainer.setTranslationY(scrollY * 0.5f);

        float toolbarHeight = toolbar.getHeight();
        int spanToAnimate = headerHeight - (int) toolbarHeight;
        // The shadow stays at the bottom of the header until scrollY passes the span, then moves
        // down with the scroll.
        float shadowTranslationY = (float) (Math.max(spanToAnimate, scrollY) + toolbarHeight);
        headerShadow.setTranslationY(shadowTranslationY);

        float scrolled = (float) Math.min(spanToAnimate, scrollY);
        float scrollRatio = scrolled / (float) spanToAnimate;

        previewImage.setAlpha(1 - scrollRatio);

        int blue = getResources().getColor(R.color.primary_blue);
        previewContainer.setBackgroundColor(blue);

        float marginWidth = getResources().getDimension(R.dimen.margin_summary_toolbar);
        float headerTitleWidth = (float) toolbar.getRight() - (float) toolbar.getLeft() - marginWidth;
        float originalTitleWidth = (float) fakeTitleView.getRight() - (float) fakeTitleView.getLeft();

        // The title scale runs from headerTitleWidth / originalTitleWidth when unscrolled down to
        // 1 once fully scrolled, interpolated linearly by scrollRatio.
        float percentToShow = scrollRatio * originalTitleWidth + (1 - scrollRatio) * headerTitleWidth;
        float percent = percentToShow / originalTitleWidth;

        summaryTitle.setPivotX(0);
        summaryTitle.setPivotY(toolbarHeight - marginWidth);
        summaryTitle.setScaleX(percent);
        summaryTitle.setScaleY(percent);
        // The title sits at the bottom of the header until scrollY exceeds that offset, then
        // follows the scroll.
        summaryTitle.setTranslationY(Math.max(headerHeight - summaryTitle.getHeight(), scrollY));
        summaryTitle.setTranslationX((1 - scrollRatio) * marginWidth + scrollRatio * fakeTitleView.getLeft());

        // The toolbar turns opaque blue only once the whole span has scrolled; before that it is
        // fully transparent.
        if (scrolled >= spanToAnimate)
        {
            toolbar.setBackgroundColor(getResources().getColor(R.color.primary_blue));
        }
        else
        {
            toolbar.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }

        // Moving the toolbar by scrollY keeps it pinned at the top while the content scrolls under
        // it.
        toolbar.setTranslationY(scrollY);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        refresh();
        // Cleared after the refresh so touches on the connect button manage the drawer again once
        // the screen returns.
        connectInProgress = false;
    }

    @Override
    public final void run()
    {
        // Re-enables SummaryLayoutListener, which clearSelection turned off, before redrawing;
        // updateViews may turn it off again.
        suppressLayout = false;
        updateViews();
    }

    /**
     * Does nothing until an entry is loaded.
     */
    public final void refresh()
    {
        if (connection != null)
        {
            updateViews();
        }
    }
    private void updateViews()
    {
        // An entry is shown only while its state is 1; anything else clears the selection instead.
        if (connection == null || connection.getState() != 1)
        {
            clearSelection();
        }
        else
        {
            com.lantarex.viewer.android.model.SourceRepository sourceRepository = com.lantarex.viewer.android.model.SourceRepository.getInstance(getContext());
            // Entries from a team source lose the delete item; otherwise a missing delete item
            // means the menu was trimmed, so it is cleared and inflated again to avoid duplicate
            // items.
            if (sourceRepository.getSelectedSource() instanceof com.lantarex.viewer.android.model.TeamSource)
            {
                //remove delete connection from team connections
                if(toolbar.getMenu().findItem(R.id.menu_delete_connection) != null)
                    toolbar.getMenu().removeItem(R.id.menu_delete_connection);
            }
            else
            {
                if(toolbar.getMenu().findItem(R.id.menu_delete_connection) == null)
                {
                    toolbar.getMenu().clear();
                    toolbar.inflateMenu(R.menu.summary);
                }
            }

            signatureText.setText(connection.getHexId());

            catchphraseText.setText(connection.getCatchphrase());

            // A non-empty team name marks a team connection; getTeamName is assumed non-null here.
            final boolean isTeamConnection = !connection.getTeamName().isEmpty();

            String address = connection.getHost();
            final String name = connection.getDisplayName();
            final String title = connection.getTitle();
            // Connecting needs a host, so an empty or null host disables the button.
            connectButton.setEnabled(!TextUtils.isEmpty(address));

            // Three layouts: team entries show name and team card, entries missing a name or host
            // show only the large title, and complete entries show name and address.
            if(isTeamConnection)
            {
                teamCard.setVisibility(View.VISIBLE);
                teamNameText.setText(connection.getTeamName());
                originalNameText.setText(connection.getBrowsedName());
                addressText.setVisibility(View.GONE);
                nameText.setText(name);
                nameText.setVisibility(View.VISIBLE);
                centralText.setVisibility(View.GONE);
            }
            else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address))
            {

                // use the large text view when the name or the address is missing.
                centralText.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);
                teamCard.setVisibility(View.GONE);

                centralText.setText(title);
            }
            else
            {
                // Otherwise, we use the name and address text views

                addressText.setText(address);
                addressText.setVisibility(View.VISIBLE);

                nameText.setText(name);
                nameText.setVisibility(View.VISIBLE);

                centralText.setVisibility(View.GONE);
                teamCard.setVisibility(View.GONE);
            }

            // The labels card appears only when the repository holds at least one label.
            if (sourceRepository.getAllLabels().size() > 0)
            {
                labelsRow.setVisibility(View.VISIBLE);

                if (connection.hasLabels())
                {
                    applyLabelsText.setVisibility(View.GONE);
                    labelsJoinedText.setVisibility(View.VISIBLE);
                    labelsDescriptionText.setVisibility(View.VISIBLE);
                    labelsJoinedText.setText(connection.getConnectedNames());
                }
                else
                {
                    applyLabelsText.setVisibility(View.VISIBLE);
                    labelsJoinedText.setVisibility(View.GONE);
                    labelsDescriptionText.setVisibility(View.GONE);
                }
            }
            else
            {
                labelsRow.setVisibility(View.GONE);
            }

            // Card visibility set in these two blocks is overridden by the username and password
            // check further down, which decides the final state.
            String username = connection.getUserName();
            if (username != null && !username.isEmpty())
            {
                usernameText.setText(connection.getUserName());
                usernameLayout.setVisibility(View.VISIBLE);
                authenticationCard.setVisibility(View.VISIBLE);
            }
            else
            {
                usernameLayout.setVisibility(View.GONE);
            }
            String password = connection.getPassword();
            // Only the password's presence is shown, using a fixed string; its value is never
            // displayed.
            if (password != null)
            {
                passwordText.setText(R.string.text_password);
                authenticationCard.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                passwordLayout.setVisibility(View.GONE);
            }

            String fingerprint = connection.getHexId();
            String catchPhrase = connection.getCatchphrase();

            // The security card is hidden only when both the fingerprint and the catchphrase are
            // empty.
            if (fingerprint.isEmpty() && catchPhrase.isEmpty())
            {
                securityCard.setVisibility(View.GONE);
                bottomSpacer.setVisibility(View.VISIBLE);
            }
            else
            {
                securityCard.setVisibility(View.VISIBLE);
                bottomSpacer.setVisibility(View.GONE);
            }

            boolean hasUsername = !TextUtils.isEmpty(connection.getUserName());
            boolean hasPassword = !TextUtils.isEmpty(connection.getPassword());
            // Comes after the security check, so bottomSpacer ends up following the authentication
            // card. Example: empty fingerprint and catchphrase but a username leaves the spacer
            // hidden.
            if (!hasUsername && !hasPassword)
            {
                authenticationCard.setVisibility(View.GONE);
                bottomSpacer.setVisibility(View.VISIBLE);
            }
            else
            {
                authenticationCard.setVisibility(View.VISIBLE);
                bottomSpacer.setVisibility(View.GONE);
            }

            int quality = connection.getQuality();
            // Negative qualities are clamped, so -1 selects index 0; a value of 4 shows the custom
            // label text instead of a selected index.
            if (quality < 0)
                quality = 0;

            if (quality == 4)
            {
                pictureQualityRow.setValueText(getString(R.string.label_picture_quality_custom));
            }
            else
            {
                pictureQualityRow.setSelectedIndex(quality);
            }

            viewOnlyRow.setSelected(connection.isViewOnly());

            // Brackets the programmatic change so it can be told apart from a user toggle.
            updatingSwitch = true;
            updateDesktopPreviewRow.setSelected(connection.isUpdateScreenshot());
            updatingSwitch = false;

            // When screenshots are hidden in the preferences, both the row and its switch are
            // disabled and the subtitle changes.
            if (com.lantarex.viewer.android.model.Preferences.isHideScreenshots())
            {
                updateDesktopPreviewRow.setEnabled(false);
                updateDesktopPreviewSwitch.setEnabled(false);
                updateDesktopPreviewRow.setLabelText(getString(R.string.label_update_desktop_preview_subtitle));
            }
            else
            {
                updateDesktopPreviewRow.setEnabled(true);
                updateDesktopPreviewSwitch.setEnabled(true);
                updateDesktopPreviewRow.setLabelText(getString(R.string.label_update_desktop_preview_original_subtitle));
            }

            // The thumbnail is requested again on every update, replacing the previous callback.
            subscribePreview();

            if ((title != null) && (title.length() > 0))
            {
                summaryTitle.setText(title);
            }
            else
            {
                summaryTitle.setText(R.string.label_empty_connection);
            }
        }
    }

    /**
     * Requires a non-null connection. Unregisters any earlier callback first so that only the
     * newest SummaryPreviewCallback is attached to this fragment.
     */
    private void subscribePreview()
    {
        com.lantarex.viewer.android.model.AddressBookCache addressBookCache = com.lantarex.viewer.android.model.AddressBookCache.getInstance(getContext());
        String uuid = connection.getUuid();
        if (previewCallback != null)
        {
            addressBookCache.removeCallback(previewCallback);
        }

        previewCallback = new SummaryPreviewCallback(this);
        addressBookCache.loadThumbnail(uuid, previewCallback);
    }

    /* default */ final void clearSelection()
    {
        // Layout handling stays suppressed until run() is called. Only a ConnectionChooserActivity
        // host is told of the empty selection through onUriSelected(null, null).
        suppressLayout = true;
        connectionUri = null;

        if ((ExtendedActivity) super.getActivity() instanceof ConnectionChooserActivity)
        {
            ((ConnectionChooserActivity) (ExtendedActivity) super.getActivity()).onUriSelected(null, null);
        }
    }

    /**
     * This method is called when the user has chosen an item from the toolbar,
     * for this activity either the delete option, the help option or the back navigation option
     *
     * @param item the menu item which has been clicked
     *
     * @return true if the click has been handled here.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        boolean result = false;

        switch(item.getItemId())
        {
            case android.R.id.home:
                clearSelection();
                result = true;
                break;

            case R.id.menu_delete_connection:
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                // A new dialog is shown only when no ConfirmationDialog is already attached under
                // its shared tag, so repeated taps can't stack dialogs.
                if (getFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null)
                {
                    ConfirmationDialog dialog = new ConfirmationDialog();

                    dialog.showConfirmation(

                            null, /* title */
                            getResources().getString(R.string.delete_connection_confirmation_message),
                            null, /* positive button */
                            null, /* negative button */
                            DELETE_DIALOG_TAG);
                    dialog.show(transaction, ConfirmationDialog.tag);
                }

                result = true;
                break;

            case R.id.menu_help:
                ((ExtendedActivity) super.getActivity()).showHelp(null);
                result = true;
                break;
        }

        return result;
    }

    @Override
    public final void onVisibleFrameChanged(Rect insets)
    {
        // Insets are not used by this fragment
    }

    /**
     * Only cancelling the preview dialog is logged, as a keep choice.
     */
    @Override
    public final void onCanceled(String commandTag)
    {
        if (commandTag.equals(PREVIEW_DIALOG_TAG))
        {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(getString(R.string.PARAM_EXISTING_PREVIEW_CHOICE), getString(R.string.VALUE_PREVIEW_KEEP));
            com.lantarex.viewer.android.app.util.Analytics.logEventWithParams(R.string.EVENT_UPDATE_PREVIEW, parameters, getContext());
        }
    }

    /**
     * Dispatches on the dialog tag. A delete first passes the still-set URI to a chooser host,
     * then deletes the entry, drops the listener and clears the selection. A forget clears the
     * stored password, resets the entry, turns off password remembering and syncs. A preview
     * removal resets and syncs, then resubscribes so the header reloads its image.
     */
    @Override
    public final void onConfirmed(String commandTag)
    {
        if (commandTag.equals(DELETE_DIALOG_TAG))
        {
            // do the delete

            if ((ExtendedActivity) super.getActivity() instanceof ConnectionChooserActivity)
            {
                ((ConnectionChooserActivity) (ExtendedActivity) super.getActivity()).onSummaryUriChanged(connectionUri);
            }

            // Runs after onSummaryUriChanged, because connectionUri is nulled just below.
            connection.delete();

            setConnection(null);
            connectionUri = null;
            com.lantarex.viewer.android.app.util.Analytics.logEvent(R.string.EVENT_DELETE_ENTRY, getContext());
            clearSelection();
        }
        else if (commandTag.equals(FORGET_DIALOG_TAG))
        {
            ServerEntry editing = connection;
            editing.setPassword(null);

            editing.reset();

            editing.setRememberPassword(false);
            editing.syncIfDirty();

            com.lantarex.viewer.android.app.util.Analytics.logEvent(R.string.EVENT_FORGET_CREDENTIALS, getContext());
        }
        else if (commandTag.equals(PREVIEW_DIALOG_TAG))
        {
            Map<String, String> parameters = new HashMap<>();
            parameters.put(getString(R.string.PARAM_EXISTING_PREVIEW_CHOICE), getString(R.string.VALUE_PREVIEW_REMOVE));
            com.lantarex.viewer.android.app.util.Analytics.logEventWithParams(R.string.EVENT_UPDATE_PREVIEW, parameters, getContext());
            connection.reset();
            connection.syncIfDirty();
            subscribePreview();
        }
    }

    public final Uri getUri()
    {
        return connectionUri;
    }

    @Override
    public final void onKeyboardShown()
    {
        // Hidden while the keyboard is up and shown again when it closes.
        connectButton.setVisibility(View.GONE);
    }

    @Override
    public final void onKeyboardHidden()
    {
        connectButton.setVisibility(View.VISIBLE);
    }

    /* default */ void showRemovePreviewDialog()
    {
        // The answer arrives in onConfirmed or onCanceled under PREVIEW_DIALOG_TAG; nothing is
        // shown if any ConfirmationDialog is already attached.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (getFragmentManager().findFragmentByTag(ConfirmationDialog.tag) == null)
        {
            ConfirmationDialog dialog = new ConfirmationDialog();

            dialog.showConfirmation(
                    null, /* title */
                    getString(R.string.remove_current_desktop_preview_message),
                    getString(R.string.remove_desktop_preview_label),
                    getString(R.string.keep_desktop_preview_label),
                    PREVIEW_DIALOG_TAG);
            dialog.show(transaction, ConfirmationDialog.tag);
        }
    }
}
