package com.lantarex.viewer.android.model;

/**
 * A message box the server session asks to show; handle is the token that MsgBoxBindings.msgBoxResult
 * takes back, and flags are the MsgBox button and icon bits.
 */
public final class AuthRequest {
    public final long handle;
    public final String title;
    public final int flags;
    public final String message;

    public AuthRequest(long handle, String title, int flags, String message) {
        this.handle = handle;
        this.title = title;
        this.flags = flags;
        this.message = message;
    }
}
