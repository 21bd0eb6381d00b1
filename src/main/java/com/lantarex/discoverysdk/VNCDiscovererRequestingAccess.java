package com.lantarex.discoverysdk;

/**
 * This interface represents a Discoverer that wants to access a Device.
 */
public interface VNCDiscovererRequestingAccess {

    /**
     * Holds general descriptions for different kins of Discoverers
     */
    public static class DiscovererStrings {
        /**
         * Description and interest strings are short numeric codes, not text meant for display.
         */
        public static final String MIRROR_LINK_DESCRIPTION =
            "1";
        public static final String MIRROR_LINK_INTEREST_IN_NCM_DEVICE =
            "2";
        public static final String MIRROR_LINK_INTEREST_IN_MOBILE_DEVICE =
            "3";

        public static final String USB_DESCRIPTION =
            "100";
        public static final String USB_INTEREST_IN_S60_DEVICE =
            "101";
        public static final String USB_INTEREST_IN_BB_DEVICE =
            "102";
        public static final String USB_INTEREST_IN_AND_DEVICE =
            "103";
        public static final String USB_INTEREST_IN_WM_DEVICE =
            "104";
        public static final String USB_INTEREST_IN_POTENTIAL_AAP_DEVICE =
            "105";
        public static final String USB_INTEREST_IN_AAP_DEVICE =
            "106";
    }

    /**
     * Holds constants used to represent different kinds of
     * relationship between Devices and Discoverers.
     * The lower the value, the more exclusive the access.
     */

    public static class InterestLevel {
        /**
         * A lower value means surer and more exclusive interest; NOT_NEEDED means no interest at
         * all.
         */
        public static final int SURE_EXCLUSIVE = 10;
        public static final int SURE_SHARED = 15;
        public static final int MAYBE_EXCLUSIVE = 30;
        public static final int MAYBE_SHARED = 35;
        public static final int NOT_NEEDED = 100;
    }

    /**
     * return the discoverer that is requesting access
     * @return discoverer
     */
    public VNCDiscoverer getDiscoverer();

    /**
     * returns the level of the discoverer's interest in the device
     * @return interest level
     */
    public int getInterestLevel();

    /**
     * Return an arbitrary string identifying the discoverer that made the request
     */
    public String getDiscovererDescription();

    /**
     * An arbitrary string from the discoverer,
     * giving further information about this request or its circumstances.
     */
    public String getRequestDescription();
}
