package com.lantarex.viewer.android.ui.scroll;

import android.content.Context;
import android.graphics.Rect;

import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.ui.input.ZoomLevel;

import java.util.ArrayList;

/**
 * Class to calculate and manage the scale factor of the current bitmap.
 */
public final class ZoomController
{
    private Context context;

    public ZoomController(Context context, MaxScaleProvider maxScaleProvider)
    {
        this.context = context;

        float density = maxScaleProvider.getMaxScale();

        // The maximum scale is twice the screen scale.
        this.maxScale = density * 2.0f;
    }

    public final void setDensity(float density)
    {
        this.maxScale = density * 2.0f;
    }

    private int viewWidth = 0;

    private int viewHeight = 0;

    private int contentWidth = 800;

    private int contentHeight = 600;

    private ArrayList<ZoomLevel> zoomLevels = new ArrayList<>();

    /**
     * Level 0 means no level is selected, so the raw scale is used.
     */
    private int selectedLevel = 2;

    /**
     * This is only a placeholder; rebuildLevels replaces it once a view size is known.
     */
    private float minScale = 0.01f;

    private float maxScale = 2.0f;

    private float scale = 1.0f;

    /**
     * Sets the scale factor, clipping and rounding it accordingly
     */
    public final float applyScale(float scale, boolean forceLevel)
    {
        // if the scale is not set, we can do nothing with it
        if (scale == 0)
        {
            // A scale of zero is rejected and the minimum is returned; the stored scale is left as
            // it was.
            return minScale;
        }

        // When forceLevel is set, clamping goes ahead before the sizes are known, so a restored
        // scale can be kept.
        if ((this.contentHeight == 0 || this.contentWidth == 0 || this.viewHeight == 0
                || this.viewWidth == 0) && !forceLevel)
        {
            // The sizes are not known yet, so just return the minimum scale
            return minScale;
        }

        // round down to a multiple of 1/128
        this.scale = ((int)(scale * 128)) / 128.0f;

        if (this.scale > maxScale)
        {
            this.scale = maxScale;
        }

        else if (this.scale < minScale)
        {
            this.scale = minScale;
        }

        // The level is cleared first; it is only set again if the scale snaps to a level below.
        this.selectedLevel = 0;
        
        float withScaleFactor = this.scale;
        boolean levelFound = false;
        for (ZoomLevel level : this.zoomLevels)
        {
            // we set the scaled width
            float scaledWidth = this.viewWidth * withScaleFactor;
            Rect targetRect = new Rect(0, 0, level.getWidth(), level.getHeight());

            // Each level is shrunk to the view's aspect ratio, so only the width needs comparing.
            if (this.viewWidth != targetRect.width() || this.viewHeight != targetRect.height()) {
                float viewAspect = this.viewWidth / (float) this.viewHeight;
                float destAspect = targetRect.width() / (float) targetRect.height();

                // Fit the view's aspect ratio inside the level
                // View is relatively wider: keep the level's width
                if (viewAspect > destAspect)
                {
                    float adjustedHeight = targetRect.width() / viewAspect;
                    targetRect = new Rect(0, 0, targetRect.width(), (int) adjustedHeight);
                }
                // View is relatively taller: keep the level's height
                else
                {
                    float adjustedWidth = targetRect.height() * viewAspect;
                    targetRect = new Rect(0, 0, (int) adjustedWidth, targetRect.height());
                }
            }

            float floatRight = targetRect.width();
            // Within 4% either side counts as a match; for example, a 1000-pixel level matches
            // scaled widths from about 962 to 1040.
            levelFound = (scaledWidth > floatRight / 1.04f)
                    && (scaledWidth < floatRight * 1.04f);
            
            if (levelFound)
            {
                break;
            }
        }

        if (levelFound)
        {
            // This snaps to the level nearest by width, which need not be the one that matched.
            ZoomLevel ls = findNearestLevel(this.scale);

            if (ls != null)
            {
                this.scale = scaleOf(ls);
                this.selectedLevel = ls.getLevel();
            }
        }

        // return the applied scale to the client so that they may keep track of it
        return this.scale;
    }

    /**
     * Creates a level of the given height with the view's aspect ratio.
     */
    private ZoomLevel createLevelForWidth(int level)
    {
        // viewHeight must be nonzero here, or the aspect ratio becomes infinite or NaN.
        float aspect = this.viewWidth / (float) this.viewHeight;

        int newWidth = (int) (level * aspect);
        return new ZoomLevel(-1, newWidth, level);
    }

    /**
     * Creates a level of the given width with the view's aspect ratio.
     */
    private ZoomLevel createLevelForHeight(int level)
    {
        float aspect = this.viewWidth / (float) this.viewHeight;

        int newHeight = (int) (level / aspect);

        return new ZoomLevel(-1, level, newHeight);
    }

    private float scaleOf(ZoomLevel level)
    {
        return level.getWidth() / (float)this.viewWidth;
    }

    /**
     * Returns the nearest level to the scale provided.
     */
    private ZoomLevel findNearestLevel(float p)
    {
        if (this.zoomLevels.size() == 0) return null;

        // Distance is measured in pixels of width, not as a ratio of scales.
        float compImageWidth = (p * this.viewWidth);

        ZoomLevel res = this.zoomLevels.get(0);

        for (ZoomLevel level : this.zoomLevels)
        {
            // Ties keep the earlier level, because the comparison is strict.
            res =
                Math.abs(compImageWidth - level.getWidth())
                        < Math.abs(compImageWidth - res.getWidth()) ? level : res;
        }

        return res;
    }

    /**
     * Sets the view size
     */
    public final float setViewSize(int width, int height, boolean recalculate)
    {
        // Set the width and height values
        this.viewWidth = width;
        this.viewHeight = height;
        // Rebuild the levels
        this.rebuildLevels(recalculate);
        // Reselect the current level
        this.setSelectedLevel(this.selectedLevel);
        // Return the current scale
        return scale;
    }

    /**
     * Sets the content size
     */
    public final float setContentSize(int width, int height, boolean recalculate)
    {
        // If the size has changed
        if (this.contentWidth != width || this.contentHeight != height)
        {
            // Record the width and height
            this.contentWidth = width;
            this.contentHeight = height;
            // rebuild the levels
            this.rebuildLevels(recalculate);
        }
        // If we have forced it to be recalculated
        else if (recalculate)
        {
            // Reselect the current level
            return setSelectedLevel(this.selectedLevel);
        }

        return scale;
    }

    /**
     * Selects a specific level by id
     */
    public final float setSelectedLevel(int userSelected)
    {
        // Save the information into the selected level
        this.selectedLevel = userSelected;

        // If the id is not found, the scale stays as it was and is only clamped.
        if (this.selectedLevel != 0)
        {
            for (ZoomLevel level : this.zoomLevels)
            {
                if (level.getLevel() == this.selectedLevel)
                {
                    this.scale = this.scaleOf(level);
                    break;
                }
            }
        }
        
        scale = scale;
        this.clampScale();
        return this.scale;
    }

    /**
     * Returns the currently set level
     */
    public final int getSelectedLevel()
    {
        return this.selectedLevel;
    }

    private void clampScale()
    {
        // minScale is checked first, so if minScale is above maxScale the result is minScale.
        if(this.scale < this.minScale)
        {
            this.scale = this.minScale;
        }
        else
        {
            if(this.scale > this.maxScale)
            {
                this.scale = this.maxScale;
            }
        }
    }

    /**
     * Rebuilds the zoom levels based on the current view size and
     * content size
     */
    private void rebuildLevels(boolean recalculate)
    {
        // With a zero view size, the levels and minScale keep their old values.
        if(this.viewWidth != 0 && this.viewHeight != 0)
        {
            float viewAspect = viewWidth / (float)viewHeight;
            float contentAspect = contentWidth / (float)contentHeight;

            this.zoomLevels.clear();

            // One level for each whole multiple of the screen scale; ids are 0, so they never
            // match a selection.
            for (int i = 1; i <= DisplayUtils.getScreenScale(this.context); i++)
            {
                ZoomLevel zoomLevel = new ZoomLevel(0, this.viewWidth * i, this.viewHeight * i);
                this.zoomLevels.add(zoomLevel);
            }

            // Levels 1 and 2 swap with the aspect ratio: level 1 is always built from content
            // width when the view is wider.
            if (viewAspect > contentAspect)
            {
                this.zoomLevels.add(this.createLevelForHeight(this.contentWidth)
                        .withLevel(1));
                this.zoomLevels.add(this.createLevelForWidth(this.contentHeight)
                        .withLevel(2));
                // minScale is the content size divided by the view size along the limiting side;
                // for example, content 800 in a 400-pixel view gives 2.
                this.minScale = (float) this.contentWidth / this.viewWidth;
            } 
            else
            {
                this.zoomLevels.add(this.createLevelForHeight(this.contentWidth)
                        .withLevel(2));
                this.zoomLevels.add(this.createLevelForWidth(this.contentHeight)
                        .withLevel(1));
                this.minScale = (float) this.contentHeight / this.viewHeight;
            }
        }

        this.clampScale();

        // The level is reapplied only on request, so a rebuild alone leaves the scale as it was,
        // apart from clamping.
        if (this.selectedLevel != 0 && recalculate)
        {
            this.setSelectedLevel(this.selectedLevel);
        }
    }

    public final float getMinScale()
    {
        return this.minScale;
    }
}
