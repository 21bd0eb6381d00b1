/*
 * Custom view that shows scalable, pannable content as tiles: ScaleManager tracks scale, offset,
 * image and viewport sizes, and TileManager holds and draws the tiles. The constructor links them
 * through small helper classes that keep a back-reference to this view, so scale changes flow into
 * the tile manager and repaints go through scheduleRedraw. Size and inset changes are fanned out
 * to both managers and to optional listeners set by the caller. Tiles are drawn only between
 * resume and pause, tracked by mode.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lantarex.viewer.android.app.util.DelayedRunner;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.ScaledPoint;
import com.lantarex.viewer.android.app.util.ZoomedPoint;
import com.lantarex.viewer.android.ui.PositionChangeListener;
import com.lantarex.viewer.android.ui.ThumbnailTarget;
import com.lantarex.viewer.android.ui.input.TouchManager;
import com.lantarex.viewer.android.utility.KeyboardListener;
import com.lantarex.viewer.android.utility.Util;

public class DesktopView extends View
{
    /**
     * Reports changes through the ScaleChangeListener built in the constructor, which copies scale
     * and offset into tileManager and then notifies viewportListener.
     */
    private ScaleManager scaleManager;

    /**
     * Package-private so ScaleChangeListener, TileRendererFactory and the other helpers in this
     * package can reach it.
     */
    TileManager tileManager;

    public DesktopView(final Context ctx)
    {
        this(ctx, null, 0);
    }

    public DesktopView(final Context ctx, final AttributeSet attrs)
    {
        this(ctx, attrs, 0);
    }

    /**
     * 0 before the first resume and after pause, 1 after resume; onDraw checks it.
     */
    private int mode = 0;

    public DesktopView(final Context ctx, final AttributeSet attrs, final int defStyle)
    {
        super(ctx, attrs, defStyle);

        // The helpers read this view's fields when called, not when built, so listeners and
        // providers set later still take effect.
        scaleManager = new ScaleManager(ctx, new ScaleChangeListener(this),
                new VisibleRectProvider(this),
                new DensityProvider(this));

        this.tileManager = new TileManager(new TileRendererFactory(this));

        setFocusable(false);
        
        // layout changes are reported through a global layout listener on API 18 and below
        if (Build.VERSION.SDK_INT <= 18)
        {
            getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutHandler(this));
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets)
    {
        // On API 20 and above insets arrive through onApplyWindowInsets instead, so this path
        // applies them only on older versions.
        if (Build.VERSION.SDK_INT < 20)
        {
            this.applyInsets(insets);
        }

        return super.fitSystemWindows(insets);
    }

    @TargetApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets)
    {
        LogUtils.log(100, "DesktopView",
                String.format("onApplyWindowInsets: [%s]", windowInsets));

        // Converted to a Rect so both API paths share applyInsets.
        this.applyInsets(Util.insetsToRect(windowInsets));

        return super.onApplyWindowInsets(windowInsets);
    }

    private void applyInsets(Rect insets)
    {
        // The same Rect goes to the scale manager first and then, if a layout listener is set, to
        // it as the visible rect.
        this.scaleManager.setSystemInsets(insets);

        if (this.layoutListener != null)
        {
            this.layoutListener.onVisibleRectChanged(insets);
        }
    }

    KeyboardListener layoutListener;

    protected final void scheduleRedraw()
    {
        // The invalidate is posted through the DelayedRunner with zero delay rather than called
        // directly; cancel is called on the runner before each post.
        this.handler.cancel();
        this.handler.postDelayed(new InvalidateTask(this), 0L);
    }

    public final EdgeState getEdgeState(ZoomedPoint point)
    {
        return this.scaleManager.getEdgeState(point);
    }

    public final void moveTo(ZoomedPoint pos)
    {
        this.scaleManager.moveTo(pos, false, this.scaleManager.getScale());
    }

    public final void setPivot(ZoomedPoint point)
    {
        this.scaleManager.setPivot(point);
    }

    public final float applyScale(float scale)
    {
        return this.scaleManager.setScale(scale, false);
    }

    public final float zoomToFit()
    {
        return this.scaleManager.zoomToFit();
    }

    public final float zoomIn()
    {
        return this.scaleManager.zoomIn();
    }

    public final float zoomOut()
    {
        return this.scaleManager.zoomOut();
    }

    public final boolean canZoomIn()
    {
        return this.scaleManager.canZoomIn();
    }

    public final boolean canZoomOut()
    {
        return this.scaleManager.canZoomOut();
    }

    public final float getScale()
    {
        return this.scaleManager.getScale();
    }

    public final ScaledPoint getOffset()
    {
        return this.scaleManager.getOffset();
    }

    public final ZoomedPoint getCenter()
    {
        return this.scaleManager.getCenter();
    }

    public final void setFramebufferSize(int width, int height)
    {
        this.scaleManager.setImageSize(width, height);
        // Tiles rendered for the old image size are recycled after the scale manager learns the
        // new size.
        this.tileManager.recycleAll();
    }

    public final void updateVisibleRect()
    {
        this.visibleRect.union(this.visibleRect.left, this.visibleRect.top,
                this.visibleRect.right, this.visibleRect.bottom);
    }

    private TouchManager inputHandler;

    public final DesktopView setInputHandler(TouchManager handler)
    {
        this.inputHandler = handler;
        return this;
    }

    private PositionChangeListener sizeListener;
    /**
     * Used only by scheduleRedraw to post InvalidateTask.
     */
    private DelayedRunner handler = new DelayedRunner();

    public final DesktopView setSizeListener(PositionChangeListener value)
    {
        this.sizeListener = value;
        return this;
    }

    ViewportListener viewportListener;

    /**
     * Called via ScaleChangeListener after scale or offset changes; null means no one is notified.
     */
    public final void setViewportListener(ViewportListener listener)
    {
        this.viewportListener = listener;
    }

    /**
     * Read by VisibleRectProvider on every call; while null the scale manager gets an empty Rect.
     */
    InsetsProvider insetsProvider;

    public final void setInsetsProvider(InsetsProvider provider)
    {
        this.insetsProvider = provider;
    }

    /**
     * Tile manager and scale manager get every size, including zero; input handler and size
     * listener only get positive sizes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // The layout listener hears of the new size before either manager is updated.
        if (this.layoutListener != null)
        {
            this.layoutListener.onSizeChanged(w, h);
        }

        this.tileManager.setViewSize(w, h);
        this.scaleManager.setViewportSize(w, h);

        if (w > 0 && h > 0)
        {
            if (this.inputHandler != null)
            {
                this.inputHandler.onViewSizeChanged(w, h);
            }

            if (this.sizeListener != null)
            {
                this.sizeListener.onViewSizeChanged(w, h);
            }
        }
    }

    public final void restoreState(Bundle inState)
    {
        // Each key is checked on its own, so a Bundle holding only one restores just that value;
        // the scale is applied before the zoom level, with true passed to setScale.
        if (inState.containsKey("DesktopViewScale"))
        {
            this.scaleManager.setScale(inState.getFloat("DesktopViewScale"), true);
        }

        if (inState.containsKey("DesktopViewState"))
        {
            int value = inState.getInt("DesktopViewState");
            this.scaleManager.setZoomLevel(value);
        }
    }

    public final void saveState(Bundle inState)
    {
        // Keys must match those read in restoreState; the scale is stored through
        // getClampedScale(false).
        inState.putFloat("DesktopViewScale", this.scaleManager.getClampedScale(false));
        inState.putInt("DesktopViewState", this.scaleManager.getZoomLevel());
    }

    private Rect visibleRect = new Rect();

    public final void setTileSource(ThumbnailTarget tileSource)
    {
        this.tileManager.setRenderer(tileSource);
    }

    /**
     * Only the given rectangle is invalidated in the tile manager; the view repaint is deferred
     * through scheduleRedraw.
     */
    public final void updateBounds(int left, int top, int right, int bottom)
    {
        this.tileManager.invalidateRect(left, top, right, bottom);

        // schedule a repaint for this view
        this.scheduleRedraw();
    }

    public final void pause()
    {
        // mode drops to 0 before the tiles are released, so onDraw stops drawing tiles first.
        this.mode = 0;
        this.tileManager.releaseAll();
    }

    public final void resume()
    {
        this.mode = 1;
        // setInputHandler must have been called before resume, since reset is called on the
        // handler directly.
        this.inputHandler.reset();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (this.mode == 1)
        {
            this.tileManager.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Requests a hardware layer each time the view attaches to a window.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }
    
    @Override
    public boolean onCheckIsTextEditor()
    {
        // Returning true marks this view as a text editor, letting the input method show a soft
        // keyboard for it.
        return true;
    }

    public final void setLayoutListener(KeyboardListener listener)
    {
        this.layoutListener = listener;
    }

    public final void setGrayscale(boolean grayscale)
    {
        this.tileManager.setGrayscale(grayscale);
        // The flag goes to tileManager and a redraw is scheduled so tiles are repainted with or
        // without the filter.
        scheduleRedraw();
    }

    public final float getContentWidth()
    {
        return this.scaleManager.getContentWidth();
    }

    public final float getContentHeight()
    {
        return this.scaleManager.getContentHeight();
    }

    public final void setScaleMode(int scaleMode)
    {
        this.scaleManager.setMode(scaleMode);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // setLayoutListener must have been called before the first layout, since the listener is
        // used here directly.
        layoutListener.setSize(getWidth(), getHeight());
    }
}
