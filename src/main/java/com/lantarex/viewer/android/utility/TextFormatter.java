package com.lantarex.viewer.android.utility;

/**
 * Formats text for display.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    /**
     * Upper-cases the first character and keeps the rest; null and empty text come back unchanged.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
