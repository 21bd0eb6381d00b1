package com.lantarex.viewersdk;

/**
 * Generic listener to notify about events from registered VNC extensions.
 */
public interface VNCExtensionListener
{
    /**
     * Listener callback to notify about extensions that are enabled in
     * the SDK.
     * 
     * @param viewer  viewer instance
     * @param ext     extension that is enabled.
     * @param enabled  indicates if an extension was enabled or disabled.
     */
    public void extensionEnabled(VNCViewer viewer, VNCExtension ext, boolean enabled);
    
    /**
     * Listener callback to notify about message received on a specified
     * VNC extension from remote side.
     * 
     * @param viewer viewer instance
     * @param ext    extension currently enabled 
     * @param data   buffer with message content
     * @param off    offset within the buffer where current message starts.
     * @param len    length of the message
     */
    public void extensionMessageReceived(VNCViewer viewer, VNCExtension ext, byte[] data, int off, int len);
}
