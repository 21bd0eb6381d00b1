/*
 * Relays a native password prompt to the connection service and carries the user's answer back.
 * getUserPasswd stores the prompt as the pending request and asks the service for a password under
 * this handle; continueConnect or cancelConnect then reports the outcome. Each call is skipped
 * when the service is null.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.ConnectionService;
import com.lantarex.vncviewer.jni.PasswdDlgBindings.PasswdDlg;

public final class PasswdDialogWrapper implements PasswdDlg {
	private final long handle;
	private AttentionRequest pendingRequest;

	/**
	 * Returns the last prompt, or null if no prompt has been made while a service was present.
	 */
	public final AttentionRequest getPendingRequest() {
		return pendingRequest;
	}

	private ConnectionService service;

	public PasswdDialogWrapper (final ConnectionService connectionService, final long handle)
	{
		this.handle = handle;
		service = connectionService;
	}

	@Override
	public void getUserPasswd(final String header, final String description, final String labelUser, final boolean echoUser, final String labelPassword,
							  final String username, final String password) {
		if (service != null) {
			// The request is kept so that getPendingRequest can hand the prompt out again later.
			pendingRequest = new AttentionRequest(header, description, labelUser, echoUser, labelPassword, username, password);
			service.requestPassword(handle, pendingRequest);
		}
	}

	@Override
	public void close() {
		if (service != null)
			service.onPasswordDialogClosed();
	}

	public void continueConnect(final String user, final String password, final boolean remember) {
		if (service != null) {
			service.setNotificationText(R.string.vnc_notification_connecting);
			service.sendPassword(user, password, remember);
		}
	}

	public void cancelConnect() {
		if (service != null)
			service.cancelPassword();
	}
}
