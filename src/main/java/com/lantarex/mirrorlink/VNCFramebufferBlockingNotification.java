package com.lantarex.mirrorlink;

/**
 * Wrapper class for FrameBuffer blocking notification.
 */
public class VNCFramebufferBlockingNotification {

    /** Content category not allowed. <br> */
    public static final int REASON_CONTENT_CATEGORY_NOT_ALLOWED    = 0x0001;

    /** Application category not allowed. <br> */
    public static final int REASON_APPLICATION_CATEGORY_NOT_ALLOWED = 0x0002;

    /** Content not trusted. <br> */
    public static final int REASON_CONTENT_NOT_TRUSTED              = 0x0004;

    /** Application not trusted. <br> */
    public static final int REASON_APPLICATION_NOT_TRUSTED          = 0x0008;

    /** Content rules not followed. <br> */
    public static final int REASON_CONTENT_RULES_NOT_FOLLOWED       = 0x0010;

    /** Application unique id not allowed. <br> */
    public static final int REASON_APPLICATION_UNIQUE_ID_NOT_ALLOWED= 0x0020;

    /** UI not in focus. <br> */
    public static final int REASON_UI_NOT_IN_FOCUS                  = 0x0100;

    /** UI not visible. <br> */
    public static final int REASON_UI_NOT_VISIBLE                   = 0x0200;


    /**
     * Reason is a bit-mask, so several REASON_ constants can be set together. For example,
     * CONTENT_NOT_TRUSTED | UI_NOT_VISIBLE gives 0x0204.
     */
    private int applicationUniqueId;
    private int reason;

    public int getApplicationUniqueId() {
        return applicationUniqueId;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String toString() {
        StringBuffer tmp = new StringBuffer();
        // No newlines are appended, so the whole notification prints on one line.
        tmp.append("VNCFramebufferBlockingNotification");
        tmp.append("    - applicationUniqueId = 0x" + Integer.toHexString(applicationUniqueId));
        tmp.append("    - reason              = 0x" + Integer.toHexString(reason));
        return tmp.toString();
    }

    /**
     * Constructor.
     */
    public VNCFramebufferBlockingNotification(int applicationUniqueId, int reason) {
        super();
        this.applicationUniqueId = applicationUniqueId;
        this.reason = reason;
    }

}
