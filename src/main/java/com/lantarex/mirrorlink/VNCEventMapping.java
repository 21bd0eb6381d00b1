package com.lantarex.mirrorlink;

/**
 * Wrapper class for VNC Event Mapping.
 *
 * @see VNCEventMappingRequest
 */
public class VNCEventMapping {

    /** Key is not mapped. <br> */
    public static final int NOT_MAPPED      = 0x00000000;

    /**
     * NOT_MAPPED (0) in either key symbol field is the value that marks a key as unmapped.
     */
    private int _clientKeySymbol;
    private int _serverKeySymbol;

    /**
     * Constructor.
     */
    public VNCEventMapping (int clientKeySymbol, int serverKeySymbol) {
        this._clientKeySymbol = clientKeySymbol;
        this._serverKeySymbol = serverKeySymbol;
    }

    /**
     * Returns client's keysymbol.
     *
     * @return client keysymbol
     */
    public int getClientKeySymbol() {
        return _clientKeySymbol;
    }

    /**
     * Returns server's keysymbol.
     *
     * @return server keysymbol
     */
    public int getServerKeySymbol() {
        return _serverKeySymbol;
    }

    @Override
    public String toString() {
        StringBuffer tmp = new StringBuffer();
        tmp.append("VNCEventMapping\n");
        // Key symbols are printed in decimal, unlike the hex fields in the other wrappers.
        tmp.append("  - clientKeySymbol = " + _clientKeySymbol + "\n");
        tmp.append("  - serverKeySymbol = " + _serverKeySymbol + "\n");

        return tmp.toString();
    }

}
