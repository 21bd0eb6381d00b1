package com.lantarex.viewer.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
