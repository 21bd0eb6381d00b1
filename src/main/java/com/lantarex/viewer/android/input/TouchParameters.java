package com.lantarex.viewer.android.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.lantarex.viewer.android.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An immutable set of tuning values read from the touch_parameters XML resource. Each field
 * matches one attribute of the touchParameters element, named by the string constant just above
 * it.
 */
public class TouchParameters {

    private static final String ACCELERATION_BASE_COEFFICIENT = "accelerationBaseCoefficient";
    private float mAccelerationBaseCoefficient;

    private static final String ACCELERATION_MAX_COEFFICIENT = "accelerationMaxCoefficient";
    private float mAccelerationMaxCoefficient;

    private static final String ACCELERATION_EXPONENT = "accelerationExponent";
    private float mAccelerationExponent;

    private static final String ACCELERATION_IMPULSES_BUFFER_SIZE = "accelerationImpulsesBufferSize";
    private int mAccelerationImpulsesBufferSize;

    private static final String MOMENTUM_NUM_SAMPLES = "momentumNumSamples";
    private int mMomentumNumSamples;

    private static final String MOMENTUM_START_DELAY_MS = "momentumStartDelayMs";
    private long mMomentumStartDelayMs;

    private static final String MOMENTUM_VELOCITY_MULTIPLIER = "momentumVelocityMultiplier";
    private double mMomentumVelocityMultiplier;

    private static final String MOMENTUM_MIN_VELOCITY = "momentumMinVelocity";
    private int mMomentumMinVelocity;

    private static final String MOMENTUM_MAX_VELOCITY = "momentumMaxVelocity";
    private int mMomentumMaxVelocity;

    private static final String MOMENTUM_DECELERATION_FACTOR = "momentumDecelerationFactor";
    private double mMomentumDecelerationFactor;

    private static final String NUM_TOUCHES_TRACKED = "numTouchesTracked";
    private int mNumTouchesTracked;

    private static final String BUMP_SCROLL_EVENT_REPEAT_MS = "bumpScrollEventRepeatMs";
    private int mBumpScrollEventRepeatMs;

    private static final String BUMP_SCROLL_BORDER_SIZE_PIXELS = "bumpScrollBorderSizePixels";
    private int mBumpScrollBorderSizePixels;

    private static final String BUMP_SCROLL_EVENT_DELTA_PIXELS = "bumpScrollEventDeltaPixels";
    private int mBumpScrollEventDeltaPixels;

    private static final String ZOOM_THRESHOLD = "zoomThreshold";
    private float mZoomThreshold;

    private static final String SCROLL_THRESHOLD = "scrollThreshold";
    private float mScrollThreshold;

    private static final String SCROLL_STEP_PIXELS = "scrollStepPixels";
    private float mScrollStepPixels;

    private static final String MOMENTUM_MIN_THRESHOLD = "momentumMinThreshold";
    private float mMomentumMinThreshold;

    private static final String MOUSE_CURSOR_MOVEMENT_THRESHOLD_PIXELS = "mouseCursorMovementThresholdPixels";
    private int mMouseCursorMovementThresholdPixels;

    private static final String DOUBLE_TAP_TO_DRAG_THRESHOLD_MS = "doubleTapToDragThresholdMs";
    private int mDoubleTapToDragThresholdMs;

    // logger tag
    private static final String TAG = "TOUCH_PARAMETERS";

    /**
     * Reads the touchParameters tag from the touch_parameters XML resource and
     * returns the parameter values it holds.
     *
     * @param context
     * 		  activity context
     */
    public static TouchParameters getInstance(Context context) {
        // The parser is moved to the touchParameters element before any attribute is read, because
        // attribute lookups apply to the current tag.
        final TouchParameterXmlParser parser = new TouchParameterXmlParser(context, R.xml.touch_parameters, RESOURCE_TAG);

        // The arguments follow the constructor's order and several share a type, so a swapped pair
        // would still compile. A missing or malformed attribute makes the parse calls throw a
        // NumberFormatException or a NullPointerException, so startup fails instead of using a
        // default.
        try {
        return new TouchParameters(
                parser.getFloatAttributeValue(ACCELERATION_BASE_COEFFICIENT),
                parser.getFloatAttributeValue(ACCELERATION_MAX_COEFFICIENT),
                parser.getFloatAttributeValue(ACCELERATION_EXPONENT),
                parser.getIntAttributeValue(ACCELERATION_IMPULSES_BUFFER_SIZE),
                parser.getIntAttributeValue(MOMENTUM_NUM_SAMPLES),
                parser.getLongAttributeValue(MOMENTUM_START_DELAY_MS),
                parser.getDoubleAttributeValue(MOMENTUM_VELOCITY_MULTIPLIER),
                parser.getIntAttributeValue(MOMENTUM_MIN_VELOCITY),
                parser.getIntAttributeValue(MOMENTUM_MAX_VELOCITY),
                parser.getDoubleAttributeValue(MOMENTUM_DECELERATION_FACTOR),
                parser.getIntAttributeValue(NUM_TOUCHES_TRACKED),
                parser.getIntAttributeValue(BUMP_SCROLL_EVENT_REPEAT_MS),
                parser.getIntAttributeValue(BUMP_SCROLL_BORDER_SIZE_PIXELS),
                parser.getIntAttributeValue(BUMP_SCROLL_EVENT_DELTA_PIXELS),
                parser.getFloatAttributeValue(ZOOM_THRESHOLD),
                parser.getFloatAttributeValue(SCROLL_THRESHOLD),
                parser.getFloatAttributeValue(SCROLL_STEP_PIXELS),
                parser.getFloatAttributeValue(MOMENTUM_MIN_THRESHOLD),
                parser.getIntAttributeValue(MOUSE_CURSOR_MOVEMENT_THRESHOLD_PIXELS),
                parser.getIntAttributeValue(DOUBLE_TAP_TO_DRAG_THRESHOLD_MS));
        } finally {
            parser.mParser.close();
        }
    }

    private static final String RESOURCE_TAG = "touchParameters";

    /**
     * Creates an object that contains touch parameter values that we need to use in our
     * touch input recognition algorithms.
     */
    private TouchParameters(float accelerationBaseCoefficient,
                            float accelerationMaxCoefficient,
                            float accelerationExponent,
                            int accelerationImpulsesBufferSize,
                            int momentumNumSamples,
                            long momentumStartDelayMs,
                            double momentumVelocityMultiplier,
                            int momentumMinVelocity,
                            int momentumMaxVelocity,
                            double momentumDecelerationFactor,
                            int numTouchesTracked,
                            int bumpScrollEventRepeatMs,
                            int bumpScrollBorderSizePixels,
                            int bumpScrollEventDeltaPixels,
                            float zoomThreshold,
                            float scrollThreshold,
                            float scrollStepPixels,
                            float momentumMinThreshold,
                            int mouseCursorMovementThresholdPixels,
                            int doubleTapToDragThresholdMs) {
        mAccelerationBaseCoefficient = accelerationBaseCoefficient;
        mAccelerationMaxCoefficient = accelerationMaxCoefficient;
        mAccelerationExponent = accelerationExponent;
        mAccelerationImpulsesBufferSize = accelerationImpulsesBufferSize;
        mMomentumNumSamples = momentumNumSamples;
        mMomentumStartDelayMs = momentumStartDelayMs;
        mMomentumVelocityMultiplier = momentumVelocityMultiplier;
        mMomentumMinVelocity = momentumMinVelocity;
        mMomentumMaxVelocity = momentumMaxVelocity;
        mMomentumDecelerationFactor = momentumDecelerationFactor;
        // This sets the size of TouchManager's recent-points buffer, and momentum is only computed
        // when that buffer is full.
        mNumTouchesTracked = numTouchesTracked;
        mBumpScrollEventRepeatMs = bumpScrollEventRepeatMs;
        mBumpScrollBorderSizePixels = bumpScrollBorderSizePixels;
        mBumpScrollEventDeltaPixels = bumpScrollEventDeltaPixels;
        mZoomThreshold = zoomThreshold;
        mScrollThreshold = scrollThreshold;
        mScrollStepPixels = scrollStepPixels;
        mMomentumMinThreshold = momentumMinThreshold;
        mMouseCursorMovementThresholdPixels = mouseCursorMovementThresholdPixels;
        mDoubleTapToDragThresholdMs = doubleTapToDragThresholdMs;
    }

    public float getAccelerationBaseCoefficient() {
        return mAccelerationBaseCoefficient;
    }

    public float getAccelerationMaxCoefficient() {
        return mAccelerationMaxCoefficient;
    }

    public float getAccelerationExponent() {
        return mAccelerationExponent;
    }

    public int getAccelerationImpulsesBufferSize() {
        return mAccelerationImpulsesBufferSize;
    }

    public int getMomentumNumSamples() {
        return mMomentumNumSamples;
    }

    public long getMomentumStartDelayMs() {
        return mMomentumStartDelayMs;
    }

    public double getMomentumVelocityMultiplier() {
        return mMomentumVelocityMultiplier;
    }

    public int getMomentumMinVelocity() {
        return mMomentumMinVelocity;
    }

    public int getMomentumMaxVelocity() {
        return mMomentumMaxVelocity;
    }

    public double getMomentumDecelerationFactor() {
        return mMomentumDecelerationFactor;
    }

    public int getNumTouchesTracked() {
        return mNumTouchesTracked;
    }

    public int getBumpScrollEventRepeatMs() {
        return mBumpScrollEventRepeatMs;
    }

    public int getBumpScrollBorderSizePixels() {
        return mBumpScrollBorderSizePixels;
    }

    public int getBumpScrollEventDeltaPixels() {
        return mBumpScrollEventDeltaPixels;
    }

    public float getZoomThreshold() {
        return mZoomThreshold;
    }

    public float getScrollThreshold() {
        return mScrollThreshold;
    }

    public float getScrollStepPixels() {
        return mScrollStepPixels;
    }

    public float getMomentumMinThreshold() {
        return mMomentumMinThreshold;
    }

    public int getMouseCursorMovementThresholdPixels() {
        return mMouseCursorMovementThresholdPixels;
    }

    public int getDoubleTapToDragThresholdMs() {
        return mDoubleTapToDragThresholdMs;
    }

    /**
     * A thin wrapper over an XmlResourceParser that stays on one tag, so repeated attribute
     * lookups all read that same element.
     */
    private static class TouchParameterXmlParser {

        final private XmlResourceParser mParser;

        /**
         * Opens the XML resource and positions the parser at the given tag.
         *
         * @param context
         * 		  activity context
         * @param resourceId
         * 		  the android resource specifying XML to read from
         * @param respurceTag
         * 		  the tag to identify the part of the resourceId that we require
         */

        public TouchParameterXmlParser(Context context, int resourceId, String respurceTag) {
            final Resources resources = context.getResources();
            mParser = resources.getXml(resourceId);
            advanceToTag(mParser, respurceTag);
        }

        /**
         * Note: this is a private method which will advance the parser object to the start of a tag
         * whose name is specified by the parameter tag.
         *
         * @param parser
         * 		  the XmlResourceParser object to advance to the tag
         * @param tag
         * 		  specifies the tag that will be parsed
         */
        private static void advanceToTag(XmlPullParser parser, String tag) {
            // The loop skips every event until the first start tag with a matching name, so a
            // nested tag with the same name later in the file is never reached.
            try {
                int event = parser.getEventType();

                boolean found = false;
                while (!found) {
                    if (event == XmlResourceParser.START_TAG) {
                        final String name = parser.getName();

                        if (name.equals(tag)) {
                            found = true;
                        } else {
                            event = parser.next();
                        }
                    } else {
                        event = parser.next();
                    }
                }
            } catch (XmlPullParserException xppe) {
                // Parser errors are rethrown unchecked, so getInstance does not need to declare
                // them.
                throw new RuntimeException(xppe);
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
        }

        /**
         * Retrieves the string value of an attribute specified by name.
         *
         * @param name
         * 		  the name attribute to retrieve the value for
         * @return the string value for the specified name or null if not found
         */
        public String getStringAttributeValue(String name) {
            // The null namespace matches attributes written without a prefix. If the attribute is
            // absent, the result is null and is passed on unchanged.
            final String res = mParser.getAttributeValue((String) null, name);
            // Every name and value looked up is logged, which gives a record of the values
            // actually loaded.
            Log.i(TAG, "name = " + name + " value = " + res);

            return res;
        }

        /**
         * Retrieves the integer value of an attribute specified by name
         *
         * @param name
         * 		  the name attribute to retrieve the integer value for
         * @return the integer value for the specified name
         */
        public int getIntAttributeValue(String name) {
            final String value = getStringAttributeValue(name);
            // parseInt rejects decimal text such as "1.5", so integer attributes must be written
            // as whole numbers.
            return Integer.parseInt(value);
        }

        /**
         * Retrieves the long value of an attribute specified by name
         *
         * @param name
         * 		  the name attribute to retrieve the long value for
         * @return the long value for the specified name
         */
        public long getLongAttributeValue(String name) {
            final String value = getStringAttributeValue(name);
            return Long.parseLong(value);
        }

        /**
         * Retrieves the float value of an attribute specified by name
         *
         * @param name
         * 		  the name attribute to retrieve the float value for
         * @return the float value for the specified name
         */
        public float getFloatAttributeValue(String name) {
            final String value = getStringAttributeValue(name);
            return Float.parseFloat(value);
        }

        /**
         * Retrieves the double value of an attribute specified by name
         *
         * @param name
         * 		  the name attribute to retrieve the double value for
         * @return the double value for the specified name
         */
        public double getDoubleAttributeValue(String name) {
            final String value = getStringAttributeValue(name);
            return Double.parseDouble(value);
        }
    }
}
