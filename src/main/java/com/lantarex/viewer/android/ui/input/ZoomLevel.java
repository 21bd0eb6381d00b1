package com.lantarex.viewer.android.ui.input;

/**
 * A zoom level: its id and the size of the area, in pixels, that it shows.
 */
public final class ZoomLevel {
    private final int level;
    private final int width;
    private final int height;

    public ZoomLevel(int level, int width, int height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public final int getLevel() {
        return level;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Returns a level of the same size under the given id.
     */
    public final ZoomLevel withLevel(int level) {
        return new ZoomLevel(level, width, height);
    }
}
