package com.lantarex.viewer.android.model;

import android.content.Context;
import android.text.Html;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.ui.EmptyStateHelper;
import com.lantarex.vncviewer.jni.AppURLBindings;
import com.lantarex.vncviewer.jni.ServerRecFilter;

/**
 * Connection source for a Remote Team, built from a {@link ServerRecFilter}.
 */
public final class TeamSource extends ConnectionSource {


    /**
     * This is taken from the filter once and is not updated afterwards.
     */
    private ServerRecFilter.Restriction restriction;
    /**
     * Flag that indicates if this Team source has been viewed.
     */
    private boolean seen;


    /**
     * Creates a new instance.
     *
     * @param filter the server rec filter
     * @param seen whether the team has been viewed
     */
    public TeamSource(ServerRecFilter filter, boolean seen) {
        // The filter name and id become the source name and id, so the team's shown preference is
        // keyed by the filter id.
        super(filter.name, filter.id);
        this.restriction = filter.restriction;
        this.seen = seen;
    }


    /**
     * Each team is its own group, keyed by its id.
     */
    public final String getGroupKey() {
        return id;
    }

    public final void markSeen() {
        this.seen = true;
    }

    public final boolean isSeen() {
        return this.seen;
    }

    public final ServerRecFilter.Restriction getRestriction() {
        return this.restriction;
    }

    public final boolean isRestricted() {
        // Any restriction other than NONE counts, and it replaces the empty-state screen with a
        // restriction notice.
        return this.restriction != ServerRecFilter.Restriction.NONE;
    }

    @Override
    public final void bindView(Context context, EmptyStateHelper emptyState) {
        if (isRestricted()) {
            // Overlay a screen that says the team is restricted.
            emptyState.setGraphic(
                R.id.image_placeholder_team_restriction,
                R.drawable.team_restriction_padlock);

            // R2FA points to the mandatory two-factor help page, and every other restriction
            // points to account management.
            if (restriction == ServerRecFilter.Restriction.R2FA) {
                emptyState.getTitleView().setText(
                        context.getString(R.string.status_m2fa_for_team_title));
                // m2fa
                String viewText = context.getString(R.string.status_m2fa_for_team_subtitle).replace(
                        "{{URL}}", AppURLBindings.getAppURL("MANDATORY_2FA_HELP_URL"));
                emptyState.getSubtitleView().setText(Html.fromHtml(viewText));

            } else {
                emptyState.getTitleView().setText(
                        context.getString(R.string.status_restriction_for_team_title));
                String viewText = context.getString(R.string.status_restriction_for_team_subtitle).replace(
                        "{{URL}}", AppURLBindings.getAppURL("MANAGE_ACCOUNT_URL"));
                emptyState.getSubtitleView().setText(Html.fromHtml(viewText));
            }

            // Unlike the other empty states, a restricted team sets searching to true.
            emptyState.setSearching(true);
        } else {
            // Overlay a screen that says there are no connections in the team.
            emptyState.setGraphic(
                    R.id.image_placeholder_no_connections,
                    R.drawable.no_connections_logo);
            emptyState.getTitleView().setText(
                    context.getString(R.string.status_no_connections_title));
            emptyState.getSubtitleView().setText(
                    context.getString(R.string.status_no_connections_in_team));
            emptyState.setSearching(false);
        }
    }

    @Override
    public final String getTypeName(Context context) {
        return context.getString(R.string.VALUE_CONNECTION_TEAM);
    }
}
