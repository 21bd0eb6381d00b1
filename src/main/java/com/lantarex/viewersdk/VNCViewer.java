/*
 * Declares the contract for a remote-framebuffer viewer session. Callers attach listeners and
 * context, configure parameters, licences and security types, and start a session with connect or
 * listen. They answer prompts through credentialsResult and verifyServerIdentityResult, then
 * exchange input, clipboard text, framebuffer requests and extension data. Many methods declare
 * VNCException for failures.
 */
package com.lantarex.viewersdk;

import android.graphics.Rect;

import com.lantarex.viewersdk.mirrorlink.VNCAudioBlockingNotification;
import com.lantarex.viewersdk.mirrorlink.VNCDeviceStatus;
import com.lantarex.viewersdk.mirrorlink.VNCFramebufferBlockingNotification;
import com.lantarex.viewersdk.mirrorlink.VNCViewerMirrorLinkListener;

import java.io.InputStream;

/**
 * An interface used to allow the revealing for the implementation
 * of the viewer.
 *
 */
public interface VNCViewer
{
    public int addRemoteFeatureCheck(int[] ids, VNCRemoteFeatureCheckListener listener) throws VNCException;
    public void credentialsResult(int ret,
            String username, String password);
    public void verifyServerIdentityResult(boolean accept);
    public void connect(String vncServerEndpoint);
    /**
     * Only the string variant below declares VNCException, so callers of this int variant get no
     * checked failure signal.
     */
    public int getProperty(int identifier);
    public Object getContext();
    public String getPropertyString(int identifier) throws VNCException;
    public String getParameter(String key) throws VNCException;
    public void setContext(Object context);
    public void setMirrorLinkListener(VNCViewerMirrorLinkListener listener);
    public void setListener(VNCViewerListener listener);
    public VNCViewerFrameBuffer getFrameBuffer();
    public void destroy();
    public void processCommandString(String aTransportType) throws VNCException;
    public void setPixelFormat(VNCPixelFormat format);
    public String[] getParameters();
    public void listen(int portNumber);
    public void frameBufferRendered();
    public void enableDisplayUpdates(boolean acceptUpdates);
    public void setParameter(String key, String val) throws VNCException;
    public void setParameter(String key, int val) throws VNCException;
    public void reset();
    public VNCExtension registerExtension(String code,
                                                      VNCExtensionListener extensionListener) throws VNCException;
    /**
     * Only the length bytes of data starting at offset form the message, so one buffer can carry
     * several payloads.
     */
    public void sendExtensionMessage(VNCExtension extension,
                                                 byte[] data, int offset, int length) throws VNCException;
    public boolean localFeatureCheck(int[] ids) throws VNCException;
    public void setBearerConfiguration(String key, String val) throws VNCException;
    public byte[] addLicense(InputStream inputStream) throws VNCException;
    public void addLicenseFeature(int id, byte[] signature) throws VNCException;
    public void provideLicenseFeature(int id) throws VNCException;
    /**
     * As in an RFB FramebufferUpdateRequest, incremental true asks only for changed areas of the
     * rectangle, and false asks for all of it.
     */
    public void frameBufferUpdateRequest(int x, int y, int width, int height,
                                                     boolean incremental);
    public void frameBufferUpdateCancel(int x, int y, int width, int height);
    public void sendFramebufferBlockingNotification(Rect region, VNCFramebufferBlockingNotification state) throws VNCException;
    public void sendDeviceStatusRequest(VNCDeviceStatus status) throws VNCException;
    public void sendAudioBlockingNotification(VNCAudioBlockingNotification notification) throws VNCException;
    public void setFrameBufferAlphaMask(int alpha, int color) throws VNCException;
    public void setServerSideScaling(int width, int height, boolean preserveAspectRatio) throws VNCException;
    /**
     * Takes codes such as VNCSecurityType.RA2 (5) or NONE (1); the int type does not limit values
     * to those constants.
     */
    public void setSecurityTypes(int[] types);
    /**
     * As in an RFB KeyEvent, keySym is an X keysym, down true is a press and false a release.
     */
    public void sendKeyEvent(boolean down, int keySym);
    public void sendDeviceKeyEvent(boolean down, int keySym, boolean virtual);
    public void sendDeviceKeyOrKeyEvent(boolean down, int keySym);
    /**
     * As in an RFB PointerEvent, buttonMask holds one bit per button, with bit 0 for the left
     * button.
     */
    public void sendPointerEvent(int buttonMask, int x, int y);
    public void sendClientCutText(String text);
}
