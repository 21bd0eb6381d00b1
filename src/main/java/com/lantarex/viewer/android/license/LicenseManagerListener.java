/*
 * Callback through which a license manager reports a finished check's integer result.
 */
package com.lantarex.viewer.android.license;

public interface LicenseManagerListener
{
    void onLicenseCheckComplete(LicenseManager manager, int result);
}
