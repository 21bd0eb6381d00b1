package com.lantarex.vncviewer.jni;

/**
 * All fields are final and set only in the constructor.
 */
public class SignInMgrBindings$Factor
{
    public static final long TOTP           = 0L;
    public static final long BACKUP         = 1L;
    public static final long DEVICE_AUTH    = 2L;

    public final long type;
    public final String id;
    public final String emailAddress;
    public final String totpName;
    public final long backupGeneratedAt;
    public final long backupDigits;

    /**
     * totpName comes before emailAddress here, the reverse of the field order, so positional
     * callers must follow this parameter list.
     */
    public SignInMgrBindings$Factor(long type, String id, String totpName, String emailAddress, long backupGeneratedAt, long backupDigits)
    {
        this.type = type;
        this.id = id;
        this.totpName = totpName;
        this.emailAddress = emailAddress;
        this.backupGeneratedAt = backupGeneratedAt;
        this.backupDigits = backupDigits;
    }
}
