package com.lantarex.discoverysdk;

/**
 * Chooses which discoverer gets a device when several ask for it. The default, with no decision
 * maker installed, is to offer the device to the first requester.
 */
public interface VNCDeviceDecisionMaker {

    /**
     * Called when one or more discoverers request access to a given device.
     * This method should call
     * {@link VNCDiscoverySDK#offerDeviceToDiscoverer(VNCDevice, VNCDiscoverer)} with
     * parameters from the array <b>discoverersRequestingAccess</b> - one of them should
     * be passed for <b>discoverer</b> or <b>null</b> if it is was decided not to use
     * this device.
     * 
     * @param device the device for which there are prospective discoverers.
     * @param discoverersRequestingAccess an array of discoverers requesting access to this device.
     */
    public void chooseDiscovererForDevice(VNCDevice device,
                            VNCDiscovererRequestingAccess[] discoverersRequestingAccess);

    /**
     * Called when the choice for the given device is no longer needed.
     * The decisionMaker should do any necessary cleanup.
     */
    public void cancelDeviceChoice(VNCDevice device);

}
