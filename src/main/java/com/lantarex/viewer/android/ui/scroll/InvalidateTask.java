/*
 * Runnable that invalidates its view when run, posted by scheduleRedraw.
 */
package com.lantarex.viewer.android.ui.scroll;

final class InvalidateTask implements Runnable
{
    InvalidateTask(DesktopView view)
    {
        this.view = view;
    }

    final DesktopView view;

    @Override
    public final void run()
    {
        this.view.invalidate();
    }
}
