package com.lantarex.viewersdk.mirrorlink;

/**
 * Presents information about when the transparent audio streaming was muted.
 */
public class VNCAudioBlockingNotification
{
    /**
     * Application does not belong to the allowed category.
     */
    public static final int REASON_APPLICATION_CATEGORY_NOT_ALLOWED = (1 << 0);

    /**
     * Application is not trusted.
     */
    public static final int REASON_APPLICATION_NOT_TRUSTED = (1 << 1);

    /**
     * Application unique id is not allowed.
     */
    public static final int REASON_APPLICATION_UNIQUE_ID_NOT_ALLOWED = (1 << 2);

    /**
     * Audio has been globally muted.
     */
    public static final int REASON_GLOBALLY_MUTED = (1 << 3);

    /**
     * Audio stream has been muted.
     */
    public static final int REASON_STREAM_MUTED = (1 << 4);

    /**
     * reason is a bit set of REASON_* flags; several may be set together.
     */
    private int applicationUniqueId;
    private int reason;

    /**
     * The unique id of the application.
     */
    public int getApplicationUniqueId()
    {
        return applicationUniqueId;
    }

    /**
     * The reason why audio was muted.
     */
    public int getReason()
    {
        return reason;
    }

    /**
     * Constructor
     */
    public VNCAudioBlockingNotification(int applicationUniqueId, int reason)
    {
        this.applicationUniqueId = applicationUniqueId;
        this.reason = reason;
    }

    /**
     * This returns all the information in the class already formatted for
     * logging.
     */
    @Override
    public String toString()
    {
        // No newlines are added here, so the whole notification is written on one line.
        StringBuffer tmp = new StringBuffer();
        tmp.append("VNCAudioBlockingNotification");
        tmp.append("    - applicationUniqueId = 0x" + Integer.toHexString(applicationUniqueId));
        tmp.append("    - reason              = 0x" + Integer.toHexString(reason));
        return  tmp.toString();
    }
}
