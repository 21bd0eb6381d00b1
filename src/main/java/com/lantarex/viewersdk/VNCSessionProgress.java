package com.lantarex.viewersdk;

/**
 * Defines the list of the possible stages in which
 * a connection to an RFB server can be.
 */
public class VNCSessionProgress
{
    /**
     * Not connected to or listening for a session.
     */
    public static final int NONE = 0; 

    /**
     * Performing a reverse connection, listening for a server.
     */
    public static final int LISTENING = 1 << 8; 

    /**
     * Performing a forward connection, not yet connected to a server.
     */
    public static final int CONNECTING = 3 << 8; 

    /**
     * Performing a hostname lookup.
     */
    public static final int PERFORMING_NAME_LOOKUP = 2 << 8; 

    /**
     * Negotiating connection details for a proxy connection.
     */
    public static final int NEGOTIATING_WITH_PROXY = 4 << 8; 

    /**
     * Negotiating connection details with data relay.
     */
    public static final int NEGOTIATING_WITH_DATA_RELAY = 5 << 8; 

    /**
     * Negotiating connection details with Barry.
     */
    public static final int NEGOTIATING_WITH_BARRY = 5 << 8 | 0x10; 

    /**
     * Negotiating connection details with ADB.
     */
    public static final int NEGOTIATING_WITH_ADB = 5 << 8 | 0x20; 

    /**
     * Waiting for a reversed connection to arrive via daas.
     */
    public static final int WAITING_FOR_VNC_SERVER = 6 << 8; 

    /**
     * Negotiating connection details with a VNC server.
     */
    public static final int NEGOTIATING_WITH_VNC_SERVER = 7 << 8; 

    /**
     * Fetching the skin of the VNC server.
     */
    public static final int FETCHING_SKIN = 8 << 8; 

    /**
     * Performing the MirrorLink hanshake with a VNC server.
     */
    public static final int MIRRORLINK_HANDSHAKE = 9 << 8; 

    /**
     * A VNC session with a server has been fully establisehd and is ongoing.
     */
    public static final int SESSION_ESTABLISHED = 0xf << 12 | 0 << 8; 
}
