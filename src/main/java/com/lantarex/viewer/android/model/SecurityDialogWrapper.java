/*
 * Runs the security prompt for a connection through the service and returns the verdict to native
 * code. promptSecurity records a SecurityRequest, and dispatchPending shows its dialog and, on a
 * later answer, its choice step. Once nothing is left pending, the accept and remember flags are
 * sent as an accepted result. sendRejection and onWarningDismissed send a refusal instead.
 */
package com.lantarex.viewer.android.model;

import android.util.Log;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.ConnectionService;
import com.lantarex.viewer.android.app.WarningChoiceListener;
import com.lantarex.vncviewer.jni.SecurityDlgBindings.SecurityDlg;

public final class SecurityDialogWrapper implements SecurityDlg, WarningChoiceListener {
	private ConnectionService service;
	private boolean acceptFlag;
	private boolean rememberFlag;
	private SecurityRequest pendingSecurity;

	public final SecurityRequest getPendingSecurity() {
		return pendingSecurity;
	}

	public SecurityDialogWrapper(final ConnectionService svc) {
		service = svc;
	}

	@Override
	public final void promptSecurity(final int encryption, final int identity, final String hostname, final String catchphrase, final String id,
			final String username, final String existingUserAtHost) {
		if (service != null) {
			pendingSecurity = new SecurityRequest(encryption, identity, hostname, catchphrase, id, username, existingUserAtHost);
			dispatchPending();
		}
	}

	@Override
	public final void close() {
		if (this.service != null) {
			this.service.onSecurityDialogClosed();
		} else {
			Log.d("SecurityDialogWrapper", "mConnectionService is null");
		}
	}

	/**
	 * Handles at most one pending step per call, the dialog before the choice, and clears that
	 * step's flag. It returns false when neither step is pending, which callers take as the cue to
	 * send the result. pendingSecurity must already be set.
	 */
	private boolean dispatchPending() {
		boolean didSomething = false;
		if (pendingSecurity.dialogPending) {
			pendingSecurity.dialogPending = false;
			didSomething = true;
			service.requestSecurityDialog(pendingSecurity);
		} else if (pendingSecurity.choicePending) {
			pendingSecurity.choicePending = false;
			didSomething = true;
			service.requestSecurityChoice();
		}
		return didSomething;
	}

	public final void submitChoice(final boolean remember) {
		// For a preshared identity the answer sets the remember flag; for other types it sets the
		// accept flag and clears remember.
		if (pendingSecurity.type == IdPreshared) {
			rememberFlag = remember;
		} else {
			acceptFlag = remember;
			rememberFlag = false;
		}
		if (!dispatchPending() && (service != null)) {
			service.sendSecurityResult(true, acceptFlag, rememberFlag);
		}
		service.setNotificationText(R.string.vnc_notification_connecting);
	}

	public final void sendRejection() {
		if (this.service != null)
			this.service.sendSecurityResult(false, acceptFlag, rememberFlag);
	}

	@Override
	public final void setWarningEverytime(final boolean everytime) {
		// The warning answer sets only the accept flag; the remember flag keeps its earlier value.
		acceptFlag = everytime;
		if (!dispatchPending() && (service != null)) {
			service.setNotificationText(R.string.vnc_notification_connecting);
			service.sendSecurityResult(true, acceptFlag, rememberFlag);
		}
	}

	@Override
	public final void onWarningDismissed(final boolean cancelled) {
		// A dismissal always sends a refusal, with the cancelled value passed in the accept flag.
		acceptFlag = cancelled;
		if (service != null) {
			service.sendSecurityResult(false, acceptFlag, rememberFlag);
		}
	}
}
