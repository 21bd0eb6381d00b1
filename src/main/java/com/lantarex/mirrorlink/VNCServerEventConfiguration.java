package com.lantarex.mirrorlink;

/**
 * This class stores the event handling configuration of the VNC server as reported
 * via the server capabilities extension.
 * 
 */
public class VNCServerEventConfiguration extends EventConfiguration
{
  /** keyboard configuration */
  protected String keyboardLanguage;
  protected String keyboardCountry;

  /** user interface configuration */
  protected String uiLanguage;
  protected String uiCountry;

  /** hardkey input configuration */
  protected int knobKeySupport;
  protected int deviceKeySupport;
  protected int multimediaKeySupport;
  protected int miscKeySupport;

  /** pointer device support */
  protected int pointerSupport;

  /**
   * @return the keyboardLanguage
   */
  public String getKeyboardLanguage()
  {
    return this.keyboardLanguage;
  }

  /**
   * @return the keyboardCountry
   */
  public String getKeyboardCountry()
  {
    return this.keyboardCountry;
  }

  /**
   * @return the uiLanguage
   */
  public String getUiLanguage()
  {
    return this.uiLanguage;
  }

  /**
   * @return the uiCountry
   */
  public String getUiCountry()
  {
    return this.uiCountry;
  }

  /**
   * @return the knobKeySupport
   */
  public int getKnobKeySupport()
  {
    return this.knobKeySupport;
  }

  /**
   * @return the deviceKeySupport
   */
  public int getDeviceKeySupport()
  {
    return this.deviceKeySupport;
  }

  /**
   * @return the multimediaKeySupport
   */
  public int getMultimediaKeySupport()
  {
    return this.multimediaKeySupport;
  }

  /**
   * @return the miscKeySupport
   */
  public int getMiscKeySupport()
  {
    return this.miscKeySupport;
  }

  /**
   * @return the pointerSupport
   */
  public int getPointerSupport()
  {
    return this.pointerSupport;
  }

  /**
   * Plain string concatenation handles null strings here, so toString does not throw when a locale
   * field is null.
   */
  @Override
  public String toString()
  {
    StringBuffer tmp = new StringBuffer();
    tmp.append("VNCServerEventConfiguration\n");
    tmp.append("    - keyboardLanguage     = " + keyboardLanguage + "\n");
    tmp.append("    - keyboardCountry      = " + keyboardCountry + "\n");
    tmp.append("    - uiLanguage           = " + uiLanguage + "\n");
    tmp.append("    - uiCountry            = " + uiCountry + "\n");
    tmp.append("    - knobKeySupport       = 0x" + Integer.toHexString(knobKeySupport) + "\n");
    tmp.append("    - deviceKeySupport     = 0x" + Integer.toHexString(deviceKeySupport)
        + "\n");
    tmp.append("    - multimediaKeySupport = 0x" + Integer.toHexString(multimediaKeySupport)
        + "\n");
    tmp.append("    - miscKeySupport       = 0x" + Integer.toHexString(miscKeySupport) + "\n");
    tmp.append("    - pointerSupport       = 0x" + Integer.toHexString(pointerSupport) + "\n");
    return tmp.toString();
  }

  /**
   * Initialize the object
   * 
   * @param keyboardLanguage
   * @param keyboardCountry
   * @param uiLanguage
   * @param uiCountry
   * @param knobKeySupport
   * @param deviceKeySupport
   * @param multimediaKeySupport
   * @param miscKeySupport
   * @param pointerSupport
   */
  public VNCServerEventConfiguration(String keyboardLanguage, 
      String keyboardCountry, String uiLanguage, 
      String uiCountry, int knobKeySupport, 
      int deviceKeySupport, int multimediaKeySupport, 
      int miscKeySupport, int pointerSupport)
  {
    // The fields are protected and have no setters. Only subclasses or code in this package can
    // change them after construction.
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
