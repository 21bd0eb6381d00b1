/*
 * String keys naming configurable viewer parameters; the class holds only constants and no
 * behaviour. Each value is the constant's name in camel case with the underscores dropped and
 * acronyms kept in capitals, as SKIN_DTD becomes SkinDTD. Every value is distinct, so a new key
 * should follow the same pattern and must not reuse an existing string.
 */
package com.lantarex.viewersdk;

/**
 * VNC Parameters that may be configurable by viewer application.
 */
public class VNCParameter
{
    public static final String BEARER_DIRECTORY             = "BearerDirectory";
    public static final String POINTER_RATE_LIMIT           = "PointerRateLimit";
    public static final String KEY_DOWN_DELAY               = "KeyDownDelay";
    public static final String LOG                          = "Log";
    public static final String MIRRORLINK                   = "MirrorLink";
    public static final String RSA_KEYS                     = "RSAKeys";
    /**
     * The five skin keys all begin with Skin in their values, so that prefix gathers the whole
     * group.
     */
    public static final String SKIN_DTD                     = "SkinDTD";
    public static final String SKIN_ALIGNMENT               = "SkinAlignment";
    public static final String SKIN_BACKGROUND_COLOR        = "SkinBackgroundColor";
    public static final String SKIN_BUTTON_HOVER_HIGHLIGHT  = "SkinButtonHoverHighlight";
    public static final String SKIN_BUTTON_PRESS_HIGHLIGHT  = "SkinButtonPressHighlight";
    public static final String SUPPORTS_LOCAL_CURSOR        = "SupportsLocalCursor";
    public static final String ENCODING_JPEG_QUALITY        = "EncodingJPEGQuality";
    public static final String SHARED                       = "Shared";
    public static final String INVALID_REGION_TRACKING      = "InvalidRegionTracking";
    public static final String REQUEST_UPDATES_EVENT        = "RequestUpdatesEvent";
    /**
     * The two timeout constants wrap only for line width; each is still a single string literal.
     */
    public static final String CONNECTION_ESTABLISHMENT_TIMEOUT =
                                                     "ConnectionEstablishmentTimeout";
    public static final String DISCONNECTION_LINGER_TIMEOUT =
                                                     "DisconnectionLingerTimeout";
    public static final String WATCHDOG_PING_INTERVAL       = "WatchdogPingInterval";
    public static final String WATCHDOG_PING_COUNT          = "WatchdogPingCount";
    public static final String PREFERRED_ENCODING           = "PreferredEncoding";
    public static final String PERFORMANCE_MEASURING        = "PerformanceMeasuring";
    public static final String PERFORMANCE_MEASURING_SAMPLE_DURATION =
                                                "PerformanceMeasuringSampleDuration";
    public static final String AUTHENTICATE_SERVER          = "AuthenticateServer";
    /**
     * Touch press timeout and drag distance are adjacent keys that share the TouchPress prefix.
     */
    public static final String TOUCH_PRESS_TIMEOUT          = "TouchPressTimeout";
    public static final String TOUCH_PRESS_DRAG_DISTANCE    = "TouchPressDragDistance";
    public static final String SEND_POINTER_EVENTS          = "SendPointerEvents";
    public static final String SEND_KEY_EVENTS              = "SendKeyEvents";
    public static final String SELECT_DESKTOP               = "SelectDesktop";
    /**
     * A minimum RFB version is expressed through two separate keys, one for the major part and one
     * for the minor part.
     */
    public static final String MINIMUM_RFB_VERSION_MAJOR    = "MinimumRFBVersionMajor";
    public static final String MINIMUM_RFB_VERSION_MINOR    = "MinimumRFBVersionMinor";
    public static final String MAX_CUT_TEXT                 = "MaxCutText";
}
