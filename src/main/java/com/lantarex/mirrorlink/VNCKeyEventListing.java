package com.lantarex.mirrorlink;

/**
 * Wrapper class for KeyEvent Listing description.
 */
public class VNCKeyEventListing {

    private int[] _events;

    /**
     * Constructor.
     */
    public VNCKeyEventListing(int[] events) {
        // The array reference is stored as given and getEvents returns the same reference. Changes
        // made through either side are visible to the other. toString throws NullPointerException
        // if the array is null.
        this._events = events;
    }

    /**
     * Returns the listing of all keysymbols supported by server.
     *
     * @return list of supported key events
     */
    public int[] getEvents() {
        return _events;
    }

    @Override
    public String toString() {
        StringBuffer tmp = new StringBuffer();
        tmp.append("VNCKeyEventListing\n");
        tmp.append("  - events = {");
        for (int event : _events) {
            tmp.append(event + ", ");
        }
        // Replace the trailing ", " separator with the closing brace
        if (_events.length > 0) {
            // For example, {1, 2, is turned into {1, 2}. The else branch handles an empty array,
            // which produces {}.
            tmp.replace(tmp.length() - 2, tmp.length(), "}\n");
        } else {
            tmp.append("}\n");
        }
        return tmp.toString();
    }

}
