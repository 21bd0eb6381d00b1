/*
 * Forwards the native reconnect dialog's show, hide and close calls to the connection service, and
 * does nothing when the service is null.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.app.ConnectionService;
import com.lantarex.vncviewer.jni.ReconnectorBindings.ReconnectDlg;

public final class ReconnectDialogWrapper implements ReconnectDlg {
	private ConnectionService service;

	public ReconnectDialogWrapper (final ConnectionService svc)
	{
		this.service = svc;
	}

	@Override
	public void close()
	{
		if (this.service != null) {
			this.service.onReconnectClosed();
		}
	}

	@Override
	public void show(final String title, final String message)
	{
    	if (this.service != null) {
    		this.service.onReconnectShown(title, message);
    	}
	}
	
	/**
	 * Hiding the dialog is reported to the service as the session being reopened.
	 */
	@Override
	public void hide() {
		if (this.service != null) {
			this.service.onSessionReopened();
		}
		
	}
}
