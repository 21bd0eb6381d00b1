package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.ConnectionService;
import com.lantarex.vncviewer.jni.PasswdDlgBindings.PasswdDlg;

/**
 * Connects the password prompt to the service; with no service, every method does nothing.
 */
public final class PasswdDialogWrapper implements PasswdDlg {
	private final long handle;
	private AttentionRequest pendingRequest;

	public final AttentionRequest getPendingRequest() {
		return pendingRequest;
	}

	private ConnectionService service;

	public PasswdDialogWrapper (final ConnectionService connectionService, final long h)
	{
		handle = h;
		service = connectionService;
	}

	@Override
	public void getUserPasswd(final String s, final String addressPort, final String title, final boolean wanted, final String userString,
							  final String password, final String description) {
		if (service != null) {
			// The request is kept so that getPendingRequest can return it after the prompt is
			// shown.
			pendingRequest = new AttentionRequest(s, addressPort, title, wanted, userString, password, description);
			service.requestAttention(handle, pendingRequest);
		}
	}

	@Override
	public void close() {
		if (service != null)
			service.onPasswordDialogClosed();
	}

	/**
	 * Reports the entered credentials and whether to remember them, and shows the connecting
	 * status.
	 */
	public void continueConnect(final String user, final String password, final boolean remember) {
		if (service != null) {
			service.setNotificationText(R.string.vnc_notification_connecting);
			service.showSessionError(user, password, remember);
		}
	}

	public void cancelConnect() {
		if (service != null)
			service.onInteractiveTextClosed();
	}
}
