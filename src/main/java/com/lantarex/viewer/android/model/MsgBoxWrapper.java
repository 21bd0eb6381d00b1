/*
 * Bridges a native message box to the connection service. Building it shows the box for the
 * request, and close hides it; with a null service both do nothing.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.viewer.android.app.ConnectionService;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.vncviewer.jni.MsgBoxBindings.MsgBox;

public final class MsgBoxWrapper implements MsgBox {
	public final String tag = "DialogWrapper";
	private ConnectionService service;
	protected final long handle;

	public MsgBoxWrapper (final ConnectionService service, final AuthRequest request)
	{
		// The handle is taken before the null check, so it is set even when there is no service.
		handle = request.handle;
		this.service = service;
		if (this.service == null)
			return;
		this.service.showMessageBox(request);
	}

	@Override
	public final void close()
	{
		LogUtils.log(100, tag, "close");
		if (this.service == null)
			return;
		this.service.hideMessageBox();
	}
}
