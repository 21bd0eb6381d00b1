package com.lantarex.viewersdk;

/**
 * VNC Pixel Format class. Provides builder interface for construction
 * of the VNC Pixel Format and storing its attributes such as bits-per-pixel, 
 * shift-per-channel, big-endian flag, depth, etc...
 * 
 * Predefined configurations: RGB_888, RGB_565, RGB_332 (truecolour) and PAL_8 (colour map).
 * 
 */
public class VNCPixelFormat {

    /** 32bpp VNC pixel format descriptor (white(red:8, green:8, blue:8) / black(r:0, g:0, b:0)) 
     * (RGB_888 VNC colour format) */
    public static final VNCPixelFormat RGB_888 = new VNCPixelFormat()
        .setDepth(24)
        .setBitsPerPixel(32)                /* 32bpp */
        .setBigEndianFlag(false)            /* little endian */
        .setTrueColorFlag(true)             /* truecolour */
        .setRedShift(16)                    /* red shift in bits */
        .setGreenShift(8)                   /* green shift in bits */
        .setBlueShift(0)                    /* blue shift in bits */
        .setRedMax(255)                     /* red max saturation */
        .setGreenMax(255)                   /* green max saturation */
        .setBlueMax(255);                   /* blue max saturation */
    /** 16bpp VNC pixel format descriptor (white(red:5 bits, green:6 bits, blue:5 bits)) 
     * (RGB_565 VNC colour format) */
    public static final VNCPixelFormat RGB_565 = new VNCPixelFormat()
        .setDepth(16)
        .setBitsPerPixel(16)                /* 16bpp */
        .setBigEndianFlag(false)            /* little endian */
        .setTrueColorFlag(true)             /* truecolour */
        .setRedShift(11)                    /* red shift in bits */
        .setGreenShift(5)                   /* green shift in bits */
        .setBlueShift(0)                    /* blue shift in bits */
        .setRedMax(31)                      /* red max saturation */
        .setGreenMax(63)                    /* green max saturation */
        .setBlueMax(31);                    /* blue max saturation */

    /** 8bpp VNC pixel format descriptor (white(red:3 bits, green:3 bits, blue:2 bits)) 
     * (RGB_332 VNC colour format) */
    public static final VNCPixelFormat RGB_332 = new VNCPixelFormat()
        .setDepth(8)
        .setBitsPerPixel(8)                 /* 8bpp */
        .setBigEndianFlag(false)            /* little endian */
        .setTrueColorFlag(true)             /* truecolour */
        .setRedShift(5)                     /* red shift in bits */
        .setGreenShift(2)                   /* green shift in bits */
        .setBlueShift(0)                    /* blue shift in bits */
        .setRedMax(7)                       /* red max saturation */
        .setGreenMax(7)                     /* green max saturation */
        .setBlueMax(3);                     /* blue max saturation */
    
    /** 8bpp VNC pixel format descriptor, note: colour map mode will be applied! 
     * (PAL_8 VNC colour format) */
    public static final VNCPixelFormat PAL_8   = new VNCPixelFormat()
        .setDepth(8)
        .setBitsPerPixel(8)
        .setBigEndianFlag(false)            /* little endian */
        .setTrueColorFlag(false);           /* colour map */

    /**
     * Basic constructor
     */
    public VNCPixelFormat()
    {
        // All fields start at zero or false, so a new format is neither truecolour nor big-endian
        // until it is set.
        mDepth              = 0;
        mBitsPerPixel       = 0;
        mBigEndianFlag      = false;
        mTrueColorFlag      = false;
        mRedShift           = 0;
        mGreenShift         = 0;
        mBlueShift          = 0;
        mRedMax             = 0;
        mGreenMax           = 0;
        mBlueMax            = 0;
    }

    /**
     * A copy constructor
     * 
     * @param src source format parameters
     */
    public VNCPixelFormat(VNCPixelFormat src)
    {
        // Copies every field, including shifts and maximums that are ignored in colour map mode.
        mDepth          = src.mDepth;
        mBitsPerPixel   = src.mBitsPerPixel;
        mBigEndianFlag  = src.mBigEndianFlag;
        mTrueColorFlag  = src.mTrueColorFlag;
        mRedShift       = src.mRedShift;
        mRedMax         = src.mRedMax;
        mGreenShift     = src.mGreenShift;
        mGreenMax       = src.mGreenMax;
        mBlueShift      = src.mBlueShift;
        mBlueMax        = src.mBlueMax;
    }

    /**
     * Set pixel format depth
     * 
     * @param depth depth
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setDepth(int depth) 
    {
        // Each setter returns this so that calls can be chained, as in the predefined formats
        // above.
        this.mDepth = depth;
        return this;
    }

    /**
     * 
     * @return pixel format depth
     */
    public int getDepth()
    {
        return this.mDepth;
    }
    
    /**
     * Set pixel format bits-per-pixel
     * 
     * @param bpp bits-per-pixel
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setBitsPerPixel(int bpp)
    {
        this.mBitsPerPixel = bpp;
        return this;
    }

    /**
     * 
     * @return pixel format bits-per-pixel
     */
    public int getBitsPerPixel()
    {
        return this.mBitsPerPixel;
    }

    /**
     * Set pixel format big-endian flag
     * 
     * @param flag big-endian flag
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setBigEndianFlag(boolean flag)
    {
        this.mBigEndianFlag = flag;
        return this;
    }
    
    /**
     * 
     * @return pixel format big-endian flag
     */
    public boolean getBigEndianFlag()
    {
        return this.mBigEndianFlag;
    }
    
    /**
     * Set pixel format true-color flag (if false then color map mode)
     * 
     * @param flag true-color flag
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setTrueColorFlag(boolean flag)
    {
        this.mTrueColorFlag = flag;
        return this;
    }

    /**
     * 
     * @return pixel format true-color flag
     */
    public boolean getTrueColorFlag()
    {
        return this.mTrueColorFlag;
    }

    /**
     * Set pixel format red shift (number of bits should be shifted for the red channel)
     * Note: can not be used in color map mode
     * 
     * @param rshift red shift
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setRedShift(int rshift)
    {
        this.mRedShift = rshift;
        return this;
    }

    /**
     * 
     * @return pixel format red shift in bits
     */
    public int getRedShift()
    {
        return this.mRedShift;
    }

    /**
     * Set pixel format green shift (number of bits should be shifted for the green channel)
     * Note: can not be used in color map mode
     * 
     * @param gshift green shift
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setGreenShift(int gshift)
    {
        this.mGreenShift = gshift;
        return this;
    }

    /**
     * 
     * @return pixel format green shift in bits
     */
    public int getGreenShift()
    {
        return this.mGreenShift;
    }

    /**
     * Set pixel format blue shift (number of bits should be shifted for the blue channel)
     * Note: can not be used in color map mode
     * 
     * @param bshift blue shift
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setBlueShift(int bshift)
    {
        this.mBlueShift = bshift;
        return this;
    }

    /**
     * 
     * @return pixel format blue shift in bits
     */
    public int getBlueShift()
    {
        return this.mBlueShift;
    }
    /**
     * Set pixel format red maximum saturation
     * Note: can not be used in color map mode
     * 
     * @param rmax red maximum saturation
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setRedMax(int rmax)
    {
        this.mRedMax = rmax;
        return this;
    }

    /**
     * 
     * @return pixel format red max saturation
     */
    public int getRedMax()
    {
        return this.mRedMax;
    }
    
    /**
     * Set pixel format green maximum saturation
     * Note: can not be used in color map mode
     * 
     * @param gmax green maximum saturation
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setGreenMax(int gmax)
    {
        this.mGreenMax = gmax;
        return this;
    }
    
    /**
     * 
     * @return pixel format green max saturation
     */
    public int getGreenMax()
    {
        return this.mGreenMax;
    }
    
    /**
     * Set pixel format blue maximum saturation
     * Note: can not be used in color map mode
     * 
     * @param bmax blue maximum saturation
     * @return mutable object reference to this object
     */
    public VNCPixelFormat setBlueMax(int bmax)
    {
        this.mBlueMax = bmax;
        return this;
    }
    
    /**
     * 
     * @return pixel format blue max saturation
     */
    public int getBlueMax()
    {
        return this.mBlueMax;
    }
    
    /**
     * A custom equality condition, two objects will be considered equal if:
     * 1) obj is of type VNCPixelFormat
     * 2) has the same values for depth, bits-per-pixel and color-map
     * 3) if not in the color-map mode then check the big endian flag, max saturation value
     *    and shifts for the red, green and blue channels.  
     *    
     * @param obj may be null 
     * @return true if direct comparison as described above is equal, 
     *         otherwise false 
     */
    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test already rejects null; the explicit check only makes this clear.
        if (obj == null || !(obj instanceof VNCPixelFormat))
        {
            return false;
        }
        
        VNCPixelFormat other = (VNCPixelFormat)obj;
        
        // Depth, bits per pixel and the colour map flag are always compared.
        if (       mBitsPerPixel != other.mBitsPerPixel
                || mDepth != other.mDepth
                || mTrueColorFlag != other.mTrueColorFlag
           )
            return false;
        
        // In colour map mode, endianness, shifts and maximums are ignored, so two PAL_8-style
        // formats that differ only in those fields are equal.
        if (mTrueColorFlag == true)
        {
            if (       mBigEndianFlag != other.mBigEndianFlag
                    || mRedMax      != other.mRedMax
                    || mGreenMax    != other.mGreenMax
                    || mBlueMax     != other.mBlueMax
                    || mRedShift    != other.mRedShift
                    || mGreenShift  != other.mGreenShift
                    || mBlueShift   != other.mBlueShift
                    )
                return false;
        }
        
        // hashCode() is not overridden, so equal formats may hash differently in hash-based
        // collections.
        return true;
    }
    
    // Helper member attributes
    
    /** Depth */
    private int   mDepth; 
    /** Number of bits per pixel */
    private int   mBitsPerPixel;
    /** If set, the pixels are big-endian. */
    private boolean mBigEndianFlag;
    /** Indicates that the pixels are not being interpreted as a color map. */
    private boolean mTrueColorFlag;
    /** Number of bits can be right-shifted. Not used in the color map mode. */
    private int   mRedShift;
    /** Number of bits can be right-shifted. Not used in the color map mode. */
    private int   mGreenShift;
    /** Number of bits can be right-shifted. Not used in the color map mode. */
    private int   mBlueShift;
    /** Maximum value for the specified component. Not used in the color map mode. */
    private int   mRedMax;
    /** Maximum value for the specified component. Not used in the color map mode. */
    private int   mGreenMax;
    /** Maximum value for the specified component. Not used in the color map mode. */
    private int   mBlueMax;

}
