package com.lantarex.viewersdk;

/**
 * The VNCViewerSDK class is a collection of static methods that can be used to
 * get information about the SDK or to perform non-connection specific actions.
 */
public class VNCViewerSDK
{
    /**
     * Holds the result of nativeInitSDK from the static initializer. A non-zero value means
     * initialization failed, and viewerCreate refuses to create viewers while it is set.
     */
    private static int mError = 0;

    /**
     * Runs once, on first use of the class. If a library cannot be loaded, System.loadLibrary
     * throws an error here instead of setting mError.
     */
    static
    {
        // Attempt to load the vncviewersdk library.
        System.loadLibrary("vncviewersdk");
        // The JNI library is loaded after the SDK library, which it presumably links against; keep
        // this order.
        System.loadLibrary("vncviewerjni");

        // Initialize the SDK.
        mError = nativeInitSDK();
    }

    /**
     * Return a VNCViewer based on an application-supplied frame buffer.
     *
     * @param frameBuffer
     *        Initial frame buffer to use for the viewer.
     *
     * @return Initialized object
     *
     * @throws VNCException if the SDK failed to initialize or the viewer
     * could not be created for the frame buffer.
     */
    public static VNCViewer viewerCreate(VNCViewerFrameBuffer frameBuffer) throws VNCException
    {
        // If the library was not loaded successfully then throw.
        if (mError != 0)
        {
            // Reports the initialization error code, so every later creation attempt fails the
            // same way.
            throw new VNCException(mError);
        }

        // The frame buffer must already hold a live native handle. A destroyed buffer passes 0 to
        // native code.
        final long object = nativeViewerCreate(frameBuffer.getObject());

        // If the native object handle is 0 then throw.
        if (object == 0)
        {
            // A zero handle means native creation failed. Error code 27 is raised for this case.
            throw new VNCException(27);
        }

        // The wrapper takes ownership of the returned native handle.
        return new VNCViewerImpl(object);
    }

   /**
    * Generate an RSA signing key-pair.
    *
    * @param size The size of the key to generate.
    *
    * @return The generated key-pair.
    */
    public static String generateRSAKeys(int size)
    {
        return nativeGenerateRSAKeys(size);
    }

    /**
     * Converts a special key to an X key symbol.
     *
     * @param specialKey The special key to convert.
     *
     * @return The equivalent X key symbol.
     */
    public static int specialKeyToXKeySymbol(int specialKey)
    {
        return nativeSpecialKeyToXKeySymbol(specialKey);
    }

    /**
     * Converts a unicode character to an X key symbol.
     *
     * @param unicodeCharacter The unicode value to convert.
     *
     * @return The equivalent X key symbol.
     */
    public static int unicodeToXKeySymbol(int unicodeCharacter)
    {
        return nativeUnicodeToXKeySymbol(unicodeCharacter);
    }

    /**
     * Converts an X key symbol to a special key.
     *
     * @param xKeySymbol The X key symbol to convert to a special key.
     *
     * @return The equivalent special key.
     */
    public static int xKeySymbolToSpecialKey(int xKeySymbol)
    {
        return nativeXKeySymbolToSpecialKey(xKeySymbol);
    }

    /**
     * Converts an X key symbol to a unicode character.
     *
     * @param xKeySymbol The X key symbol to convert to a unicode character.
     *
     * @return The equivalent unicode character.
     */
    public static int xKeySymbolToUnicode(int xKeySymbol)
    {
        return nativeXKeySymbolToUnicode(xKeySymbol);
    }

    /**
     * Convert an encoding value to its english language representation.
     *
     * @param encoding The value representing the encoding.
     *
     * @return The english language representation of the encoding.
     */
    public static String getEncodingName(int encoding)
    {
        return nativeGetEncodingName(encoding);
    }

    /**
     * Convert an error value to its english language representation.
     *
     * @param error The value representing the error.
     *
     * @return The english language representation of the error.
     */
    public static String getErrorName(int error)
    {
        return nativeGetErrorName(error);
    }

    private static native int nativeInitSDK();

    private static native long nativeViewerCreate(long frameBufferObject);

    private static native String nativeGenerateRSAKeys(int size);

    private static native int nativeSpecialKeyToXKeySymbol(int specialKey);

    private static native int nativeUnicodeToXKeySymbol(int unicodeCharacter);

    private static native int nativeXKeySymbolToSpecialKey(int xKeySymbol);

    private static native int nativeXKeySymbolToUnicode(int xKeySymbol);

    private static native String nativeGetEncodingName(int encoding);

    private static native String nativeGetErrorName(int error);
}
