package com.lantarex.viewersdk.mirrorlink;

/**
 * Contains the configuration information presented by the client
 * to the server.
 */
public class VNCClientDisplayConfiguration extends DisplayConfiguration
{
    /**
     * A plain holder with no validation. A value of zero or a negative value is stored as given.
     */
    private int clientMajorVersion;
    private int clientMinorVersion;
    /**
     * This is a bit set of FRAMEBUFFER_CONFIGURATION_* flags from DisplayConfiguration.
     */
    private int framebufferConfiguration;
    /**
     * Pixel sizes and millimetre sizes are independent fields; nothing here keeps them consistent.
     */
    private int clientDisplayWidthPixels;
    private int clientDisplayHeightPixels;
    private int clientDisplayWidthMillimeters;
    private int clientDisplayHeightMillimeters;
    private int clientDistanceFromUserMillimeters;

    /**
     * Retrieves the client major version.
     *
     * @return The client major version.
     */
    public int getClientMajorVersion()
    {
        return clientMajorVersion;
    }

    /**
     * Sets the client major version.
     * @param clientMajorVersion The client major version.
     */
    public void setClientMajorVersion(int clientMajorVersion)
    {
        this.clientMajorVersion = clientMajorVersion;
    }

    /**
     * Retrieves the client minor version.
     * @return The client minor version.
     */
    public int getClientMinorVersion()
    {
        return clientMinorVersion;
    }

    /**
     * Sets the client minor version.
     * @param clientMinorVersion The client minor version.
     */
    public void setClientMinorVersion(int clientMinorVersion)
    {
        this.clientMinorVersion = clientMinorVersion;
    }

    /**
     * Retrieves the framebuffer configuration supported by the client.  For valid values
     * see the FRAMEBUFFER_CONFIGURATION_XXX fields.
     *
     * @return The framebuffer configuration supported by the client.
     */
    public int getFramebufferConfiguration()
    {
        return framebufferConfiguration;
    }

    /**
     * Sets the framebuffer configuration supported by the client.  For valid values
     * see the FRAMEBUFFER_CONFIGURATION_XXX fields.
     * @param frameBufferConfiguration The framebuffer configuration.
     */
    public void setFramebufferConfiguration(int frameBufferConfiguration)
    {
        // The whole mask is replaced, not merged; callers must OR the flags together before
        // calling this.
        this.framebufferConfiguration = frameBufferConfiguration;
    }

      /**
     * Retrieves the width of the hosting Mobile Device's display surface in pixels.
     * @return The width of the hosting Mobile Device's display surface in pixels.
     */
    public int getClientDisplayWidthPixels()
    {
        return clientDisplayWidthPixels;
    }

    /**
     * Sets the width of the hosting Mobile Device's display surface in pixels.
     * @param clientDisplayWidthPixels The width of the hosting Mobile Device's display surface in pixels.
     */
    public void setClientDisplayWidthPixels(int clientDisplayWidthPixels)
    {
        this.clientDisplayWidthPixels = clientDisplayWidthPixels;
    }

    /**
     * Retrieves the height of the hosting Mobile Device's display surface in pixels.
     * @return The height of the hosting Mobile Device's display surface in pixels.
     */
    public int getClientDisplayHeightPixels()
    {
        return clientDisplayHeightPixels;
    }

    /**
     * Sets the height of the hosting Mobile Device's display surface in pixels.
     * @param clientDisplayHeightPixels The height of the hosting Mobile Device's display surface in pixels.
     */
    public void setClientDisplayHeightPixels(int clientDisplayHeightPixels)
    {
        this.clientDisplayHeightPixels = clientDisplayHeightPixels;
    }

      /**
     * Retrieves the width of the hosting Mobile Device's display surface in millimeters.
     * @return The width of the hosting Mobile Device's display surface in millimeters.
     */
    public int getClientDisplayWidthMillimeters()
    {
        return clientDisplayWidthMillimeters;
    }

    /**
     * Sets the width of the hosting Mobile Device's display surface in millimeters.
     * @param clientDisplayWidthMillimeters The width of the hosting Mobile Device's display surface in millimeters.
     */
    public void setClientDisplayWidthMillimeters(int clientDisplayWidthMillimeters)
    {
        this.clientDisplayWidthMillimeters = clientDisplayWidthMillimeters;
    }

    /**
     * Retrieves the height of the hosting Mobile Device's display surface in millimeters.
     * @return The height of the hosting Mobile Device's display surface in millimeters.
     */
    public int getClientDisplayHeightMillimeters()
    {
        return clientDisplayHeightMillimeters;
    }

    /**
     * Sets the height of the hosting Mobile Device's display surface in millimeters.
     * @param clientDisplayHeightMillimeters The height of the hosting Mobile Device's display surface in millimeters.
     */
    public void setClientDisplayHeightMillimeters(int clientDisplayHeightMillimeters)
    {
        this.clientDisplayHeightMillimeters = clientDisplayHeightMillimeters;
    }

    /**
     * Retrieves the distance from the user to the display.
     * @return The distance from the user to the display.
     */
    public int getClientDistanceFromUserMillimeters()
    {
        return clientDistanceFromUserMillimeters;
    }

    /**
     * Sets the distance from the user to the display.
     * @param clientDistanceFromUserMillimeters The distance from the user to the display.
     */
    public void setClientDistanceFromUserMillimeters(int clientDistanceFromUserMillimeters)
    {
        this.clientDistanceFromUserMillimeters = clientDistanceFromUserMillimeters;
    }

    /**
     * This returns all the information in the class already formatted for
     * logging.
     */
    @Override
    public String toString()
    {
        StringBuffer tmp = new StringBuffer();
        tmp.append("VNCClientDisplayConfiguration\n");
        tmp.append("    - clientMajorVersion                = " + this.clientMajorVersion + "\n");
        tmp.append("    - clientMinorVersion                = " + this.clientMinorVersion + "\n");
        // Shown in hex so the individual flag bits can be read directly.
        tmp.append("    - framebufferConfiguration          = 0x" + Integer.toHexString(this.framebufferConfiguration) + "\n");
        tmp.append("    - clientDisplayWidthPixels          = " + this.clientDisplayWidthPixels + "\n");
        tmp.append("    - clientDisplayHeightPixels         = " + this.clientDisplayHeightPixels + "\n");
        tmp.append("    - clientDisplayWidthMillimeters     = " + this.clientDisplayWidthMillimeters + "\n");
        tmp.append("    - clientDisplayHeightMillimeters    = " + this.clientDisplayHeightMillimeters + "\n");
        tmp.append("    - clientDistanceFromUserMillimeters = " + this.clientDistanceFromUserMillimeters + "\n");
        return tmp.toString();
    }

    /**
     * Public constructor for the VNCClientDisplayConfiguration class.
     *
     * @param clientMajorVersion The client major version.
     * @param clientMinorVersion The client minor version.
     * @param framebufferConfiguration The framebuffer configuration supported by the client.
     * @param clientDisplayWidthPixels The width of the hosting Mobile Device's display surface in pixels.
     * @param clientDisplayHeightPixels The height of the hosting Mobile Device's display surface in pixels.
     * @param clientDisplayWidthMillimeters The width of the hosting Mobile Device's display surface in millimeters.
     * @param clientDisplayHeightMillimeters The height of the hosting Mobile Device's display surface in millimeters.
     * @param clientDistanceFromUserMillimeters The distance from the user to the display.
     */
    public VNCClientDisplayConfiguration(int clientMajorVersion,
                                         int clientMinorVersion,
                                         int framebufferConfiguration,
                                         int clientDisplayWidthPixels,
                                         int clientDisplayHeightPixels,
                                         int clientDisplayWidthMillimeters,
                                         int clientDisplayHeightMillimeters,
                                         int clientDistanceFromUserMillimeters)
    {
        // All fields are copied as given, with no range checks.
        this.clientMajorVersion = clientMajorVersion;
        this.clientMinorVersion = clientMinorVersion;
        this.framebufferConfiguration = framebufferConfiguration;
        this.clientDisplayWidthPixels = clientDisplayWidthPixels;
        this.clientDisplayHeightPixels = clientDisplayHeightPixels;
        this.clientDisplayWidthMillimeters = clientDisplayWidthMillimeters;
        this.clientDisplayHeightMillimeters = clientDisplayHeightMillimeters;
        this.clientDistanceFromUserMillimeters = clientDistanceFromUserMillimeters;
    }
}
