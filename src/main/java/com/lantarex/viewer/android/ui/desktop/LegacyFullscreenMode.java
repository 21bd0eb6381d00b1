/*
 * Fullscreen mode for devices below API 19. It only sets the low-profile flag when a listener is
 * attached and keeps no fullscreen state, and its fullscreen update is empty. The display size
 * comes from raw dimension methods looked up by reflection. Toolbar dimming is mapped onto
 * pinning. Visibility listeners are never stored, so no visibility changes are forwarded.
 */
package com.lantarex.viewer.android.ui.desktop;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

import java.lang.reflect.Method;

import com.lantarex.viewer.android.ui.FullscreenToolbar;

public final class LegacyFullscreenMode extends BaseFullscreenMode {
    public LegacyFullscreenMode(final Activity activity, FullscreenViews views) {
        super(activity, views);
    }

    @Override
    public final void updateFullscreen(boolean visible) {
    }

    @Override
    public final int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }

    @Override
    public final Point getDisplaySize(Display display) {
        try {
            // Any failure in the lookup or the call returns (0,0), which makes getDisplayDimension
            // 0.
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            int realWidth = ((Integer) mGetRawW.invoke(display)).intValue();
            int realHeight = ((Integer) mGetRawH.invoke(display)).intValue();
            return new Point(realWidth, realHeight);
        } catch (Exception e) {
            return new Point(0, 0);
        }
    }

    @Override
    public final void setToolbarDimmed(FullscreenToolbar toolbar, boolean dimmed) {
        // Dimming is expressed here by pinning rather than by setDimmed.
        toolbar.setPinned(dimmed);
    }

    @Override
    public final void attachListener(SystemUiVisibilityListener visibilityListener) {
        // The listener itself is not kept.
        super.attachListener(visibilityListener);
        viewHolder.desktop.setSystemUiVisibility(getSystemUiFlags());
    }

    @Override
    public final void toggleKeyboard() {
        super.toggleKeyboard();
        updateScrollMode();
    }

    @Override
    public final void onKeyboardHidden() {
        super.onKeyboardHidden();
        // The keyboard overlay is already dismissed by super, so the scroll mode drops the
        // keyboard case.
        updateScrollMode();
    }
}
