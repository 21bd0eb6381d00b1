package com.lantarex.mirrorlink;

/**
 * Wrapper class for KeyEvent Listing Request.
 *
 * @see VNCKeyEventListing
 */
public class VNCKeyEventListingRequest {

    /** Enable event listing. <br> */
    public static final int FLAG_ENABLED            = 0x00000001;

    /** Enable incremental event listing. <br> */
    public static final int FLAG_INCREMENTAL        = 0x00000002;

    /** Resets event counter. <br> */
    public static final int FLAG_RESET_COUNTER      = 0x00000004;

    /**
     * The flags are separate bits and can be combined. For example, FLAG_ENABLED |
     * FLAG_INCREMENTAL gives 0x3. The value is stored without validation.
     */
    private int _flags;

    /**
     * Constructor.
     */
    public VNCKeyEventListingRequest(int flags) {
        this._flags = flags;
    }

    @Override
    public String toString() {
        StringBuffer tmp = new StringBuffer();
        tmp.append("VNCKeyEventListingRequest\n");
        tmp.append("  - flags          = 0x" + Integer.toHexString(_flags) + "\n");

        return tmp.toString();
    }

    /**
     * Returns listing request flags.
     *
     * @return listing request flags
     */
    public int getFlags() {
        return _flags;
    }

}
