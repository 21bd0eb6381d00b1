/*
 * Get, set and presence check for key data kept as a string.
 */
package com.lantarex.viewer.android.session;

@SuppressWarnings("unused")
public interface ViewerKeyStore {
    public String getKeyData();
    public void setKeyData(String keyData);
    public boolean hasKeyData();
}
