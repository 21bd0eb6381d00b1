package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.SecurityDlgBindings.SecurityDlg;

/**
 * A server's identity and encryption check, as SecurityDlgBindings passes it to
 * SecurityDialogWrapper. The identity prompt is pending unless the identity is known, and the
 * encryption choice is pending when an unencrypted session must be confirmed.
 */
public final class SecurityRequest {
    /**
     * One of the SecurityDlg.Id* values.
     */
    public final int type;
    public final String serverName;
    public final String catchphrase;
    public final String signature;
    /**
     * The server already known under this identity, when it is another one.
     */
    public final String matchingServerName;
    public boolean dialogPending;
    public boolean choicePending;

    public SecurityRequest(int encryption, int identity, String hostname, String catchphrase,
                           String id, String username, String existingUserAtHost) {
        this.type = identity;
        this.serverName = hostname;
        this.catchphrase = catchphrase;
        this.signature = id;
        this.matchingServerName = existingUserAtHost;
        this.dialogPending = identity != SecurityDlg.IdOk;
        this.choicePending = encryption == SecurityDlg.EncUnencryptedWarn;
    }
}
