package com.lantarex.viewer.android.model;

/**
 * Maps the picture quality codes of the old address-book database (0 automatic, 1 high, 2 low) to
 * the Quality property of a server record.
 */
final class QualityMapper {
    private QualityMapper() {
    }

    static String toPropertyValue(int pictureQuality) {
        switch (pictureQuality) {
            case 1:
                return "High";
            case 2:
                return "Low";
            default:
                return "Auto";
        }
    }
}
