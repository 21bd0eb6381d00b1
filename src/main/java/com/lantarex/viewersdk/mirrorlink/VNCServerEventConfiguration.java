package com.lantarex.viewersdk.mirrorlink;

/**
 * This class provides configuration information about what the VNC Server supports or has been configured to report.
 *
 */
public class VNCServerEventConfiguration extends
		EventConfiguration {
	/**
	 * Fields are protected rather than private, so subclasses in this package may read or set them
	 * directly.
	 */
	protected String keyboardLanguage;

	protected String keyboardCountry;

	protected String uiLanguage;

	protected String uiCountry;

	/** A bitmask reporting all Knob Keys that the server supports. */
	protected int knobKeySupport;

	/** A bitmask reporting all Device Keys that the server supports. */
	protected int deviceKeySupport;

	/** A bitmask reporting all Multimedia Keys that the server supports. */
	protected int multimediaKeySupport;

	/** A bitmask reporting support of miscellaneous keys. */
	protected int miscKeySupport;

	/** A bitmask reporting pointer support of the server. */
	protected int pointerSupport;


	/**
	 * Returns the stored reference as is, which may be null if the constructor was given null.
	 */
	public String getKeyboardLanguage() {
		return keyboardLanguage;
	}

	public String getKeyboardCountry() {
		return keyboardCountry;
	}

	public String getUiLanguage() {
		return uiLanguage;
	}

	public String getUiCountry() {
		return uiCountry;
	}

	public int getKnobKeySupport() {
		return knobKeySupport;
	}

	public int getDeviceKeySupport() {
		return deviceKeySupport;
	}

	public int getMultimediaKeySupport() {
		return multimediaKeySupport;
	}

	public int getMiscKeySupport() {
		return miscKeySupport;
	}

	public int getPointerSupport() {
		return pointerSupport;
	}

	@Override
	public String toString() {
		StringBuffer tmp = new StringBuffer();
		tmp.append("VNCServerEventConfiguration\n");
		// Any of the locale strings may be null, in which case string concatenation prints the
		// word "null".
		tmp.append("    - keyboardLanguage     = " + keyboardLanguage + "\n");
		tmp.append("    - keyboardCountry      = " + keyboardCountry + "\n");
		tmp.append("    - uiLanguage           = " + uiLanguage + "\n");
		tmp.append("    - uiCountry            = " + uiCountry + "\n");
		// Each key and pointer bitmask is shown in hex so that individual support bits are easy to
		// read off in logs.
		tmp.append("    - knobKeySupport       = 0x" + Integer.toHexString(knobKeySupport) + "\n");
		tmp.append("    - deviceKeySupport     = 0x" + Integer.toHexString(deviceKeySupport) + "\n");
		tmp.append("    - multimediaKeySupport = 0x" + Integer.toHexString(multimediaKeySupport) + "\n");
		tmp.append("    - miscKeySupport       = 0x" + Integer.toHexString(miscKeySupport) + "\n");
		tmp.append("    - pointerSupport       = 0x" + Integer.toHexString(pointerSupport) + "\n");
		return tmp.toString();
	}

	/**
	 * Locale strings and bitmasks are stored as given; nothing here checks the strings for null or
	 * checks the masks for valid bits.
	 */
	public VNCServerEventConfiguration(String keyboardLanguage, String keyboardCountry,
											String uiLanguage, String uiCountry,
											int knobKeySupport, int deviceKeySupport,
											int multimediaKeySupport, int miscKeySupport,
											int pointerSupport) {
		super();
		this.keyboardLanguage = keyboardLanguage;
		this.keyboardCountry = keyboardCountry;
		this.uiLanguage = uiLanguage;
		this.uiCountry = uiCountry;
		this.knobKeySupport = knobKeySupport;
		this.deviceKeySupport = deviceKeySupport;
		this.multimediaKeySupport = multimediaKeySupport;
		this.miscKeySupport = miscKeySupport;
		this.pointerSupport = pointerSupport;
	}
}
