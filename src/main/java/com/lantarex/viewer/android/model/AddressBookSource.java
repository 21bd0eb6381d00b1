/*
 * Represents the address book as a connection source that is always present, and fills the
 * empty-state view shown when it has no connections. Whether it has entries is not worked out
 * here: the label loader reports it through setHasEntries. bindView reads the current cloud
 * sign-in state to choose between a sign-in prompt and an add-a-connection hint.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.text.Html;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.ui.EmptyStateHelper;
import com.lantarex.vncviewer.jni.SignInMgrBindings;

/**
 * Special case connection source for the Address Book.
 */
public final class AddressBookSource extends ConnectionSource {

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    private static final String ID = "AddressBookSource";


    ///////////////////////////////////////////////////////////////////////////
    // Private Fields
    ///////////////////////////////////////////////////////////////////////////

    private boolean hasEntries;


    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Creates a new instance
     *
     * @param name the name of the address book.
     */
    public AddressBookSource(String name) {
        // Every instance gets the same fixed id, which SourceRepository.findSource maps back to
        // the address book.
        super(name, ID);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean isFixed() {
        // Marks the address book as a fixed source, unlike labels and teams.
        return true;
    }

    /**
     * Returns the flag set by setHasEntries; LabelsUpdateTask sets it to true when at least one
     * root label exists.
     */
    public final boolean hasItems() {
        return hasEntries;
    }

    public final void setHasEntries(boolean hasEntries) {
        this.hasEntries = hasEntries;
    }

    public final void bindView(Context context, EmptyStateHelper emptyState) {
        int signInState = CloudSession.getInstance(context).getSignInState();

        emptyState.setGraphic(R.id.image_placeholder_no_connections, R.drawable.no_connections_logo);
        emptyState.getTitleView().setText(context.getString(R.string.status_no_connections_title));

        // Only the signed-out state gets the sign-in prompt; every other sign-in state takes the
        // else branch.
        if (signInState == SignInMgrBindings.NOT_SIGNED_IN) {
            // Show text instructing the user to sign in.
            String html = String.format(context.getResources().getString(
                    R.string.status_no_connections_signed_out_subtitle),
                    "com.lantarex.viewer.android://signin");

            // Html.fromHtml lets the sign-in link in the formatted string render as markup.
            emptyState.getSubtitleView().setText(Html.fromHtml(html));

        } else {
            // Show text saying the user should add a connection card.
            emptyState.getSubtitleView().setText(
                    context.getString(R.string.status_no_connections_signed_in_subtitle));
        }

        emptyState.setSearching(false);
    }

    @Override
    public final String getTypeName(Context context) {
        return context.getString(R.string.VALUE_CONNECTION_ADDRESS_BOOK);
    }
}
