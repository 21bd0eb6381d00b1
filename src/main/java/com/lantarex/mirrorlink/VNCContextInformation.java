package com.lantarex.mirrorlink;

/**
 * Wrapper class for VNC Context Information.
 */
public class VNCContextInformation {

    /** Unknown application category <br> */
    public static final int APPLICATION_CATEGORY_UNKNOWN                                 = 0x00000000;

    /** System mask <br> */
    public static final int APPLICATION_CATEGORY_MASK                                    = 0xFFFF0000;

    /** System application category. <br> */
    public static final int APPLICATION_CATEGORY_SYSTEM                                  = 0xFFFF0000;

    /** System input for Bluetooth pin (or similar) <br> */
    public static final int APPLICATION_CATEGORY_SYSTEM_INPUT_BLUETOOTH_PIN              = 0xFFFF0002;

    /** System input for alternative unlock pin. <br> */
    public static final int APPLICATION_CATEGORY_SYSTEM_INPUT_UNLOCK_PIN                 = APPLICATION_CATEGORY_SYSTEM | 0x1;

    /** System input for other passwords (or similar). <br> */
    public static final int APPLICATION_CATEGORY_SYSTEM_INPUT_OTHER_PASSWORD             = 0xFFFF000F;

    /** Voice command confirmation. <br> */
    public static final int APPLICATION_CATEGORY_SYSTEM_VOICE_COMMAND_CONFIRMATION      = APPLICATION_CATEGORY_SYSTEM | 0x10;


    /** Full UI. <br> */
    public static final int APPLICATION_CATEGORY_UI                                      = 0x00010000;

    /** Switch to client native UI. <br> */
    public static final int APPLICATION_CATEGORY_SWITCH_TO_CLIENT_NATIVE_UI              = 0xF000FFFF;
    /** Home screen. <br> */
    public static final int APPLICATION_CATEGORY_UI_HOME_SCREEN                          = 0x00010001;
    /** Menu. <br> */
    public static final int APPLICATION_CATEGORY_UI_MENU                                 = 0x00010002;
    /** Notification. <br> */
    public static final int APPLICATION_CATEGORY_UI_NOTIFICATION                         = 0x00010003;
    /** List of applications. <br> */
    public static final int APPLICATION_CATEGORY_UI_APPLICATION_LISTING                  = 0x00010004;
    /** UI Settings. <br> */
    public static final int APPLICATION_CATEGORY_UI_SETTINGS                             = 0x00010005;


    /** Media category. <br> */
    public static final int APPLICATION_CATEGORY_MEDIA                                   = 0x00030000;
    /** Media music category. <br> */
    public static final int APPLICATION_CATEGORY_MEDIA_MUSIC                             = 0x00030001;
    /** Media video category. <br> */
    public static final int APPLICATION_CATEGORY_MEDIA_VIDEO                             = 0x00030002;
    /** Media gaming category. <br> */
    public static final int APPLICATION_CATEGORY_MEDIA_GAMING                            = 0x00030003;
    /** Media image category. <br> */
    public static final int APPLICATION_CATEGORY_MEDIA_IMAGE                             = 0x00030004;


    /** Application category phone. <br> */
    public static final int APPLICATION_CATEGORY_PHONE                                   = 0x00020000;
    /** Application category contacts list. <br> */
    public static final int APPLICATION_CATEGORY_PHONE_CONTACT_LIST                      = 0x00020001;
    /** Application category call log. <br> */
    public static final int APPLICATION_CATEGORY_PHONE_CALL_LOG                          = 0x00020002;

    /** Application category messaging. <br> */
    public static final int APPLICATION_CATEGORY_MESSAGING                               = 0x00040000;
    /** Application category sms. <br> */
    public static final int APPLICATION_CATEGORY_MESSAGING_SMS                           = 0x00040001;
    /** Application category mms. <br> */
    public static final int APPLICATION_CATEGORY_MESSAGING_MMS                           = 0x00040002;
    /** Application category email. <br> */
    public static final int APPLICATION_CATEGORY_MESSAGING_EMAIL                         = 0x00040003;

    /** Application category Social Networking. <br> */
    public static final int APPLICATION_CATEGORY_SOCIAL_NETWORKING                       = 0x00090000;


    /** Application category browser. <br> */
    public static final int APPLICATION_CATEGORY_BROWSER                                 = 0x00060000;
    /** Application category application store. <br> */
    public static final int APPLICATION_CATEGORY_BROWSER_APPLICATION_STORE               = 0x00060001;

    /** Application category Navigation. <br> */
    public static final int APPLICATION_CATEGORY_NAVIGATION                              = 0x00050000;

    /** Application category Information. <br> */
    public static final int APPLICATION_CATEGORY_INFORMATION                             = 0x00080000;
    /** Application category Information News. <br> */
    public static final int APPLICATION_CATEGORY_INFORMATION_NEWS                        = 0x00080001;
    /** Application category Information Weather. <br> */
    public static final int APPLICATION_CATEGORY_INFORMATION_WEATHER                     = 0x00080002;
    /** Application category Information Stocks. <br> */
    public static final int APPLICATION_CATEGORY_INFORMATION_STOCKS                      = 0x00080003;
    /** Application category Information Travel. <br> */
    public static final int APPLICATION_CATEGORY_INFORMATION_TRAVEL                      = 0x00080004;
    /** Application category Information Sports. <br> */
    public static final int APPLICATION_CATEGORY_INFORMATION_SPORTS                      = 0x00080005;
    /** Application category Information Clock. <br> */
    public static final int APPLICATION_CATEGORY_INFORMATION_CLOCK                       = 0x00080006;


    /** Application category Productivity. <br> */
    public static final int APPLICATION_CATEGORY_PRODUCTIVITY                            = 0x00070000;
    /** Application category Document viewer. <br> */
    public static final int APPLICATION_CATEGORY_PRODUCTIVITY_DOCUMENT_VIEWER            = 0x00070001;
    /** Application category Document editor. <br> */
    public static final int APPLICATION_CATEGORY_PRODUCTIVITY_DOCUMENT_EDITOR            = 0x00070002;

    /** Application category Personal Information Manager. <br> */
    public static final int APPLICATION_CATEGORY_PIM                                     = 0x000A0000;
    /** Application category Personal Information Manager Calendar. <br> */
    public static final int APPLICATION_CATEGORY_PIM_CALENDAR                            = 0x000A0001;
    /** Application category Personal Information Manager Notes. <br> */
    public static final int APPLICATION_CATEGORY_PIM_NOTES                               = 0x000A0002;

    /** NoUI category mask. <br> */
    public static final int APPLICATION_CATEGORY_NO_UI                                   = 0xF0000000;
    /** NoUI audio server. <br> */
    public static final int APPLICATION_CATEGORY_NO_UI_AUDIO_SERVER                      = 0xF0000001;
    /** NoUI audio client. <br> */
    public static final int APPLICATION_CATEGORY_NO_UI_AUDIO_CLIENT                      = 0xF0000002;
    /** NoUI audio Voice command engine. <br> */
    public static final int APPLICATION_CATEGORY_NO_UI_VOICE_COMMAND_ENGINE              = 0xF0000010;
    /** NoUI audio Conversational audio. <br> */
    public static final int APPLICATION_CATEGORY_NO_UI_CONVERSATIONAL_AUDIO              = 0xF0000020;


    /** No trust level known for the application. <br> */
    public static final int TRUST_LEVEL_UNKNOWN                     = 0x0000;
    /** User has set this trust mark. <br> */
    public static final int TRUST_LEVEL_USER_CONFIGURATION          = 0x0040;
    /** Application is self registered. <br> */
    public static final int TRUST_LEVEL_SELF_REGISTERED_APPLICATION = 0x0060;
    /** Application is registered. <br> */
    public static final int TRUST_LEVEL_REGISTERED_APPLICATION      = 0x0080;
    /** Application is trusted through an application certificate. <br> */
    public static final int TRUST_LEVEL_APPLICATION_CERTIFICATE     = 0x00A0;

    /** Miscellaneous content category. <br> */
    public static final int VISUAL_CONTENT_CATEGORY_MISC            = 0x80000000;
    /** Car mode content. <br> */

    public static final int VISUAL_CONTENT_CATEGORY_CAR_MODE        = 0x00010000;
    /** Textual visual output. <br> */

    public static final int VISUAL_CONTENT_CATEGORY_TEXT            = 0x00000001;

    /** Video visual output. <br> */
    public static final int VISUAL_CONTENT_CATEGORY_VIDEO           = 0x00000002;

    /** Image visual output. <br> */
    public static final int VISUAL_CONTENT_CATEGORY_IMAGE           = 0x00000004;
    /** 3D graphics visual output. <br> */
    public static final int VISUAL_CONTENT_CATEGORY_GRAPHICS_3D     = 0x00000010;
    /** User interface visual output. <br> */
    public static final int VISUAL_CONTENT_CATEGORY_UI              = 0x00000020;
    /** Vector graphics visual output. <br> */
    public static final int VISUAL_CONTENT_CATEGORY_GRAPHICS_VECTOR = 0x00000080;

    /**
     * The category constants pack a group in the upper 16 bits and a subtype in the lower 16 bits.
     * For example, 0x00080002 is group 0x0008 with subtype 2. Masking with
     * APPLICATION_CATEGORY_MASK (0xFFFF0000) keeps only the group, so 0x00080002 becomes
     * APPLICATION_CATEGORY_INFORMATION.
     */
    private int applicationUniqueId;
    /**
     * The trust level constants are spaced apart (0x40, 0x60, 0x80, 0xA0) and rise with the
     * strength of the trust source. A numeric comparison such as level >=
     * TRUST_LEVEL_REGISTERED_APPLICATION therefore orders them as expected. Nothing in this class
     * checks the stored value against those constants.
     */
    private int applicationCategoryTrustLevel;
    private int contentCategoryTrustLevel;
    /**
     * Categories in the 0xFFFF group and the 0xF000 NO_UI group also have high bits set and are
     * negative ints. Compare them with == or masks rather than < or >.
     */
    private int applicationCategory;
    /**
     * The visual content constants are single bits, so one value can combine several of them. For
     * example, TEXT | IMAGE gives 0x00000005. VISUAL_CONTENT_CATEGORY_MISC sets the sign bit, so
     * any value that includes it is negative as an int.
     */
    private int contentCategory;
    private int contentRulesFollowed;


    /**
     * Returns the application unique id.
     *
     * @return application unique id
     */
    public int getApplicationUniqueId() {
        // The six fields are set only in the constructor and no setters exist, so an instance
        // never changes after construction.
        return applicationUniqueId;
    }

    /**
     * Returns application category trust level.
     *
     * @return application category trust level
     */
    public int getApplicationCategoryTrustLevel() {
        return applicationCategoryTrustLevel;
    }

    /**
     * Returns content category trust level.
     * @return content category trust level
     */
    public int getContentCategoryTrustLevel() {
        return contentCategoryTrustLevel;
    }

    /**
     * Returns application category.
     *
     * @return application category
     */
    public int getApplicationCategory() {
        return applicationCategory;
    }

    /**
     * Returns content category.
     *
     * @return category of content
     */
    public int getContentCategory() {
        return contentCategory;
    }

    /**
     * Returns the content rules followed state.
     *
     * @return content rules followed state
     */
    public int getContentRulesFollowed() {
        return contentRulesFollowed;
    }

    @Override
    public String toString() {
        StringBuffer tmp = new StringBuffer();

        tmp.append("VNCContextInformation\n");
        // Integer.toHexString prints the two's-complement form without a sign. A system category
        // therefore prints as 0xffff0002 rather than a negative number.
        tmp.append("    - applicationUniqueId           = 0x" + Integer.toHexString(applicationUniqueId) + "\n");
        tmp.append("    - applicationCategoryTrustLevel = 0x" + Integer.toHexString(applicationCategoryTrustLevel) + "\n");
        tmp.append("    - contentCategoryTrustLevel     = 0x" + Integer.toHexString(contentCategoryTrustLevel) + "\n");
        tmp.append("    - applicationCategory           = 0x" + Integer.toHexString(applicationCategory) + "\n");
        tmp.append("    - contentCategory               = 0x" + Integer.toHexString(contentCategory) + "\n");
        // The last line has no trailing newline, unlike the lines before it.
        tmp.append("    - contentRulesFollowed          = 0x" + Integer.toHexString(contentRulesFollowed));
        return tmp.toString();
    }

    /**
     * Constructor.
     */
    public VNCContextInformation(int applicationUniqueId, int applicationCategoryTrustLevel, int contentCategoryTrustLevel, int applicationCategory, int contentCategory, int contentRulesFollowed) {
        // The arguments are stored exactly as given, with no range or category validation.
        super();
        this.applicationUniqueId = applicationUniqueId;
        this.applicationCategoryTrustLevel = applicationCategoryTrustLevel;
        this.contentCategoryTrustLevel = contentCategoryTrustLevel;
        this.applicationCategory = applicationCategory;
        this.contentCategory = contentCategory;
        this.contentRulesFollowed = contentRulesFollowed;
    }

}
