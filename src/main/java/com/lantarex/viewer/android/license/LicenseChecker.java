/*
 * Contract shared by the license checkers: checkLicense starts a check whose outcome arrives
 * through LicenseCheckerListener as one of the LICENSE_CHECK codes. After that, type, response and
 * rating support can be read.
 */
package com.lantarex.viewer.android.license;

public interface LicenseChecker
{
    int TYPE_UNKNOWN = -1;

    int LICENSE_CHECK_UNKNOWN = -1;
    int LICENSE_CHECK_PASS = 0;
    int LICENSE_CHECK_FAIL = 1;
    int LICENSE_CHECK_ERROR = 2;
    int LICENSE_CHECK_NEW_KEY = 3;
    int LICENSE_CHECK_NOT_SUPPORTED = 4;

    int RESPONSE_ERROR_UNKNOWN = -1;
    int RESPONSE_ERROR_NONE = 0;

    LicenseChecker checkLicense();

    void setLicenseKey(String licenseKey);

    void onDestroy();

    int getLicenseType();

    int getLicenseResponse();

    boolean getSupportsRating();
}
