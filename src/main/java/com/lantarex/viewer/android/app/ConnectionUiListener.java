/*
 * Callback interface for pushing status text, security notices, disconnects, credentials to save
 * and refresh requests to the UI.
 */
package com.lantarex.viewer.android.app;

public interface ConnectionUiListener {
    public void updateStatus(String status);

    public void showSecurityNotice(SecurityNotice notice);

    public void onDisconnect();

    public void saveCredentials(String userName, String password);

    public void refresh();
}
