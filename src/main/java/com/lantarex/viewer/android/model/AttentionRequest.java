package com.lantarex.viewer.android.model;

/**
 * A server's request for a username and password, as PasswdDlgBindings passes it to
 * PasswdDialogWrapper; AuthenticationDialogFragment shows it.
 */
public final class AttentionRequest {
    public final String name;
    public final String instructions;
    /**
     * Null when the server asks for no username; otherwise the name to start with, maybe empty.
     */
    public final String username;
    public final boolean needsPassword;
    /**
     * The server identity shown with the prompt, when known.
     */
    public String catchphrase;
    public String signature;
    /**
     * The first state of the remember-password switch, and whether the switch is shown at all.
     */
    public boolean savePassword;
    public boolean savePasswordHidden;

    /**
     * The password label is null when the server asks for no password.
     */
    public AttentionRequest(String header, String description, String labelUser, boolean echoUser,
                            String labelPassword, String username, String password) {
        this.name = header;
        this.instructions = description;
        this.username = username;
        this.needsPassword = labelPassword != null;
    }
}
