package com.lantarex.viewersdk.mirrorlink;

/**
  * Settings applied to the framebuffer which define which application or content is being displayed.
  */
public class VNCContextInformation
{
    // -----------------------------------------------------------------------------
    // Public constant declarations
    // -----------------------------------------------------------------------------

    /**
     * Unknown application category.
     */
    public static final int APPLICATION_CATEGORY_UNKNOWN = 0x00000000;

    /**
     * System application category.
     */
    public static final int APPLICATION_CATEGORY_SYSTEM = 0xffff0000;
    /**
     * User text input for the PIN of a Bluetooth application authentication.
     */
    public static final int APPLICATION_CATEGORY_SYSTEM_INPUT_BLUETOOTH_PIN = 0xffff0002;
    /**
     * User text input for the PIN/password to unlock the radio unit.
     */
    public static final int APPLICATION_CATEGORY_SYSTEM_INPUT_UNLOCK_PIN = 0xffff0001;
    /**
     * System text input for any password/PIN not defined explicitly.
     */
    public static final int APPLICATION_CATEGORY_SYSTEM_INPUT_OTHER_PASSWORD = 0xffff000f;
    /**
     * System text input for voice command confirmation - only the numbers 0 - 9 are allowed
     * for text input.
     */
    public static final int APPLICATION_CATEGORY_SYSTEM_VOICE_COMMAND_CONFIRMATION = 0xffff0010;
    /**
     * Application without any user interface.
     */
    public static final int APPLICATION_CATEGORY_NO_UI = 0xf0000000;
    /**
     * Audio server
     */
    public static final int APPLICATION_CATEGORY_NO_UI_AUDIO_SERVER = 0xf0000001;
    /**
     * Audio client.
     */
    public static final int APPLICATION_CATEGORY_NO_UI_AUDIO_CLIENT = 0xf0000002;
    /**
     * Any voice command engine.
     */
    public static final int APPLICATION_CATEGORY_NO_UI_VOICE_COMMAND_ENGINE = 0xf0000010;
    /**
     * Any application that belongs to the user interface. This category is only used if no more
     * specific category is defined for the application.
     */
    public static final int APPLICATION_CATEGORY_UI = 0x00010000;
    /**
     * Home screen.
     */
    public static final int APPLICATION_CATEGORY_UI_HOME_SCREEN = 0x00010001;
    /**
     * Menu Application that is not home screen but that acts as application listing.
     */
    public static final int APPLICATION_CATEGORY_UI_MENU = 0x00010002;
    /**
     * Notification.
     */
    public static final int APPLICATION_CATEGORY_UI_NOTIFICATION = 0x00010003;
    /**
     * Application listing
     */
    public static final int APPLICATION_CATEGORY_UI_APPLICATION_LISTING = 0x00010004;
    /**
     * Any application or dialog for showing and changing of settings.
     */
    public static final int APPLICATION_CATEGORY_UI_SETTINGS = 0x00010005;
    /**
     * Phone usage.
     */
    public static final int APPLICATION_CATEGORY_PHONE = 0x00020000;
    /**
     * Contact list.
     */
    public static final int APPLICATION_CATEGORY_PHONE_CONTACT_LIST = 0x00020001;
    /**
     * Call log.
     */
    public static final int APPLICATION_CATEGORY_PHONE_CALL_LOG = 0x00020002;
    /**
     * Messaging.
     */
    public static final int APPLICATION_CATEGORY_MESSAGING = 0x00040000;
    /**
     * Short Message Service.
     */
    public static final int APPLICATION_CATEGORY_MESSAGING_SMS = 0x00040001;
    /**
     * Multimedia Message Service.
     */
    public static final int APPLICATION_CATEGORY_MESSAGING_MMS = 0x00040002;
    /**
     * Email.
     */
    public static final int APPLICATION_CATEGORY_MESSAGING_EMAIL = 0x00040003;
    /**
     * Media.
     */
    public static final int APPLICATION_CATEGORY_MEDIA = 0x00030000;
    /**
     * Music player.
     */
    public static final int APPLICATION_CATEGORY_MEDIA_MUSIC = 0x00030001;
    /**
     * Video player.
     */
    public static final int APPLICATION_CATEGORY_MEDIA_VIDEO = 0x00030002;
    /**
     * Gaming application.
     */
    public static final int APPLICATION_CATEGORY_MEDIA_GAMING = 0x00030003;
    /**
     * Image browsing/manipulation/editing.
     */
    public static final int APPLICATION_CATEGORY_MEDIA_IMAGE = 0x00030004;

    /**
     * Browser.
     */
    public static final int APPLICATION_CATEGORY_BROWSER = 0x00060000;
    /**
     * Store for application download and browsing.
     */
    public static final int APPLICATION_CATEGORY_BROWSER_APPLICATION_STORE = 0x00060001;
    /**
     * Productivity.
     */
    public static final int APPLICATION_CATEGORY_PRODUCTIVITY = 0x00070000;
    /**
     * Document viewer
     */
    public static final int APPLICATION_CATEGORY_PRODUCTIVITY_DOCUMENT_VIEWER = 0x00070001;
    /**
     * Document editor.
     */
    public static final int APPLICATION_CATEGORY_PRODUCTIVITY_DOCUMENT_EDITOR = 0x00070002;
    /**
     * Personal Information Management (PIM).
     */
    public static final int APPLICATION_CATEGORY_PIM = 0x000a0000;
    /**
     * Calendar application.
     */
    public static final int APPLICATION_CATEGORY_PIM_CALENDAR = 0x000a0001;
    /**
     * Electronic notes.
     */
    public static final int APPLICATION_CATEGORY_PIM_NOTES = 0x000a0002;
    /**
     * Navigation system.
     */
    public static final int APPLICATION_CATEGORY_NAVIGATION = 0x00050000;
    /**
     * Social networking.
     */
    public static final int APPLICATION_CATEGORY_SOCIAL_NETWORKING = 0x00090000;
    /**
     * Information.
     */
    public static final int APPLICATION_CATEGORY_INFORMATION = 0x00080000;
    /**
     * News application.
     */
    public static final int APPLICATION_CATEGORY_INFORMATION_NEWS = 0x00080001;
    /**
     * Weather forecast information.
     */
    public static final int APPLICATION_CATEGORY_INFORMATION_WEATHER = 0x00080002;
    /**
     * Stock information.
     */
    public static final int APPLICATION_CATEGORY_INFORMATION_STOCKS = 0x00080003;
    /**
     * Travel information.
     */
    public static final int APPLICATION_CATEGORY_INFORMATION_TRAVEL = 0x00080004;
    /**
     * Sports information.
     */
    public static final int APPLICATION_CATEGORY_INFORMATION_SPORTS = 0x00080005;

    /**
     * Clock information.
     */
    public static final int APPLICATION_CATEGORY_INFORMATION_CLOCK = 0x00080006;

    /**
     * Mask selecting the top-level application category.
     */
    public static final int APPLICATION_CATEGORY_MASK = 0xffff0000;

    /**
     * Unknown trust level.
     */
    public static final int TRUST_LEVEL_UNKNOWN = 0x00;
    /**
     * User configuration.
     */
    public static final int TRUST_LEVEL_USER_CONFIGURATION = 0x40;
    /**
     * Self-registered application.
     */
    public static final int TRUST_LEVEL_SELF_REGISTERED_APPLICATION = 0x60;
    /**
     * Registered application.
     */
    public static final int TRUST_LEVEL_REGISTERED_APPLICATION = 0x80;
    /**
     * Application certificate level trust.
     */
    public static final int TRUST_LEVEL_APPLICATION_CERTIFICATE = 0xa0;

    /**
     * Vector based graphics.
     */
    public static final int VISUAL_CONTENT_CATEGORY_GRAPHICS_VECTOR = 0x00000080;

    /**
     * - User Interface (UI).
     */
    public static final int VISUAL_CONTENT_CATEGORY_UI = 0x00000020;
    /**
     * 3d graphics.
     */
    public static final int VISUAL_CONTENT_CATEGORY_GRAPHICS_3D = 0x00000010;
    /**
     * Image.
     */
    public static final int VISUAL_CONTENT_CATEGORY_IMAGE = 0x00000004;
    /**
     * Video.
     */
    public static final int VISUAL_CONTENT_CATEGORY_VIDEO = 0x00000002;
    /**
     * Text.
     */
    public static final int VISUAL_CONTENT_CATEGORY_TEXT = 0x00000001;

    /**
     * - MirrorLink defined.
     */
    public static final int VISUAL_CONTENT_CATEGORY_CAR_MODE = 0x00010000;

    /**
     * Miscellaneous content type not covered by other types.
     */
    public static final int VISUAL_CONTENT_CATEGORY_MISC = 0x80000000;

    // -----------------------------------------------------------------------------
    // Public instance methods
    // -----------------------------------------------------------------------------

    /**
     * Gets application unique ID.
     *
     * @return The unique ID of the application.
     */
    public int getApplicationUniqueId()
    {
        // The ID is returned exactly as passed to the constructor. No setter exists, so the value
        // is fixed for the object's lifetime.
        return this.applicationUniqueId;
    }

    /**
     * Gets application category trust level.
     *
     * @return The trust level associated with the application category of this object.
     */
    public int getApplicationCategoryTrustLevel()
    {
        // The value is not checked against the TRUST_LEVEL_* constants. Callers comparing trust
        // should expect values outside that set.
        return this.applicationCategoryTrustLevel;
    }

    /**
     * Gets content category trust level.
     *
     * @return The trust level associated with the content category of this object.
     */
    public int getContentCategoryTrustLevel()
    {
        // The value is returned unchanged, with no range check.
        return this.contentCategoryTrustLevel;
    }

    /**
     * Gets application category.
     *
     * @return The application category.
     */
    public int getApplicationCategory()
    {
        // The full category is returned, including the subcategory in the low 16 bits. AND it with
        // APPLICATION_CATEGORY_MASK to get the top-level category: 0x00030002 (video) & 0xffff0000
        // gives 0x00030000 (media). APPLICATION_CATEGORY_SYSTEM has the same value as the mask
        // itself.
        return this.applicationCategory;
    }

    /**
     * Gets content category.
     *
     * @return The content category.
     */
    public int getContentCategory()
    {
        // The content category is a bitmask of VISUAL_CONTENT_CATEGORY_* bits, not a single value.
        // For example, TEXT | IMAGE is 0x00000005.
        return this.contentCategory;
    }

    /**
     * Gets content rules followed.
     *
     * @return Content rules followed.
     */
    public int getContentRulesFollowed()
    {
        // The value is returned exactly as passed to the constructor.
        return this.contentRulesFollowed;
    }

    /**
     * Builds a multi-line dump for logging. Each field is shown in hex because categories and
     * trust levels are defined as hex constants.
     */
    public String toString()
    {
        // StringBuffer is synchronized; the buffer is local here, so that only costs a little
        // speed.
        StringBuffer tmp = new StringBuffer();

        tmp.append("VNCContextInformation\n");
        // Integer.toHexString prints no leading zeros and treats negatives as unsigned. 0x00010001
        // prints as "10001", and 0xffff0000 prints as "ffff0000".
        tmp.append("    - applicationUniqueId           = 0x" + Integer.toHexString(applicationUniqueId) + "\n");
        tmp.append("    - applicationCategoryTrustLevel = 0x" + Integer.toHexString(applicationCategoryTrustLevel) + "\n");
        tmp.append("    - contentCategoryTrustLevel     = 0x" + Integer.toHexString(contentCategoryTrustLevel) + "\n");
        tmp.append("    - applicationCategory           = 0x" + Integer.toHexString(applicationCategory) + "\n");
        tmp.append("    - contentCategory               = 0x" + Integer.toHexString(contentCategory) + "\n");
        // The last field has no trailing newline, so the returned string does not end in one.
        tmp.append("    - contentRulesFollowed          = 0x" + Integer.toHexString(contentRulesFollowed));

        // A new string is built on every call; nothing is cached.
        return tmp.toString();
    }

    // -----------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------

    public VNCContextInformation(int applicationUniqueId, int applicationCategoryTrustLevel,
                                 int contentCategoryTrustLevel, int applicationCategory,
                                 int contentCategory, int contentRulesFollowed)
    {
        // Every field is assigned only here, which makes the object immutable once built.
        this.applicationUniqueId = applicationUniqueId;
        this.applicationCategoryTrustLevel = applicationCategoryTrustLevel;
        this.contentCategoryTrustLevel = contentCategoryTrustLevel;
        this.applicationCategory = applicationCategory;
        this.contentCategory = contentCategory;
        // No argument is validated, so undefined category or trust values are kept as given.
        this.contentRulesFollowed = contentRulesFollowed;
    }

    // -----------------------------------------------------------------------------
    // Private member declarations
    // -----------------------------------------------------------------------------

    private int applicationUniqueId;
    /**
     * Holds a TRUST_LEVEL_* value. Those constants increase with trust, from 0x00 up to 0xa0.
     */
    private int applicationCategoryTrustLevel;
    private int contentCategoryTrustLevel;
    /**
     * Upper 16 bits give the top-level category, lower 16 bits the subcategory.
     */
    private int applicationCategory;
    /**
     * Holds OR-ed VISUAL_CONTENT_CATEGORY_* bits.
     */
    private int contentCategory;
    private int contentRulesFollowed;
}
