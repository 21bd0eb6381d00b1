package com.lantarex.viewersdk.mirrorlink;

/**
 * This class provides configuration information about what the VNC Server supports.
 *
 */
public class VNCServerDisplayConfiguration extends DisplayConfiguration {
	/** The major version number of the MirrorLink protocol implemented by the server. */
	private int serverMajorVersion;

	/** The minor version number of the MirrorLink protocol implemented by the server. */
	private int serverMinorVersion;

	/** Various flags which indicate how the Server's framebuffer is configured. */
	private int framebufferConfiguration;

	/** The relative width of the Server's display. */
	private int relativePixelWidth;

	/** The relative height of the Server's display. */
	private int relativePixelHeight;

	/** Flags reporting the pixel format support of the Server. */
	private int pixelFormatSupport;


	/**
	 * Together with the minor number, gives the MirrorLink protocol version the server implements.
	 */
	public int getServerMajorVersion() {
		return serverMajorVersion;
	}

	public int getServerMinorVersion() {
		return serverMinorVersion;
	}

	public int getFramebufferConfiguration() {
		return framebufferConfiguration;
	}

	/**
	 * A relative value, not a pixel count, so it is only meaningful in proportion to the relative
	 * height.
	 */
	public int getRelativePixelWidth() {
		return relativePixelWidth;
	}

	public int getRelativePixelHeight() {
		return relativePixelHeight;
	}

	public int getPixelFormatSupport() {
		return pixelFormatSupport;
	}

	@Override
	public String toString() {
		// Produces a multi-line dump with one indented line per field, meant for logging rather
		// than parsing.
		StringBuffer tmp = new StringBuffer();
		tmp.append("VNCServerDisplayConfiguration\n");
		tmp.append("    - serverMajorVersion       = " + serverMajorVersion + "\n");
		tmp.append("    - serverMinorVersion       = " + serverMinorVersion + "\n");
		// Flag fields are printed in hex without a leading zero pad, so a value of 0x0A reads as
		// "0xa" and zero reads as "0x0".
		tmp.append("    - framebufferConfiguration = 0x" + Integer.toHexString(framebufferConfiguration) + "\n");
		tmp.append("    - relativePixelWidth       = " + relativePixelWidth + "\n");
		tmp.append("    - relativePixelHeight      = " + relativePixelHeight + "\n");
		tmp.append("    - pixelFormatSupport       = 0x" + Integer.toHexString(pixelFormatSupport) + "\n");
		return tmp.toString();
	}

	/**
	 * Values are stored exactly as given, with no range or consistency checks; once set, no method
	 * here changes them.
	 */
	public VNCServerDisplayConfiguration(int serverMajorVersion, int serverMinorVersion,
										 int framebufferConfiguration,
										 int relativePixelWidth, int relativePixelHeight,
										 int pixelFormatSupport) {
		super();
		this.serverMajorVersion = serverMajorVersion;
		this.serverMinorVersion = serverMinorVersion;
		this.framebufferConfiguration = framebufferConfiguration;
		this.relativePixelWidth = relativePixelWidth;
		this.relativePixelHeight = relativePixelHeight;
		this.pixelFormatSupport = pixelFormatSupport;
	}
}
