/*
 * Keeps the cloud sign-in state between the native sign-in bindings and the UI. The SignInUi
 * callbacks update signInStatus, switch synchronisation, and refresh the network, obsolete,
 * re-authentication and team restriction entries in the ConnectionRegistry. They also wrap the
 * outcome in a CloudSessionEvent, which dispatch posts to the main looper, where
 * NotifySignInUiTask applies it and forwards it to each attached SignInUi. The public operations
 * run the other way: each sets pendingOperation, clears errorMessage and hands a task to
 * JniThreadHelper that calls SignInMgrBindings. Loaded teams arrive through SourceListener and
 * feed the restriction list behind the team errors.
 */
package com.lantarex.viewer.android.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.vncviewer.jni.AppURLBindings;
import com.lantarex.vncviewer.jni.ServerRecFilter.Restriction;
import com.lantarex.vncviewer.jni.SignInMgrBindings;
import com.lantarex.vncviewer.jni.SignInMgrBindings.SecondFactorRequest;
import com.lantarex.vncviewer.jni.SignInMgrBindings.SignInUi;
import com.lantarex.vncviewer.jni.SyncMgrBindings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Singleton that tracks the cloud sign-in state, forwards SignInMgr callbacks
 * to the attached UI listeners on the main thread and maintains the related
 * error entries.
 */
public final class CloudSession
implements
    SourceListener,
    StringCallback,
    SignInUi
{
    /**
     * Assigned only in getInstance and never cleared, so the context from the first call is kept
     * for the life of the class.
     */
    @SuppressLint("StaticFieldLeak")    // Holds only the application context.
    private static CloudSession instance;

    /**
     * Error entries shown to the user, checked, added and removed by the string names the error
     * models carry, such as err_network.
     */
    private ConnectionRegistry errors;
    /**
     * Application context from getInstance, used for resources, error models, analytics and the
     * main looper.
     */
    Context context;
    /**
     * Restriction values of the visible teams, rebuilt by each onTeamsLoaded.
     */
    protected ArrayList restrictions = new ArrayList();
    /**
     * Receives the actions picked on error entries through accept; while null, accept ignores
     * them.
     */
    private SignInActionListener listener;

    // Signed-in account state. Email and name are null when not signed in.
    String accountEmail;
    String accountName;
    /**
     * signInState and reauthReason are copied in by SignInChangedEvent.apply, so they lag the
     * callback until the posted event runs.
     */
    int signInState;
    int reauthReason;
    /**
     * Set by SignInFailedEvent and TimedOutEvent, and cleared by every public operation before its
     * task is queued.
     */
    String errorMessage;
    /**
     * failureRecoverable and failureTerminal hold the tryAgain and retrying flags of the last
     * signInFailed.
     */
    boolean failureRecoverable;
    boolean failureTerminal;

    /**
     * Native-side progress, written by the callbacks and the tasks; AcceptTermsTask,
     * ContinueSignInFactorTask and ResendDaTask check it before calling the bindings.
     */
    int signInStatus = CloudSignInState.IDLE;
    /**
     * No other callback clears it, so it keeps the last request even after the sign-in has ended.
     */
    private SignInMgrBindings.SecondFactorRequest secondFactorRequest;

    // State of the operation last requested from the UI.
    public int pendingOperation = CloudSignInState.IDLE;

    // Attached UI listeners, notified on the main thread.
    final HashSet uiListeners = new HashSet();

    /**
     * The steps of the sign-in dialog, in the order of the CloudSignInState values: a state is
     * the ordinal of its step plus one.
     */
    public enum PendingOperation
    {
        PO_SIGN_IN,
        PO_SIGN_IN_POSTING,
        PO_TERMS,
        PO_TERMS_POSTING,
        PO_CONTINUE,
        PO_CONTINUE_POSTING
    }

    /**
     * Null until the first second-factor request arrives.
     */
    public final SignInMgrBindings.SecondFactorRequest getSecondFactorRequest()
    {
        return secondFactorRequest;
    }

    /**
     * Gets the singleton instance that sits on top of a SignInMgr.
     */
    public static CloudSession getInstance( Context context )
    {
        // Only the first call builds the session; later calls ignore their context argument.
        if ( instance == null )
        {
            context = context.getApplicationContext();
            instance = new CloudSession( context, new ConnectionRegistry( context ) );
        }
        return instance;
    }

    private CloudSession()
    {
    }

    private CloudSession( Context context, ConnectionRegistry errors )
    {
        this.context = context;
        this.errors = errors;
        // Queued at construction, so the auto sign-in state is reported once, when the singleton
        // is first created.
        JniThreadHelper.runOnMainThread( new AutoSignInAnalyticsTask( this ) );
    }

    public final ConnectionRegistry getErrors()
    {
        return errors;
    }

    /**
     * Replaces any earlier listener; passing null makes accept ignore the error-entry actions.
     */
    public final void setListener( SignInActionListener listener )
    {
        this.listener = listener;
    }

    // StringCallback implementation.
    @Override
    public final void accept( String message )
    {
        // Messages come from error-entry actions, such as the help and reauth keys that
        // R2faTeamError registers with this session; any other message is ignored.
        if ( listener == null )
            return;

        // help opens the URL that AppURLBindings returns for MANDATORY_2FA_HELP_URL.
        if ( message == "help" )
            listener.openUrl( AppURLBindings.getAppURL("MANDATORY_2FA_HELP_URL") );

        else if ( message == "reauth" )
            listener.signOut( true );

        else if ( message == "signin" )
            listener.signOut( false );
    }

    /**
     * Recomputes both team error entries from restrictions and applies all additions and removals
     * in one replaceConnections call. Example: restrictions [R2FA] with no err_reauth entry for
     * RR_2FA adds an R2faTeamError if none is shown and removes err_team_restriction. If UNKNOWN
     * is also in the list, it adds a TeamRestrictionError and removes err_team_r2fa.
     */
    private void refreshRestrictionErrors()
    {
        boolean hasR2faTeam = false;
        boolean hasUnknownRestriction = false;
        Iterator it = restrictions.iterator();
        while ( it.hasNext() )
        {
            final Restriction restriction = (Restriction) it.next();
            if ( restriction == Restriction.R2FA )
                hasR2faTeam = true;

            else if ( restriction == Restriction.UNKNOWN )
                hasUnknownRestriction = true;
        }

        ArrayList add = new ArrayList();
        ArrayList rem = new ArrayList();

        if ( hasUnknownRestriction )
        {
            // Checked first so an entry that is already shown is not added twice.
            if ( !errors.hasConnection( "err_team_restriction" ) )
                add.add( new TeamRestrictionError( context ) );
        }
        else
            rem.add( "err_team_restriction" );

        // The 2FA team error is only shown when no unknown restriction is
        // present and no 2FA re-authentication error is already shown.
        String serverError = "err_reauth:" + SignInMgrBindings.RR_2FA;
        if ( !hasUnknownRestriction &&
             hasR2faTeam &&
             !errors.hasConnection( serverError ) )
        {
            if ( !errors.hasConnection( "err_team_r2fa" ) )
                add.add( new R2faTeamError( context, this ) );
        }
        else
            rem.add( "err_team_r2fa" );

        errors.replaceConnections( add, rem );
    }

    @Override
    public final void onTeamsLoaded( SourceRepository repository )
    {
        // Only TeamSource items among the visible items contribute. An empty repository clears the
        // list, which removes both team errors.
        restrictions.clear();
        Iterator it = repository.getVisibleItems().iterator();
        while ( it.hasNext() )
        {
            final ConnectionSource source = (ConnectionSource) it.next();
            if ( source instanceof TeamSource )
            {
                TeamSource teamSource = (TeamSource) source;
                restrictions.add( teamSource.getRestriction() );
            }
        }
        refreshRestrictionErrors();
    }

    /**
     * Sent when the sign-in status of the app changes.
     */
    @Override
    public final void signInChanged( int state )
    {
        LogUtils.log( 100, "CloudSession", "signInChanged " + state );
        // Goes back to IDLE on every state change, whatever operation was running.
        signInStatus = CloudSignInState.IDLE;

        // Any state other than NOT_SIGNED_IN, including OBSOLETE and re-authentication, still
        // reads the account email and name.
        boolean isSignedIn = ( state != SignInMgrBindings.NOT_SIGNED_IN );
        String email = isSignedIn ? SignInMgrBindings.getAccountEmail() : null;
        String name = isSignedIn ? SignInMgrBindings.getAccountName() : null;
        // Read for every state and carried by the event, even when the state is not a
        // re-authentication one.
        int reason = SignInMgrBindings.getReauthenticateReason();
        dispatch( new SignInChangedEvent( this, state, email, name, reason ) );

        // Update the error entries for the new state.
        if ( state == SignInMgrBindings.OBSOLETE )
            errors.addConnection( new ObsoleteErrorModel( context ) );

        else if ( state == SignInMgrBindings.SIGNED_IN_REAUTHENTICATE )
        {
            // Read again for the error entry; RR_NONE adds no entry.
            reason = SignInMgrBindings.getReauthenticateReason();
            if ( reason != SignInMgrBindings.RR_NONE )
            {
                errors.addConnection( new ReauthErrorModel( context, this, reason ) );
                // The 2FA re-authentication entry takes the place of the team 2FA entry, and
                // refreshRestrictionErrors below keeps that entry out while an err_reauth entry
                // for RR_2FA is present.
                if ( reason == SignInMgrBindings.RR_2FA )
                    errors.removeConnection( "err_team_r2fa" );
            }
        }
        else
        {
            // Every other state, signed in or not, drops the obsolete and re-authentication
            // entries.
            ArrayList reasons = new ArrayList();
            reasons.add( "err_obsolete" );
            reasons.add( "err_reauth.*" );
            errors.removeConnections( reasons );
        }

        // Runs after the entries above have changed, so the team 2FA check sees the current
        // re-authentication entry.
        refreshNetworkError();
        refreshRestrictionErrors();

        // Enable, disable or mark synchronisation unusable according to the
        // sign-in state.
        if ( state == SignInMgrBindings.SIGNED_IN )
        {
            SyncMgrBindings.enable( SyncMgrBindings.EN_ON );
            SyncMgrBindings.pause( false );
        }
        else if ( state == SignInMgrBindings.NOT_SIGNED_IN )
            SyncMgrBindings.enable( SyncMgrBindings.EN_OFF );
        else
            SyncMgrBindings.enable( SyncMgrBindings.EN_UNUSABLE );
    }

    /**
     * Sent when the network status has changed.
     */
    @Override
    public final void signInNetworkStatusChanged()
    {
        LogUtils.log( 100, "CloudSession", "signedIn" );
        signInStatus = CloudSignInState.IDLE;

        dispatch( new NetworkStatusEvent( this ) );
        refreshNetworkError();
    }

    private void refreshNetworkError()
    {
        // Any networking error other than NR_NONE shows one err_network entry; the hasConnection
        // checks keep it from being added twice or removed when absent.
        if ( SignInMgrBindings.getNetworkingError() != SignInMgrBindings.NR_NONE )
        {
            if ( !errors.hasConnection( "err_network" ) )
                errors.addConnection( new NetworkErrorModel( context ) );
        }
        else
            if ( errors.hasConnection( "err_network" ) )
                errors.removeConnection( "err_network" );
    }

    /**
     * Sent when the active account has signed in successfully.
     */
    @Override
    public final void signInSignedIn()
    {
        LogUtils.log( 100, "CloudSession", "signedIn" );
        signInStatus = CloudSignInState.IDLE;

        SyncMgrBindings.enable( SyncMgrBindings.EN_ON );
        SyncMgrBindings.signedIn();
        dispatch( new SignedInEvent( this ) );
    }

    /**
     * Sent when the active account has signed out.
     */
    @Override
    public final void signInSignedOut( boolean forced )
    {
        LogUtils.log( 100, "CloudSession", "signedOut" );
        signInStatus = CloudSignInState.IDLE;

        SyncMgrBindings.enable( SyncMgrBindings.EN_OFF );
        SyncMgrBindings.signedOut();
        dispatch( new SignedOutEvent( this, forced ) );
    }

    /**
     * Sent when an operation has failed.
     */
    @Override
    public final void signInFailed( String reason, boolean tryAgain, boolean retrying )
    {
        // A rejected factor without tryAgain returns to SECOND_FACTOR_REQUIRED, so
        // ContinueSignInFactorTask accepts another code. Example: FACTOR_SUBMITTED with tryAgain
        // false gives SECOND_FACTOR_REQUIRED; FACTOR_SUBMITTED with tryAgain true gives IDLE, as
        // does any other status.
        if ( signInStatus == CloudSignInState.FACTOR_SUBMITTED && !tryAgain )
            signInStatus = CloudSignInState.SECOND_FACTOR_REQUIRED;
        else
            signInStatus = CloudSignInState.IDLE;

        // The status chosen above also becomes pendingOperation when the event is applied.
        dispatch( new SignInFailedEvent( this, reason, tryAgain, retrying, signInStatus ) );
    }

    /**
     * Sent when the user has to accept changed terms.
     */
    @Override
    public final void signInTermsChanged()
    {
        LogUtils.log( 100, "CloudSession", "signInTermsChanged" );
        // AcceptTermsTask acts only while this status is set.
        signInStatus = CloudSignInState.TERMS_REQUIRED;

        dispatch( new TermsChangedEvent( this ) );
    }

    /**
     * Sent when the sign-in attempt has timed out.
     */
    @Override
    public final void signInTimedOut()
    {
        LogUtils.log( 100, "CloudSession", "signInTimedOut" );
        signInStatus = CloudSignInState.IDLE;

        dispatch( new TimedOutEvent( this ) );
    }

    /**
     * Sent when a second authentication factor is required.
     */
    @Override
    public final void signInSecondFactorsRequired( SecondFactorRequest request )
    {
        // request must not be null, because its factors are read for this log line.
        LogUtils.log( 100, "CloudSession", "signInSecondFactorsRequired " + request + ", " + request.factors + " " + request.factors.size() );
        signInStatus = CloudSignInState.SECOND_FACTOR_REQUIRED;
        // Stored here so listeners can fetch it through getSecondFactorRequest.
        secondFactorRequest = request;

        dispatch( new SecondFactorsEvent( this, request ) );
    }


    // Getters.
    public final String getAccountEmail()
    {
        return accountEmail;
    }

    public final String getAccountName()
    {
        return accountName;
    }

    /**
     * uiListeners is a HashSet, so a listener added twice is still notified once per event.
     */
    public final void addUiListener( SignInMgrBindings.SignInUi ui )
    {
        uiListeners.add( ui );
    }

    public final void removeUiListener( SignInMgrBindings.SignInUi ui )
    {
        uiListeners.remove( ui );
    }

    /**
     * Value from the last applied SignInChangedEvent, or 0 before any event.
     */
    public final int getSignInState()
    {
        return signInState;
    }

    public final int getReauthReason()
    {
        return reauthReason;
    }

    public final String getErrorMessage()
    {
        return errorMessage;
    }

    public final boolean isFailureRecoverable()
    {
        return failureRecoverable;
    }

    /**
     * Applies the event and notifies the attached UI listeners on the main
     * thread.
     */
    private void dispatch( CloudSessionEvent event )
    {
        // Each call creates a Handler on the same main looper, so events from successive calls run
        // in the order they were posted.
        new Handler( context.getMainLooper() ).post( new NotifySignInUiTask( this, event ) );
    }

    /*
     * User-facing sign-in operations. Each records the requested operation,
     * clears the error message and hands the work to JniThreadHelper.
     */
    public final void beginSignIn( String username, String password )
    {
        // pendingOperation is set before the task is queued, so the UI sees the new value even if
        // the task later skips its work.
        pendingOperation = CloudSignInState.SIGNING_IN;
        errorMessage = null;
        JniThreadHelper.runOnMainThread( new BeginSignInTask( this, username, password ) );
    }

    public final void acceptTerms()
    {
        pendingOperation = CloudSignInState.TERMS_ACCEPTED;
        errorMessage = null;
        JniThreadHelper.runOnMainThread( new AcceptTermsTask( this ) );
    }

    public final void signOut( boolean resetTextFields )
    {
        // Signing out and cancelling both reset pendingOperation to IDLE.
        pendingOperation = CloudSignInState.IDLE;
        errorMessage = null;
        JniThreadHelper.runOnMainThread( new SignOutTask( this, resetTextFields ) );
    }

    public final void cancelSignIn()
    {
        pendingOperation = CloudSignInState.IDLE;
        errorMessage = null;
        JniThreadHelper.runOnMainThread( new CancelSignInTask( this ) );
    }

    /**
     * Submits a second factor.
     */
    public final void continueSignInFactor( long type, String id, String code )
    {
        // continueSignInFactor and resendDa both mark FACTOR_SUBMITTED.
        pendingOperation = CloudSignInState.FACTOR_SUBMITTED;
        errorMessage = null;
        JniThreadHelper.runOnMainThread( new ContinueSignInFactorTask( this, type, id, code ) );
    }

    public final void resendDa()
    {
        // ResendDaTask acts only while signInStatus is FACTOR_SUBMITTED, that is, after a factor
        // was submitted and before its result arrives.
        pendingOperation = CloudSignInState.FACTOR_SUBMITTED;
        errorMessage = null;
        JniThreadHelper.runOnMainThread( new ResendDaTask( this ) );
    }

    /**
     * Only team loading affects this class; the other SourceListener events are ignored.
     */
    @Override
    public final void onViewedStateChanged( SourceRepository repository )
    {
    }

    @Override
    public final void onLabelsChanged( SourceRepository repository )
    {
    }

    @Override
    public final void onLoadingChanged( boolean loading )
    {
    }

    @Override
    public final void onSelectionChanged( SourceRepository repository )
    {
    }
}
