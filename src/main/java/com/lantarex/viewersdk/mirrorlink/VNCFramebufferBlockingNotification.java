package com.lantarex.viewersdk.mirrorlink;

/**
 * Used to inform the MirrorLink server about the reason why the framebuffer is blocked.
 */
public class VNCFramebufferBlockingNotification
{
    // -----------------------------------------------------------------------------
    // Public constant declarations
    // -----------------------------------------------------------------------------

    /**
     * Content category is not allowed.
     */
    public static final int REASON_CONTENT_CATEGORY_NOT_ALLOWED = 0x00000001;
    /**
     * Application category is not allowed.
     */
    public static final int REASON_APPLICATION_CATEGORY_NOT_ALLOWED = 0x00000002;
    /**
     * Content not trusted.
     */
    public static final int REASON_CONTENT_NOT_TRUSTED = 0x00000004;
    /**
     * Application not trusted.
     */
    public static final int REASON_APPLICATION_NOT_TRUSTED = 0x00000008;
    /**
     * Content rules not followed.
     */
    public static final int REASON_CONTENT_RULES_NOT_FOLLOWED = 0x00000010;
    /**
     * Application unique ID not allowed.
     */
    public static final int REASON_APPLICATION_UNIQUE_ID_NOT_ALLOWED = 0x00000020;
    /**
     * UI not in focus
     */
    public static final int REASON_UI_NOT_IN_FOCUS = 0x00000100;
    /**
     * UI not visible.
     */
    public static final int REASON_UI_NOT_VISIBLE = 0x00000200;

    // -----------------------------------------------------------------------------
    // Public instance methods
    // -----------------------------------------------------------------------------

    /**
     * Gets application unique id.
     *
     * @return Unique ID of the application.
     */
    public int getApplicationUniqueId()
    {
        // The ID is returned exactly as given to the constructor.
        return this.applicationUniqueId;
    }

    /**
     * Gets reason why the framebuffer is blocked.
     *
     * @return A bitmask of the reason why the framebuffer is blocked, where the bit values can be
     *          any of the REASON_* constants.
     */
    public int getReason()
    {
        // Several REASON_* bits can be set at once. For example, 0x00000003 means both the content
        // category and the application category are not allowed. A value of zero carries no reason
        // bit.
        return this.reason;
    }

    /**
     * The fields are appended with no separators or newlines between them, so the output is a
     * single line.
     */
    public String toString()
    {
        StringBuffer tmp = new StringBuffer();

        tmp.append("VNCFramebufferBlockingNotification");
        // Printed in hex with no leading zeros, using Integer.toHexString.
        tmp.append("    - applicationUniqueId = 0x" + Integer.toHexString(this.applicationUniqueId));
        tmp.append("    - reason              = 0x" + Integer.toHexString(this.reason));

        // A new string is built on every call.
        return tmp.toString();
    }

    // -----------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------

    /**
     * Constructor for VNCFramebufferBlockingNotification.
     *
     * @param applicationUniqueId Unique ID of the application.
     * @param reason              Reason why the framebuffer is blocked, and should be a bitmask
     *                             where each bit can be one of the REASON_* constants.
     */
    public VNCFramebufferBlockingNotification(int applicationUniqueId, int reason)
    {
        // The ID is stored unchecked, and this object has no setters.
        this.applicationUniqueId = applicationUniqueId;
        // The reason is stored unchecked, so bits outside the REASON_* constants are kept.
        this.reason = reason;
    }

    // -----------------------------------------------------------------------------
    // Private member declarations
    // -----------------------------------------------------------------------------

    private int applicationUniqueId;
    /**
     * Holds OR-ed REASON_* bits. It is read back through getReason.
     */
    private int reason;
}
