/*
 * Wraps a native viewer object, held as a long handle in mObject, behind the VNCViewer interface.
 * Calls from the application are forwarded to native methods along with that handle. Native code
 * calls back into the public and private *Callback methods on this instance, and those forward to
 * mListener or mlListener when one is set. Remote feature checks and extensions are kept in
 * Hashtables keyed by ids or handles that the native side returns, so later callbacks can find
 * their listener. The static block loads the libraries and runs initIDs before any instance
 * exists, and destroy releases the handle.
 */
package com.lantarex.viewersdk;

import android.graphics.Rect;

import com.lantarex.viewersdk.mirrorlink.VNCAudioBlockingNotification;
import com.lantarex.viewersdk.mirrorlink.VNCClientDisplayConfiguration;
import com.lantarex.viewersdk.mirrorlink.VNCClientEventConfiguration;
import com.lantarex.viewersdk.mirrorlink.VNCContextInformation;
import com.lantarex.viewersdk.mirrorlink.VNCDeviceStatus;
import com.lantarex.viewersdk.mirrorlink.VNCFramebufferBlockingNotification;
import com.lantarex.viewersdk.mirrorlink.VNCServerDisplayConfiguration;
import com.lantarex.viewersdk.mirrorlink.VNCServerEventConfiguration;
import com.lantarex.viewersdk.mirrorlink.VNCViewerMirrorLinkListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Implementation of the LantaRex Viewer SDK API. See {@link VNCViewer} for
 * documentation.
 * 
 */
public class VNCViewerImpl implements VNCViewer {
    
    private static final int MAX_EXTENSIONS = 20;
    private static final int MAX_EXTENSION_MESSAGE_SIZE = 4096;

    /**
     * Takes the native handle as given and registers this instance as the target for native
     * callbacks. Callbacks that arrive before setListener or setMirrorLinkListener is called find
     * a null listener and are dropped.
     */
    protected VNCViewerImpl(long obj) {

        mObject = obj;
        nativeSetCallbackObject(mObject, this);
    }

    // VNCViewer methods
    @Override
    public void setListener(VNCViewerListener listener) {
        // Null is allowed: each callback reads this field anew and does nothing while it is null,
        // so listeners can be swapped or removed at any time.
        mListener = listener;
    }
    
    @Override
    public void setMirrorLinkListener(VNCViewerMirrorLinkListener listener) {
        // Receives the context, device status and display/event configuration callbacks,
        // separately from mListener, with the same null handling.
        mlListener = listener;
    }

    @Override
    public VNCViewerFrameBuffer getFrameBuffer() {
        return mFrameBuffer;
    }

    @Override
    public void setContext(Object context) {
        mContext = context;
    }

    @Override
    public Object getContext() {
        return mContext;
    }

    @Override
    public void setParameter(String name, String value) throws VNCException {
        nativeSetParameter(mObject, name, value);
    }

    @Override
    public void setParameter(String name, int value) throws VNCException {
        // The int is passed as its decimal string, so 30 becomes "30" and both overloads reach the
        // same native setter.
        nativeSetParameter(mObject, name, Integer.toString(value));
    }

    @Override
    public void setSecurityTypes(int[] secTypes) {
        nativeSetSecurityTypes(mObject, secTypes);
    }

    @Override
    public String[] getParameters() {
        return nativeGetParameters(mObject);
    }

    // Methods called from native code via callback
    public void cursorUpdateCallback(ByteBuffer pixels, int pitch, int width,
            int height, int hotX, int hotY) {
        // With no listener the buffer is neither limited nor wrapped.
        if (mListener == null)
            return;

        // Limits the buffer to exactly the rows of the cursor image, taking pitch as the row
        // stride in bytes, e.g. pitch 128 and height 32 give a limit of 4096.
        pixels.limit(pitch * height);

        final VNCCursor newCursor = new VNCCursor(pixels, pitch, width, height, hotX, hotY);
         mListener.cursorUpdate(newCursor);
    }

    @Override
    public void processCommandString(String cmd) throws VNCException {
        nativeProcessCommandString(mObject, cmd);
    }

    @Override
    public void credentialsResult(int status, String username, String password) {
        nativeCredentialsResult(mObject, status, username, password);
    }

    @Override
    public void setServerSideScaling(int width, int height, boolean preserveAspectRatio) throws VNCException {
        nativeSetServerSideScaling(mObject, width, height, preserveAspectRatio);
    }
    
    @Override
    public void setFrameBufferAlphaMask(int alphaMax, int alphaShift) throws VNCException {
        // The native call reports failure as a status code instead of throwing.
        int status = nativeSetFrameBufferAlphaMask(mObject, alphaMax, alphaShift);
        // Zero means success; any other value is raised as a VNCException that carries that code.
        if (status != 0)
            throw new VNCException(status);
    }

    public int errorCallback(int code) {
        // The listener's answer is handed back to native code, and 0 is returned when no listener
        // is set.
        return mListener != null ? mListener.error(code) : 0;
    }

    public void logCallback(String level, int x, String msg) {
        if (mListener != null)
            mListener.log(level, x, msg);
    }

    public void performanceResultCallback(String results) {
        if (mListener != null)
            mListener.performanceResult(results);
    }

    public void serverInitCallback(int width, int height, String name, int npfDepth, int npfBitsPerPixel, boolean npfBigEndianFlag, boolean npfTrueColorFlag, int npfRedShift, int npfGreenShift, int npfBlueShift, int npfRedMax, int npfGreenMax, int npfBlueMax) {

        if (mListener == null)
            return;

        // Native code passes the pixel format as flat values, and the chained setters rebuild one
        // VNCPixelFormat from them before the listener sees it.
        VNCPixelFormat npf = new VNCPixelFormat().setDepth(npfDepth).setBitsPerPixel(npfBitsPerPixel).setBigEndianFlag(npfBigEndianFlag).setTrueColorFlag(npfTrueColorFlag).setRedShift(npfRedShift).setGreenShift(npfGreenShift).setBlueShift(npfBlueShift).setRedMax(npfRedMax).setGreenMax(npfGreenMax).setBlueMax(npfBlueMax);

        mListener.serverInit(width, height, name, npf);
    }

    public void desktopResizeCallback(int width, int height) {
        if (mListener != null)
            mListener.desktopResize(width, height);
    }

    public void frameBufferUpdateStartCallback() {
        if (mListener != null)
            mListener.frameBufferUpdateStart();
    }

    public void frameBufferUpdateEndExCallback(Rect[] rectsToUpdate) {
        if (mListener != null)
            mListener.frameBufferUpdateEndEx(rectsToUpdate);
    }

    public void credentialsCallback(boolean requireUsername, boolean requirePassword) {
        if (mListener != null)
            mListener.credentials(requireUsername, requirePassword);
    }

    public void sessionProgressCallback(int value) {
        if (mListener != null) {
            mListener.sessionProgress(value);
        }
    }
    
    public void serverCutTextCallback(String text) {
        if (mListener != null) {
            mListener.serverCutText(text);
        }
    }
    
    public void validatePasswordCallback(String text) {
        if (mListener != null) {
            mListener.validatePassword(text);
        }
    }

    @Override
    public void sendDeviceStatusRequest(VNCDeviceStatus deviceStatus) throws VNCException {
        nativeSendDeviceStatusRequest(mObject, deviceStatus);
    }

    @Override
    public void sendFramebufferBlockingNotification(Rect region,
            VNCFramebufferBlockingNotification framebufferBlockingNotification)
                    throws VNCException {
        nativeSendFramebufferBlockingNotification(mObject, region, framebufferBlockingNotification);
    }

    @Override
    public void sendAudioBlockingNotification(
            VNCAudioBlockingNotification audioBlockingNotification) throws VNCException {
        nativeSendAudioBlockingNotification(mObject, audioBlockingNotification);
    }

    public void contextInformationCallback(Rect region, VNCContextInformation contextInformation) {
        if (mlListener != null) {
            mlListener.contextInformation(region, contextInformation);
        }
    }

    public void deviceStatusCallback(VNCDeviceStatus deviceStatus) {
        if (mlListener != null) {
            mlListener.deviceStatus(deviceStatus);
        }
    }

    public void serverDisplayConfigurationCallback(VNCServerDisplayConfiguration serverDisplayConfiguration, VNCClientDisplayConfiguration oldConfiguration) {
        if (mlListener != null) {
            mlListener.serverDisplayConfiguration(serverDisplayConfiguration, oldConfiguration);
        }
    }

    public void serverEventConfigurationCallback(VNCServerEventConfiguration serverEventConfiguration, VNCClientEventConfiguration oldConfiguration, VNCDeviceStatus pendingUpdate) {
        if (mlListener != null) {
            mlListener.serverEventConfiguration(serverEventConfiguration, oldConfiguration, pendingUpdate);
        }
    }

    // VNCViewer methods
    @Override
    public void sendPointerEvent(int buttonMask, int x, int y) {
        nativeSendPointerEvent(mObject, buttonMask, x, y);
    }

    @Override
    public void sendKeyEvent(boolean down, int key) {
        // The native side takes the key state as an int, so true is sent as 1 and false as 0.
        nativeSendKeyEvent(mObject, down ? 1 : 0, key);
    }
    
    @Override
    public void sendDeviceKeyEvent(boolean fromKnob, int key, boolean longPress) {
        nativeSendDeviceKeyEvent(mObject, fromKnob, key, longPress);
    }
    
    @Override
    public void sendDeviceKeyOrKeyEvent(boolean down, int key) {
        // Same boolean-to-int mapping as sendKeyEvent.
        nativeSendDeviceKeyOrKeyEvent(mObject, down ? 1 : 0, key);
    }
    
    /**
     * Sends the char as a key code with a press followed by a release, e.g. 'a' sends key 97 down
     * and then key 97 up.
     */
    public void sendChar(char c) {
        sendKeyEvent(true, c);
        sendKeyEvent(false, c);
    }

    @Override
    public int getProperty(int property) {
        return nativeGetProperty(mObject, property);
    }
    
    public boolean getPropertyBoolean(int property) {
        // Reads the same integer property as getProperty and treats any nonzero value as true.
        return nativeGetProperty(mObject, property) != 0;
    }
    
    @Override
    public String getPropertyString(int property) throws VNCException {
        return nativeGetPropertyString(mObject, property);
    }
    
    @Override
    public String getParameter(String name) throws VNCException {
        return nativeGetParameter(mObject, name);
    }
    
    @Override
    public void sendClientCutText(String text) {
        nativeSendClientCutText(mObject, text);
    }
    
    @Override
    public void setPixelFormat(VNCPixelFormat pixelFormat) {
        // pixelFormat must not be null; its ten fields are passed to native code in the same order
        // nativeSetPixelFormat declares.
        nativeSetPixelFormat(mObject, 
                pixelFormat.getDepth(),
                pixelFormat.getBitsPerPixel(),
                pixelFormat.getBigEndianFlag(),
                pixelFormat.getTrueColorFlag(),
                pixelFormat.getRedShift(),
                pixelFormat.getGreenShift(),
                pixelFormat.getBlueShift(),
                pixelFormat.getRedMax(),
                pixelFormat.getGreenMax(),
                pixelFormat.getBlueMax()
                );
    }
    
    @Override
    public void enableDisplayUpdates(boolean enable) {
        nativeEnableDisplayUpdates(mObject, enable);
    }
    
    public void validatePasswordResult(boolean valid) {
        nativeValidatePasswordResult(mObject, valid);
    }
    
    @Override
    public void verifyServerIdentityResult(boolean ok) {
        nativeVerifyServerIdentityResult(mObject, ok);
    }
    
    @Override
    public void connect(String serverName) {
        nativeConnect(mObject, serverName);
    }
    
    @Override
    public void listen(int port) {
        nativeListen(mObject, port);
    }
    
    @Override
    public void frameBufferUpdateRequest(int x, int y, int width, int height, boolean incremental) {
        nativeFrameBufferUpdateRequest(mObject, x, y, width, height, incremental);
    }
    
    @Override
    public void frameBufferUpdateCancel(int x, int y, int width, int height) {
        nativeFrameBufferUpdateCancel(mObject, x, y, width, height);
    }

    @Override
    public void frameBufferRendered() {
        nativeFrameBufferRendered(mObject);
    }

    public void verifyServerIdentityCallback() {
    	if (mListener != null)
    		mListener.verifyServerIdentity();
    }
    
    @Override
    public byte[] addLicense(InputStream stream) throws VNCException {
        try {
            // The license text is decoded as UTF-8 whatever the platform default charset is.
            Reader reader = new InputStreamReader(stream, "UTF-8");
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[512];
            int read;
            // Reads in 512-char chunks until read returns -1 at end of stream, so a license of any
            // length is gathered in full before the native call.
            while( (read = reader.read(buffer, 0, buffer.length)) > 0){
                builder.append(buffer, 0, read);
            }
            // Out-parameter: native code fills these 16 bytes, and the same array is returned to
            // the caller.
            byte[] serialNumber = new byte[16];
            nativeAddLicense(mObject, builder.toString(), serialNumber);
            return serialNumber;
        } catch (UnsupportedEncodingException e) {
            // Both the encoding failure and a read failure below are reported with the same error
            // code, 41.
            throw new VNCException(41);
        } catch (IOException e) {
            throw new VNCException(41);
        }
    }

    @Override
    public boolean localFeatureCheck(int[] features) throws VNCException {
        return nativeLocalFeatureCheck(mObject, features);
    }

    @Override
    public void addLicenseFeature(int feature, byte[] key) throws VNCException {
        nativeAddLicenseFeature(mObject, feature, key);
    }

    @Override
    public void provideLicenseFeature(int feature) throws VNCException {
        nativeProvideLicenseFeature(mObject, feature);
    }

    @Override
    public int addRemoteFeatureCheck(int[] features, VNCRemoteFeatureCheckListener listener) throws VNCException {
        // The id comes from native code and becomes the key under which the result callbacks find
        // the listener.
        int id = nativeAddRemoteFeatureCheck(mObject, features);
        // A repeated id replaces the earlier listener, and Hashtable refuses a null listener with
        // a NullPointerException.
        mRemoteFeatureCheckListeners.put(id, listener);
        return id;
    }
    
    @Override
    public void setBearerConfiguration(String bearerName, String parameters) throws VNCException {
        nativeSetBearerConfiguration(mObject, bearerName, parameters);
    }
    
    @Override
    public VNCExtension registerExtension(String name, VNCExtensionListener listener) throws VNCException{
        // The name and listener are set before native registration, and the entry is stored only
        // after nativeRegisterExtension returns, so a native failure leaves nothing in
        // mExtensions.
        VNCExtensionImpl handle = new VNCExtensionImpl();
        handle.name = name;
        handle.handler = listener;
        handle.nativeHandle = nativeRegisterExtension(mObject, handle.name);
        // Keyed by the native handle, because the extension callbacks identify the extension only
        // by that value.
        mExtensions.put(handle.nativeHandle, handle);
        return handle;
    }
    
    @Override
    public void sendExtensionMessage(VNCExtension extension, byte[] sendBuffer,
            int offset, int length) throws VNCException {
        VNCExtensionImpl source = (VNCExtensionImpl)extension;
        // Until extensionEnabledCallback marks the extension enabled, messages are discarded
        // without error.
        if(source.enabled){
            nativeSendExtensionMessage(mObject, source.nativeHandle, sendBuffer, offset, length);
        }
    }
    
    /**
     * Per-extension record that ties the native handle to its listener and to the enabled flag
     * that sendExtensionMessage checks.
     */
    private class VNCExtensionImpl implements VNCExtension{
        String name;
        long nativeHandle;
        VNCExtensionListener handler;
        /**
         * Starts false and is changed only by extensionEnabledCallback.
         */
        boolean enabled = false;
    }
    
    /**
     * Called by native code with the handle returned at registration.
     */
    private void extensionEnabledCallback(long handler, boolean enabled){
        VNCExtensionImpl impl = mExtensions.get(handler);
        VNCExtensionListener listener = impl.handler;
        // The flag is updated before the listener runs, so a listener that sends a message in
        // response to being enabled is not blocked.
        impl.enabled = enabled;
        listener.extensionEnabled(this, impl, enabled);
    }
    
    private void extensionMessageReceivedCallback(long handler, byte[] message){
        VNCExtensionImpl impl = mExtensions.get(handler);
        VNCExtensionListener listener = impl.handler;
        // The whole received array is passed as offset 0 and length message.length.
        listener.extensionMessageReceived(this, impl, message, 0, message.length);
    }

    /**
     * This and the other create* methods only pass their arguments to the constructor of the
     * matching MirrorLink value type, giving callers one place to build these objects.
     */
    public VNCDeviceStatus createDeviceStatus(int supportBitmapForParsing) {
        return new VNCDeviceStatus(supportBitmapForParsing);
    }

    public VNCFramebufferBlockingNotification createFramebufferBlockingNotification(
            int reason, int contentCategory) {
        return new VNCFramebufferBlockingNotification(reason, contentCategory);
    }

    public VNCAudioBlockingNotification createAudioBlockingNotification(int reason,
            int contentCategory) {
        return new VNCAudioBlockingNotification(reason, contentCategory);
    }

    public VNCContextInformation createContextInformation(
            int applicationUniqueID, int applicationCategory,
            int applicationCategoryTrustLevel, int contentCategory,
            int contentCategoryTrustLevel, int contentCategorySupport) {
        return new VNCContextInformation(applicationUniqueID, applicationCategory,
                applicationCategoryTrustLevel, contentCategory, contentCategoryTrustLevel,
                contentCategorySupport);
    }

    public VNCServerDisplayConfiguration createServerDisplayConfiguration(
            int serverProtocolMajorVersion, int serverProtocolMinorVersion,
            int serverDisplayWidthPixels, int serverDisplayHeightPixels,
            int serverDisplayWidthMillimeters, int serverDisplayHeightMillimeters) {
        return new VNCServerDisplayConfiguration(serverProtocolMajorVersion, serverProtocolMinorVersion,
                serverDisplayWidthPixels, serverDisplayHeightPixels,
                serverDisplayWidthMillimeters, serverDisplayHeightMillimeters);
    }

    public VNCClientDisplayConfiguration createClientDisplayConfiguration(
            int clientProtocolMajorVersion, int clientProtocolMinorVersion,
            int framebufferConfiguration,
            int clientDisplayWidthPixels, int clientDisplayHeightPixels,
            int clientDisplayWidthMillimeters, int clientDisplayHeightMillimeters,
            int clientDistanceFromUserMillimeters) {
        return new VNCClientDisplayConfiguration(clientProtocolMajorVersion, clientProtocolMinorVersion,
                framebufferConfiguration, clientDisplayWidthPixels, clientDisplayHeightPixels,
                clientDisplayWidthMillimeters, clientDisplayHeightMillimeters,
                clientDistanceFromUserMillimeters);
    }

    public VNCServerEventConfiguration createServerEventConfiguration(
            String keyboardLanguage, String keyboardCountry, String uiLanguage,
            String uiCountry, int knobKeysSupport, int deviceKeySupport,
            int multimediaKeySupport, int miscellaneousKeySupport,
            int serverPointerSupport) {
        return new VNCServerEventConfiguration(keyboardLanguage, keyboardCountry, uiLanguage,
                uiCountry, knobKeysSupport, deviceKeySupport, multimediaKeySupport,
                miscellaneousKeySupport, serverPointerSupport);
    }

    public VNCClientEventConfiguration createClientEventConfiguration(
            String keyboardLanguage, String keyboardCountry, String uiLanguage,
            String uiCountry, int knobKeysSupport, int deviceKeySupport,
            int multimediaKeySupport, int miscellaneousKeySupport,
            int serverPointerSupport) {
        return new VNCClientEventConfiguration(keyboardLanguage, keyboardCountry, uiLanguage,
                uiCountry, knobKeysSupport, deviceKeySupport, multimediaKeySupport,
                miscellaneousKeySupport, serverPointerSupport);
    }

    public void remoteFeatureCheckSucceededCallback(int id, int serial) {
        // The id is the one returned by addRemoteFeatureCheck; an id with no listener is ignored,
        // and entries stay in the table after a result.
        VNCRemoteFeatureCheckListener listener = mRemoteFeatureCheckListeners.get(id);
        if (listener != null)
            listener.remoteFeatureCheckSucceeded(this, id, serial);
    }

    /**
     * The listener's boolean is returned to native code as 1 for true and 0 for false, and 0 is
     * returned when no listener is found.
     */
    public int remoteFeatureCheckFailedCallback(int id) {
        VNCRemoteFeatureCheckListener listener = mRemoteFeatureCheckListeners.get(id);
        if (listener != null)
            return listener.remoteFeatureCheckFailed(this, id) ? 1 : 0;
        return 0;
    }

    @Override
    public void reset() {
        nativeReset(mObject);
    }

    @Override
    public synchronized void destroy() {
        // The native object is released first and the handle is then cleared. The method is
        // synchronized so that a call from the application and one from finalize do not run at the
        // same time.
        nativeDestroy(mObject);
        mObject = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native viewer when the garbage collector reclaims an instance the
        // application did not destroy itself.
        destroy();
    }

    // === fields ===

    private long mObject;

    private VNCViewerFrameBuffer mFrameBuffer;

    private VNCViewerListener mListener;
    
    private VNCViewerMirrorLinkListener mlListener;
    
    private Object mContext;

    /**
     * Maps each remote feature check id to its listener; Hashtable synchronizes each call, since
     * callbacks may run on a thread other than the one that added the entry.
     */
    private final Hashtable<Integer, VNCRemoteFeatureCheckListener> mRemoteFeatureCheckListeners = new Hashtable<Integer, VNCRemoteFeatureCheckListener>();
    
    /**
     * Maps each native extension handle to its record for the extension callbacks.
     */
    private Hashtable<Long, VNCExtensionImpl> mExtensions = new Hashtable<Long, VNCExtensionImpl>();
    
    private Pattern mValidChars = Pattern.compile("[A-Za-z0-9._]*");
    
    // === native methods ===

    static {
        // The SDK library is loaded before the JNI bridge, which uses it.
        System.loadLibrary("vncviewersdk");
        System.loadLibrary("vncviewerjni");

        
        // Runs once per class load, after both libraries are loaded and before any instance can be
        // built.
        initIDs();
    }

    private static native void initIDs();
    
    private static native int nativeSetCallbackObject(long object, Object jcbobject);

    private static native void nativeSetPixelFormat(long object, int depth,
            int bitsPerPixel, boolean bigEndianFlag, boolean trueColorFlag,
            int redShift, int greenShift, int blueShift, int redMax,
            int greenMax, int blueMax);
    
    private static native void nativeEnableDisplayUpdates(long object, boolean enable);

    private static native void nativeConnect(long object, String server);

    private static native void nativeListen(long object, int port);

    private static native void nativeFrameBufferUpdateRequest(long object, int x, int y, int width, int height, boolean incremental);
    
    private static native void nativeFrameBufferUpdateCancel(long object, int x, int y, int width, int height);

    private static native void nativeFrameBufferRendered(long object);

    private static native void nativeDestroy(long object);
    
    private native void nativeSetServerSideScaling(long object, int width, int height, boolean preserveAspectRatio) throws VNCException;
    
    private static native int nativeSetFrameBufferAlphaMask(long object, int alphaMax, int alphaShift);

    private static native String[] nativeGetParameters(long object);
    
    private static native void nativeSetBearerConfiguration(long object, String name, String configuration);
    
    private native long nativeRegisterExtension(long object, String name) throws VNCException;
    
    private native void nativeSendExtensionMessage(long object, long handle, byte[] sendBuffer, int offset, int length) throws VNCException;

    private static native void nativeSetSecurityTypes(long object,
            int[] secTypes);
    
    private static native int nativeSetParameter(long object, String name, String value);
    
    private static native void nativeProcessCommandString(long object, String value) throws VNCException;
    
    private static native void nativeCredentialsResult(long object, int status, String username, String password);
    
    private static native int nativeSendPointerEvent(long object, int buttonMask, int x, int y);
    
    private static native void nativeSendKeyEvent(long object, int down, int key);
    
    private static native void nativeSendDeviceKeyEvent(long object, boolean fromKnob, int key, boolean longPress);
    
    private static native void nativeSendDeviceKeyOrKeyEvent(long object, int down, int key);

    private static native int nativeGetProperty(long object, int property);

    private static native String nativeGetPropertyString(long object, int property) throws VNCException;
    
    private static native String nativeGetParameter(long object, String name) throws VNCException;
    
    private static native void nativeSendClientCutText(long object, String text);

    private static native void nativeValidatePasswordResult(long object, boolean valid);

    private static native void nativeVerifyServerIdentityResult(long object, boolean ok);
    
    private static native void nativeSendDeviceStatusRequest(long object, VNCDeviceStatus deviceStatus) throws VNCException;
    
    private static native void nativeSendFramebufferBlockingNotification(long object, Rect region, VNCFramebufferBlockingNotification framebufferBlockingNotification) throws VNCException;
    
    private static native void nativeSendAudioBlockingNotification(long object, VNCAudioBlockingNotification audioBlockingNotification) throws VNCException;

    private static native void nativeAddLicense(long object, String stream, byte[] serialNumber);

    private static native boolean nativeLocalFeatureCheck(long object, int[] features);

    private static native void nativeAddLicenseFeature(long object, int feature, byte[] key);

    private static native void nativeProvideLicenseFeature(long object, int feature);

    private static native int nativeAddRemoteFeatureCheck(long object, int[] features);

    private static native void nativeReset(long object);
}
