/*
 * Tracks the zoom scale and pan offset of an image shown in a viewport, where the usable content
 * area is the viewport minus the system and provider insets that the scroll mode selects. Sizes
 * arrive through setViewportSize and setImageSize, and each passes a scale from the ZoomController
 * through applyScale, which brings the pivot point to the content centre. moveTo turns a point and
 * a scale into an offset. It applies that offset at once, or animates the offset and scale fields
 * through the three Property objects, and the ScaleListener hears of each change. A sorted list of
 * scale steps, rebuilt once both sizes are known, backs zoomIn and zoomOut.
 */
package com.lantarex.viewer.android.ui.scroll;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.viewer.android.app.util.OffsetPoint;
import com.lantarex.viewer.android.app.util.ScaleUtils;
import com.lantarex.viewer.android.app.util.ScaledPoint;
import com.lantarex.viewer.android.app.util.ZoomedPoint;

import java.util.ArrayList;
import java.util.Collections;

public final class ScaleManager
{
    /**
     * These let ObjectAnimator write offset.x, offset.y and scale in place on this object.
     */
    public static final Property offsetXProperty = new OffsetXProperty(Float.TYPE, "OffsetX");
    public static final Property offsetYProperty = new OffsetYProperty(Float.TYPE, "OffsetY");
    public static final Property scaleProperty = new ScaleProperty(Float.TYPE, "OffsetY");
    private ObjectAnimator animator;
    /**
     * When set, applyScale skips the ZoomController and an immediate moveTo leaves scale
     * unchanged.
     */
    private boolean scaleFixed;
    /**
     * Raw scale; the getters raise it to the ZoomController's minimum.
     */
    float scale;
    /**
     * Content size is the viewport minus the insets the mode subtracts, and it is set in
     * updateViewport.
     */
    private float contentWidth;
    private float contentHeight;
    private float viewportWidth;
    private float viewportHeight;
    /**
     * Image point that applyScale brings to the content centre.
     */
    private ZoomedPoint pivot;
    /**
     * Image point at the content centre, taken from the last moveTo target.
     */
    private ZoomedPoint center;
    /**
     * Live offset object handed to the listener; an animation mutates it in place, while an
     * immediate moveTo replaces it with a new object.
     */
    ScaledPoint offset;
    private int imageWidth;
    private int imageHeight;
    private ArrayList scaleSteps;
    /**
     * Index into scaleSteps of the step nearest the current scale.
     */
    private int scaleIndex;
    private int mode;
    private Rect insets;
    Context context;
    private ZoomController scroller;
    private ScaleListener listener;
    private InsetsProvider insetsProvider;
    private MaxScaleProvider maxScaleProvider;

    public final float getContentWidth()
    {
        return contentWidth;
    }

    public final float getContentHeight()
    {
        return contentHeight;
    }

    public ScaleManager(Context context, ScaleListener listener, InsetsProvider insetsProvider, MaxScaleProvider maxScaleProvider)
    {
        scale = 1.0f;
        pivot = new ZoomedPoint(0.0f, 0.0f);
        center = new ZoomedPoint(0.0f, 0.0f);
        offset = new ScaledPoint(0.0f, 0.0f);
        imageWidth = 0;
        imageHeight = 0;
        scaleSteps = new ArrayList(3);
        scaleIndex = 0;
        mode = ScrollMode.NONE;
        insets = new Rect();
        // A single screen-scale step keeps the index valid until both sizes are known.
        scaleSteps.add(Float.valueOf(DisplayUtils.getScreenScale(context)));
        scaleIndex = 0;
        this.context = context;
        this.listener = listener;
        this.insetsProvider = insetsProvider;
        scroller = new ZoomController(context, maxScaleProvider);
        this.maxScaleProvider = maxScaleProvider;
        scroller.setDensity(maxScaleProvider.getMaxScale());
    }

    public final void setViewportSize(int width, int height)
    {
        // A zero width or height is ignored entirely.
        if (width != 0 && height != 0)
        {
            float newWidth = width;
            float newHeight = height;
            // Content size and steps are recomputed only on a real size change, but the scroller
            // below is updated on every call.
            if (viewportWidth != newWidth || viewportHeight != newHeight)
            {
                viewportWidth = newWidth;
                viewportHeight = newHeight;
                updateViewport(false);
                updateScaleSteps();
            }
            float scrollerScale = scroller.setContentSize((int)contentWidth, (int)contentHeight, mode != ScrollMode.ALL_INSETS);
            // In ALL_INSETS mode the scroller's returned scale is not applied here.
            if (mode != ScrollMode.ALL_INSETS)
            {
                applyScale(scrollerScale, false);
            }
        }
    }

    public final ScaledPoint getOffset()
    {
        return offset;
    }

    public final float getScale()
    {
        return getClampedScale(true);
    }

    public final float getClampedScale(boolean allowZoomOut)
    {
        // With allowZoomOut false, the raw scale is returned even when it is below the minimum.
        if (scale < scroller.getMinScale() && allowZoomOut)
        {
            return scroller.getMinScale();
        } else
        {
            return scale;
        }
    }

    public final ZoomedPoint getCenter()
    {
        return center;
    }

    public final EdgeState getEdgeState(ZoomedPoint point)
    {
        float scaledWidth = imageWidth * getClampedScale(true);
        float scaledHeight = imageHeight * getClampedScale(true);
        ScaledPoint scaled = new ScaledPoint(point, getClampedScale(true));
        // Each axis is at an edge when the scaled image is narrower than the content, or when the
        // point, as a ScaledPoint at the clamped scale, lies within half a content span of either
        // end. For example, an image 2000 wide at 0.5 is 1000 wide; with content 400, a scaled x
        // of 150 or 850 is at an edge and 500 is not.
        return new EdgeState(this, scaledWidth < contentWidth || scaled.x < contentWidth / 2.0F || scaled.x > scaledWidth - contentWidth / 2.0F, scaledHeight < contentHeight || scaled.y < contentHeight / 2.0F || scaled.y > scaledHeight - contentHeight / 2.0F);
    }

    /**
     * Places the given point at the content centre at targetScale. With no content size yet, only
     * the scale is stored, and only when it is not fixed.
     */
    public final void moveTo(ZoomedPoint point, boolean animate, float targetScale)
    {
        if (contentHeight == 0.0F || contentWidth == 0.0F)
        {
            if (!scaleFixed)
            {
                scale = targetScale;
                return;
            }
        } else
        {
            // This offset puts the scaled point at the content centre: x 1000 at scale 0.5 is 500,
            // and with content width 400 the offset is -300.
            float offsetX = (point.x * targetScale - contentWidth / 2.0F) * -1F;
            float offsetY = (point.y * targetScale - contentHeight / 2.0F) * -1F;
            ScaledPoint centred = new ScaledPoint(offsetX, offsetY);
            float scaledWidth = imageWidth * targetScale;
            float scaledHeight = imageHeight * targetScale;
            // an image smaller than the content area is centred, a larger one is kept within its edges
            if (scaledWidth < contentWidth)
            {
                // For example, an image 600 wide at 0.5 is 300 wide in content 400, which gives an
                // offset of 50 plus the left inset.
                offsetX = (contentWidth - scaledWidth) / 2.0F + getLeftInset();
            } else
            {
                offsetX = ScaleUtils.clamp(contentWidth - imageWidth * targetScale + getLeftInset(), getLeftInset(), centred.x);
            }
            if (scaledHeight < contentHeight)
            {
                offsetY = (contentHeight - scaledHeight) / 2.0F + getTopInset();
            } else
            {
                offsetY = ScaleUtils.clamp(contentHeight - imageHeight * targetScale + getTopInset(), getTopInset(), centred.y);
            }
            ScaledPoint target = new ScaledPoint(offsetX, offsetY);
            if (animate)
            {
                // A running animation is cancelled so that only one animation drives the fields.
                if (animator != null && animator.isRunning())
                {
                    animator.cancel();
                }
                PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat(offsetXProperty, offsetX);
                PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat(offsetYProperty, offsetY);
                PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofFloat(scaleProperty, targetScale);
                // The animator is built once with its interpolator and update listener, then
                // reused with new values.
                if (animator == null)
                {
                    animator = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[] {
                        xHolder, yHolder, scaleHolder
                    });
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.addUpdateListener(new ScaleAnimatorListener(this));
                } else
                {
                    animator.setValues(new PropertyValuesHolder[] {
                        xHolder, yHolder, scaleHolder
                    });
                }
                animator.start();
            } else
            {
                if (animator != null && animator.isRunning())
                {
                    animator.cancel();
                }
                offset = target;
                if (!scaleFixed)
                {
                    scale = targetScale;
                }
                // This notifies at once; the animated path notifies on each frame through
                // ScaleAnimatorListener.
                notifyListener();
            }
            // center is set from the target, so during an animation it already holds the end
            // point.
            center = new ZoomedPoint(new OffsetPoint(contentWidth / 2.0F, contentHeight / 2.0F), target, targetScale);
            return;
        }
    }

    public final void setImageSize(int width, int height)
    {
        // The new image size is stored before the scale is applied, so this move uses the new
        // dimensions.
        imageWidth = width;
        imageHeight = height;
        applyScale(scroller.setViewSize(width, height, mode != ScrollMode.ALL_INSETS), false);
        updateScaleSteps();
    }

    /**
     * Rebuilds steps from 1.0 down by factors of 0.66 while above fitScale, plus 1.5, 2.0 and
     * both computed fit scales, then sorts. Duplicates are kept.
     */
    private void updateScaleSteps()
    {
        // Without both sizes, the old steps and index are kept.
        if (contentWidth > 0.0F && contentHeight > 0.0F && imageWidth > 0 && imageHeight > 0)
        {
            scaleSteps.clear();
            float fitScale = ScaleUtils.computeScale(imageWidth, imageHeight, (int)contentWidth, (int)contentHeight, 0);
            float rotatedFitScale = ScaleUtils.computeScale(imageWidth, imageHeight, (int)contentWidth, (int)contentHeight, 1);
            float step = 1.0F;
            // For example, with fitScale = 0.3 this yields 1.0, 0.66 and about 0.44; the next step,
            // about 0.29, stops the loop.
            while (step > fitScale) 
            {
                scaleSteps.add(Float.valueOf(step));
                step *= 0.66F;
            }
            scaleSteps.add(Float.valueOf(1.5F));
            scaleSteps.add(Float.valueOf(2.0F));
            scaleSteps.add(Float.valueOf(fitScale));
            scaleSteps.add(Float.valueOf(rotatedFitScale));
            // Sorting puts 1.5 and 2.0 above the 1.0 step, and then the index is chosen again for
            // the current scale.
            Collections.sort(scaleSteps);
            updateScaleIndex(getClampedScale(true));
        }
    }

    public final void notifyListener()
    {
        // The clamped scale is reported, not the raw field.
        listener.onScaleChanged(getClampedScale(true), offset);
    }

    private int getTopInset()
    {
        // System insets shift offsets in every mode where usesInsets holds, which includes NONE.
        if (usesInsets())
        {
            return insets.top;
        } else
        {
            return 0;
        }
    }

    private int getLeftInset()
    {
        if (usesInsets())
        {
            return insets.left;
        } else
        {
            return 0;
        }
    }

    public final void setSystemInsets(Rect rect)
    {
        LogUtils.log(100, "ScaleManager", String.format("setSystemInsets: [%s]", new Object[] {
            rect
        }));
        // The rect's values are copied, so later changes to the caller's rect have no effect here.
        insets.set(rect);
        if (viewportWidth > 0.0F && viewportHeight > 0.0F)
        {
            updateViewport(true);
            moveTo(center, true, getClampedScale(true));
        }
    }

    public final void setMode(int newMode)
    {
        if (mode != newMode)
        {
            mode = newMode;
            // A mode change resizes the content and animates back to the same centre at the
            // current scale.
            updateViewport(true);
            moveTo(center, true, getClampedScale(true));
        }
    }

    private boolean usesInsets()
    {
        return mode != ScrollMode.FULL_SCREEN && mode != ScrollMode.IMMERSIVE && mode != ScrollMode.EXTRA_INSETS;
    }

    private void updateViewport(boolean silent)
    {
        float width = viewportWidth;
        float height = viewportHeight;
        // For example, height 1920 with system insets of top 60 and bottom 120 leaves 1740 in
        // SYSTEM_INSETS; ALL_INSETS also subtracts the provider's insets.
        if (mode == ScrollMode.ALL_INSETS || mode == ScrollMode.SYSTEM_INSETS)
        {
            width -= insets.left + insets.right;
            height -= insets.top + insets.bottom;
        }
        if (mode == ScrollMode.ALL_INSETS || mode == ScrollMode.EXTRA_INSETS)
        {
            Rect rect = insetsProvider.getInsets();
            width -= rect.left + rect.right;
            height -= rect.top + rect.bottom;
        }
        LogUtils.log(100, "ScaleManager", String.format("setViewportSize: w: [%f] h: [%f]", new Object[] {
            Float.valueOf(width), Float.valueOf(height)
        }));
        // An unchanged or zero result leaves the content size and the scroller as they were.
        if (width == contentWidth && height == contentHeight || width == 0.0F || height == 0.0F)
        {
            return;
        }
        contentWidth = width;
        contentHeight = height;
        // In NONE mode the content size is stored, but the scroller is not told and nothing is
        // notified.
        if (mode != ScrollMode.NONE)
        {
            scroller.setContentSize((int)width, (int)height, mode != ScrollMode.ALL_INSETS);
            if (!silent)
            {
                notifyListener();
                return;
            }
        }
    }

    public final int getZoomLevel()
    {
        return scroller.getSelectedLevel();
    }

    public final void setZoomLevel(int level)
    {
        applyScale(scroller.setSelectedLevel(level), false);
    }

    private float applyScale(float requested, boolean forceLevel)
    {
        float applied = requested;
        if (!scaleFixed)
        {
            // The scroller may adjust the requested scale, and forceLevel is passed through to it.
            applied = scroller.applyScale(requested, forceLevel);
        }
        // The pivot is re-centred immediately at the applied scale.
        moveTo(pivot, false, applied);
        // The step index follows the requested scale, not the applied one.
        updateScaleIndex(requested);
        return getClampedScale(true);
    }

    public final float setScale(float newScale, boolean fixed)
    {
        // scaleFixed is cleared first so that this change itself goes through the scroller and
        // writes the scale; the new flag then governs later applyScale calls.
        scaleFixed = false;
        newScale = applyScale(newScale, fixed);
        scaleFixed = fixed;
        return newScale;
    }

    /**
     * Picks the nearest step; a tie keeps the current step, else the first wins. With an empty
     * list the index is only pulled back into range.
     */
    private void updateScaleIndex(float target)
    {
        float bestDiff = 0.0F;
        int count = scaleSteps.size();
        int best = -1;
        for (int index = 0; index < count; index++)
        {
            float diff = Math.abs(target - ((Float)scaleSteps.get(index)).floatValue());
            // For example, with steps 0.3, 0.44, 0.66, 1.0, 1.5 and 2.0, a target of 0.8 is
            // nearest 0.66, so the index becomes 2. The tie rule stops zoomIn and zoomOut from
            // snapping back across duplicate steps.
            if (best == -1 || diff < bestDiff || (diff == bestDiff && index == scaleIndex))
            {
                bestDiff = diff;
                best = index;
            }
        }

        if (best != -1)
        {
            scaleIndex = best;
        } else
        if (scaleIndex >= count)
        {
            scaleIndex = count - 1;
            return;
        }
    }

    public final float zoomToFit()
    {
        // This uses the same computeScale variant as the rotated fit step, and the result is
        // capped at the provider's maximum.
        float fitScale = ScaleUtils.computeScale(imageWidth, imageHeight, (int)contentWidth, (int)contentHeight, 1);
        updateScaleIndex(fitScale);
        return setScale(Math.min(fitScale, maxScaleProvider.getMaxScale()), false);
    }

    public final float zoomIn()
    {
        if (canZoomIn())
        {
            // The index moves before setScale, which then re-runs updateScaleIndex on that same
            // value and keeps it.
            scaleIndex = scaleIndex + 1;
            return setScale(((Float)scaleSteps.get(scaleIndex)).floatValue(), false);
        } else
        {
            return getClampedScale(true);
        }
    }

    public final float zoomOut()
    {
        if (canZoomOut())
        {
            scaleIndex = scaleIndex - 1;
            return setScale(((Float)scaleSteps.get(scaleIndex)).floatValue(), false);
        } else
        {
            return getClampedScale(true);
        }
    }

    public final boolean canZoomIn()
    {
        return scaleIndex < scaleSteps.size() - 1;
    }

    public final boolean canZoomOut()
    {
        return scaleIndex > 0;
    }

    public final void setPivot(ZoomedPoint point)
    {
        // The point is stored by reference and used by the next applyScale.
        pivot = point;
    }
}
