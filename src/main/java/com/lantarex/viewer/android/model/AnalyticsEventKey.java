package com.lantarex.viewer.android.model;

/**
 * Answers to the first-run analytics question, as stored by Preferences.setFirstRunVersion. Each
 * value is its index in values() plus one.
 */
public final class AnalyticsEventKey {
    public static final int UNANSWERED = 1;
    public static final int ANSWERED = 2;
    public static final int ACCEPTED = 3;

    /**
     * The answer of an install that has not stored one yet: the question is still open.
     */
    public static final int FIRST = UNANSWERED;

    private static final int[] VALUES = {UNANSWERED, ANSWERED, ACCEPTED};

    private AnalyticsEventKey() {
    }

    public static int[] values() {
        return VALUES.clone();
    }
}
