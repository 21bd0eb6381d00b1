/*
 * Callback through which a checker reports its finished check and result code.
 */
package com.lantarex.viewer.android.license;

public interface LicenseCheckerListener
{
    void licenseCheckComplete(LicenseChecker licenseChecker, int licenseCheckResult);
}
