package com.lantarex.viewersdk.mirrorlink;

/**
 * Class to store supported event configuration data of the client
 */
public class VNCClientEventConfiguration extends VNCServerEventConfiguration
{
    // -----------------------------------------------------------------------------
    // Public instance methods
    // -----------------------------------------------------------------------------

    /**
     * Sets the keyboard language.
     *
     * @param keyboardLanguage Keyboard language to set.
     */
    public void setKeyboardLanguage(String keyboardLanguage)
    {
        // Stores into a field inherited from VNCServerEventConfiguration. This class adds setters
        // only, so any value set here is what the superclass getters return afterwards.
        this.keyboardLanguage = keyboardLanguage;
    }

    /**
     * Sets the keyboard country.
     *
     * @param keyboardCountry Keyboard country to set.
     */
    public void setKeyboardCountry(String keyboardCountry)
    {
        // Replaces the inherited keyboard country. No validation or null check is done here.
        this.keyboardCountry = keyboardCountry;
    }

    /**
     * Sets the UI language that the client supports.
     *
     * @param uiLanguage UI language to set.
     */
    public void setUiLanguage(String uiLanguage)
    {
        // Replaces the inherited UI language. A null argument is stored as given.
        this.uiLanguage = uiLanguage;
    }

    /**
     * Sets the UI country that the client supports.
     *
     * @param uiCountry UI country to set.
     */
    public void setUiCountry(String uiCountry)
    {
        // Replaces the inherited UI country. A null argument is stored as given.
        this.uiCountry = uiCountry;
    }

    /**
     * Sets the supported knob keys.
     *
     * @param knobKeySupport Knob key support bitmask to set.
     */
    public void setKnobKeySupport(int knobKeySupport)
    {
        // Overwrites the whole knob bitmask. To add one key, OR it into the current value first,
        // or the other bits are lost.
        this.knobKeySupport = knobKeySupport;
    }

    /**
     * Sets the supported device keys.
     *
     * @param deviceKeySupport Device key support bitmask to set.
     */
    public void setDeviceKeySupport(int deviceKeySupport)
    {
        // Overwrites the whole device key bitmask rather than merging bits into it.
        this.deviceKeySupport = deviceKeySupport;
    }

    /**
     * Sets the supported multimedia keys.
     *
     * @param multimediaKeySupport Multimedia key support bitmask to set.
     */
    public void setMultimediaKeySupport(int multimediaKeySupport)
    {
        // Overwrites the whole multimedia key bitmask rather than merging bits into it.
        this.multimediaKeySupport = multimediaKeySupport;
    }

    /**
     * Sets the supported miscellaneous keys.
     *
     * @param miscKeySupport Miscellaneous key support bitmask to set.
     */
    public void setMiscKeySupport(int miscKeySupport)
    {
        // Overwrites the whole miscellaneous key bitmask rather than merging bits into it.
        this.miscKeySupport = miscKeySupport;
    }

    /**
     * Sets the client pointer supported features.
     *
     * @param pointerSupport Pointer support bitmask to set.
     */
    public void setPointerSupport(int pointerSupport)
    {
        // Overwrites the whole pointer bitmask rather than merging bits into it.
        this.pointerSupport = pointerSupport;
    }

    // -----------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------

    public VNCClientEventConfiguration(String keyboardLanguage, String keyboardCountry,
                                       String uiLanguage, String uiCountry, int knobKeySupport,
                                       int deviceKeySupport, int multimediaKeySupport,
                                       int miscKeySupport, int pointerSupport)
    {
        // Passes every argument to the superclass in the same order, so the superclass constructor
        // sets the initial state. Keep this order if either parameter list changes.
        super(keyboardLanguage, keyboardCountry, uiLanguage, uiCountry,
              knobKeySupport, deviceKeySupport, multimediaKeySupport,
              miscKeySupport, pointerSupport);
    }
}
