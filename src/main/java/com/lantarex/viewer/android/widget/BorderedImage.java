/*
 * Draws a bitmap inside a nine-patch frame and sizes itself to fit both. Setting a bitmap picks
 * one of two frame resources by the bitmap's width, converts that frame's padding from dip to
 * pixels with the display density, and requests a new layout. onMeasure then adds the padding to
 * the bitmap size, onSizeChanged turns the final size into the frame and content rectangles, and
 * onDraw stretches the frame across the whole view before scaling the bitmap into the inner
 * rectangle. Nothing is drawn until a bitmap has been set.
 */
package com.lantarex.viewer.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lantarex.viewer.android.R;

/**
 * A widget that renders an image with a pop-up border.
 * 
 * This widget draws an image using a pop-up border derived from a 9-patch image.
 * 
 * If the base bitmap's width is at least 200 pixels, then a large pop-up
 * border is drawn, otherwise a smaller one is used.
 * 
 * To use this widget, the layout_width and layout_height should be set to
 * wrap_content, as it will be resized automatically.
 */
public class BorderedImage extends ImageView {

    /**
     * Frame resources chosen in setImageBitmap; setBorder decodes whichever one is picked as a
     * nine-patch.
     */
    private static final int LARGE_BORDER_ID        = R.drawable.border_large;
    private static final int SMALL_BORDER_ID        = R.drawable.border_small;
    
    /**
     * Frame padding in dip for bitmaps at least 200 pixels wide; setBorder multiplies each value
     * by the display density, so at density 2.0 the top padding becomes 26 pixels.
     */
    private static final int LARGE_PADDING_LEFT     = 5;
    private static final int LARGE_PADDING_RIGHT    = 5;
    private static final int LARGE_PADDING_TOP      = 13;
    private static final int LARGE_PADDING_BOTTOM   = 13;
    
    /**
     * Padding in dip for narrower bitmaps, scaled to pixels the same way.
     */
    private static final int SMALL_PADDING_LEFT     = 3;
    private static final int SMALL_PADDING_RIGHT    = 3;
    private static final int SMALL_PADDING_TOP      = 6;
    private static final int SMALL_PADDING_BOTTOM   = 6;
    
    /**
     * Padding in physical pixels for the frame now in use, written by setBorder and read by
     * onMeasure and onSizeChanged; it stays zero until the first bitmap is set.
     */
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;
    
    /**
     * Decoded frame bitmap and the nine-patch built from it; these hold whichever frame setBorder
     * chose last, large or small.
     */
    private Bitmap mLargeBorderBitmap;
    private NinePatch mLargeBorderNinePatch;
    private Bitmap mContentBitmap;
    /**
     * mWidgetRect covers the whole view and receives the stretched frame, mContentRect is that
     * area inset by the padding, and mContentDimensions is the full source area of the bitmap.
     */
    private Rect mWidgetRect;
    private Rect mContentRect;
    private Rect mContentDimensions;

    /**
     * Filled once in the constructor; only its density is read later.
     */
    DisplayMetrics mMetrics = new DisplayMetrics();
    
    public BorderedImage(Context context) {
        this(context, null, 0);
    }

    public BorderedImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads the default display's metrics so setBorder can convert dip padding to pixels.
        WindowManager mWindowManager = (WindowManager) (WindowManager)getContext().getSystemService(
                Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 300x200 bitmap at density 1.0 gets the large frame, onMeasure asks for
        // 310x226, and the content rectangle becomes (5, 13, 305, 213), exactly the bitmap's size.
        mWidgetRect = new Rect(0, 0, w, h);
        mContentRect = new Rect(mPaddingLeft, mPaddingTop, w - mPaddingRight, h - mPaddingBottom);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and the size is always bitmap plus padding, which is why
        // the layout should use wrap_content; with no bitmap only the padding is requested.
        setMeasuredDimension(getImageWidth()  + mPaddingLeft + mPaddingRight, 
                             getImageHeight() + mPaddingTop  + mPaddingBottom);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is painted first and the bitmap second, so the bitmap sits on top of the
        // frame's interior.
        if (mContentBitmap != null) {
            mLargeBorderNinePatch.draw(canvas, mWidgetRect);
            canvas.drawBitmap(mContentBitmap, mContentDimensions, mContentRect, null);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mContentBitmap = bitmap;
        // Keeps the source rectangle for onDraw; width alone decides the frame, so a 200-pixel
        // wide bitmap gets the large frame and a 199-pixel one the small frame.
        mContentDimensions = new Rect(0, 0, mContentBitmap.getWidth(), mContentBitmap.getHeight());
        if (mContentDimensions.width() >= 200) {
            setBorder(LARGE_BORDER_ID,
                    LARGE_PADDING_TOP,
                    LARGE_PADDING_BOTTOM,
                    LARGE_PADDING_LEFT,
                    LARGE_PADDING_RIGHT); 
        } else {
            setBorder(SMALL_BORDER_ID,
                    SMALL_PADDING_TOP,
                    SMALL_PADDING_BOTTOM,
                    SMALL_PADDING_LEFT,
                    SMALL_PADDING_RIGHT);
        }
        // The padding may have changed along with the bitmap, so the view is remeasured; a new
        // size then reaches onSizeChanged, which rebuilds the rectangles.
        requestLayout();
    }
    
    @Override
    public void setImageResource(int resId) {
        // Resource images are decoded and sent through setImageBitmap so they get the same frame
        // and measuring.
        setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), resId));
    }
    
    private void setBorder(int resId, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        // The nine-patch is built from the chunk embedded in the decoded frame bitmap.
        mLargeBorderBitmap = BitmapFactory.decodeResource(getResources(), resId);
        mLargeBorderNinePatch = new NinePatch(mLargeBorderBitmap, mLargeBorderBitmap.getNinePatchChunk(), null);

        // The int cast truncates, so 13 dip at density 1.5 becomes 19 pixels rather than 19.5.
        mPaddingTop     = (int)(paddingTop    * mMetrics.density);
        mPaddingBottom  = (int)(paddingBottom * mMetrics.density);
        mPaddingLeft    = (int)(paddingLeft   * mMetrics.density);
        mPaddingRight   = (int)(paddingRight  * mMetrics.density);
    }
    
    /**
     * Bitmap height in pixels, or 0 when no bitmap has been set; getImageWidth works the same way
     * for width.
     */
    public int getImageHeight() {
        return (mContentBitmap != null)
                ? mContentBitmap.getHeight()
                : 0;
    }

    public int getImageWidth() {
        return (mContentBitmap != null)
                ? mContentBitmap.getWidth()
                : 0;
    }
}
