/*
 * Holds a client key symbol and a server key symbol for an event mapping request; the constructor
 * sets both and the getters and toString only read them back.
 */
package com.lantarex.mirrorlink;

/**
 * Wrapper class for VNC Event Mapping Request.
 *
 * @see VNCEventMapping
 */
public class VNCEventMappingRequest {

    /** Request mapping. <br> */
    public static final int     REQUEST_QUERY        = 0x00000000;

    /**
     * Private with no setter, so each instance keeps the pair it was built with.
     */
    private int _clientKeySymbol;
    private int _serverKeySymbol;


    /**
     * Constructor.
     */
    public VNCEventMappingRequest(int clientKeySymbol, int serverKeySymbol) {
        this._clientKeySymbol = clientKeySymbol;
        this._serverKeySymbol = serverKeySymbol;
    }

    @Override
    public String toString() {
        StringBuffer tmp = new StringBuffer();
        tmp.append("VNCEventMappingRequest\n");
        // Both symbols are printed as decimal integers, not hex.
        tmp.append("  - clientKeySymbol = " + _clientKeySymbol + "\n");
        tmp.append("  - serverKeySymbol = " + _serverKeySymbol + "\n");

        return tmp.toString();
    }

    public int getClientKeySymbol() {
        return _clientKeySymbol;
    }

    public int getServerKeySymbol() {
        return _serverKeySymbol;
    }

}
