package com.lantarex.mirrorlink;

/**
 * This class stores the display configuration of the VNC server as reported
 * via the server capabilities extension.
 * 
 */
public class VNCServerDisplayConfiguration extends DisplayConfiguration
{
  /**
   * All fields are set only in the constructor and have no setters, so an instance does not change
   * after it is built.
   */
  private int serverMajorVersion;
  private int serverMinorVersion;
  private int framebufferConfiguration;
  private int relativePixelWidth;
  private int relativePixelHeight;
  private int pixelFormatSupport;

  /**
   * Get the major version number of the VNC protocol supported by this VNC server
   * 
   * @return int major version
   */
  public int getServerMajorVersion()
  {
    return this.serverMajorVersion;
  }

  /**
   * Get the minor version number of the VNC protocol supported by this VNC server
   * 
   * @return int minor version
   */
  public int getServerMinorVersion()
  {
    return this.serverMinorVersion;
  }

  /**
   * Get the VNC framebuffer configuration bitmask.
   * 
   * @return framebuffer configuration bitmask (integer value)
   */
  public int getFramebufferConfiguration()
  {
    return this.framebufferConfiguration;
  }

  /**
   * Get the relative pixel density width.
   * 
   * @return integer relative pixel width
   */
  public int getRelativePixelWidth()
  {
    return this.relativePixelWidth;
  }

  /**
   * Get the relative pixel density height.
   * 
   * @return integer relative pixel height
   */
  public int getRelativePixelHeight()
  {
    return this.relativePixelHeight;
  }

  /**
   * @return the pixelFormatSupport
   */
  public int getPixelFormatSupport()
  {
    return this.pixelFormatSupport;
  }

  /**
   * The two bitmask fields are printed in hex without zero padding. A value of 0 prints as 0x0.
   */
  @Override
  public String toString()
  {
    StringBuffer tmp = new StringBuffer();
    tmp.append("VNCServerDisplayConfiguration\n");
    tmp.append("    - serverMajorVersion       = " + serverMajorVersion + "\n");
    tmp.append("    - serverMinorVersion       = " + serverMinorVersion + "\n");
    tmp.append("    - framebufferConfiguration = 0x"
        + Integer.toHexString(framebufferConfiguration) + "\n");
    tmp.append("    - relativePixelWidth       = " + relativePixelWidth + "\n");
    tmp.append("    - relativePixelHeight      = " + relativePixelHeight + "\n");
    tmp.append("    - pixelFormatSupport       = 0x"
        + Integer.toHexString(pixelFormatSupport) + "\n");
    return tmp.toString();
  }

  /**
   * Initialize the Display Configuration object
   * 
   * @param serverMajorVersion
   * @param serverMinorVersion
   * @param framebufferConfiguration
   * @param relativePixelWidth
   * @param relativePixelHeight
   * @param pixelFormatSupport
   */
  public VNCServerDisplayConfiguration(int serverMajorVersion, int serverMinorVersion,
      int framebufferConfiguration, int relativePixelWidth, int relativePixelHeight,
      int pixelFormatSupport)
  {
    // Values are stored as given, with no range or consistency check. The relative pixel width and
    // height can therefore be zero or negative.
    this.serverMajorVersion = serverMajorVersion;
    this.serverMinorVersion = serverMinorVersion;
    this.framebufferConfiguration = framebufferConfiguration;
    this.relativePixelWidth = relativePixelWidth;
    this.relativePixelHeight = relativePixelHeight;
    this.pixelFormatSupport = pixelFormatSupport;
  }
}
