package com.lantarex.viewer.android.input.touch;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lantarex.viewer.android.utility.Graphics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Bridges the view's touch events to registered TouchListeners, tracking the last known point of
 * each touch ID so moves and ends can report where the touch came from.
 */
public class TouchAdapter implements View.OnTouchListener, TouchAdapterListener {

    private static final String TAG = "TrackpadTouchListener";
    private TouchAdapterImpl mTouchAdapter;
    /**
     * Last reported point per touch ID; an entry exists only between touchesBegan and touchesEnded
     * for that ID.
     */
    private HashMap<Integer, Graphics.Point> previousTouches = new HashMap<>(5);
    private Context mContext;
    
    private ArrayList<TouchListener> mTouchListeners = new ArrayList<TouchListener>(3);
    // The view that currently receives touch events through this listener.
    private View mTouchView;
    
    // Transparent views recorded as obscuring the touch view.
    private Set<View> mObscuringTransparentViews = new HashSet<View>();

    
    public TouchAdapter(Context c) {

        boolean success = false;
        mContext = c;
        try {
            Log.w(TAG,"Trying to load multi-touch class.");
            ClassLoader loader = c.getClassLoader();
            // Loaded by name so that if the multi-touch class cannot be found, created or
            // verified, construction still succeeds with the single-touch adapter.
            Class multiClass = loader.loadClass("com.lantarex.viewer.android.input.touch.MultiTouchAdapterImpl");
            mTouchAdapter = (TouchAdapterImpl) multiClass.newInstance();
            Log.w(TAG, "Multi-touch adapter loaded.");
            success = true;
        } catch (ClassNotFoundException | InstantiationException | java.lang.VerifyError e) {
            //ignoring these exceptions
        } catch (IllegalAccessException e) {
            // Unlike the other load failures, an access error is not treated as a reason to fall
            // back and propagates unchecked.
            throw new RuntimeException(e);
        }
        
        if(!success) {
            Log.w(TAG, "Failed to load multi-touch adapter. Defaulting to single-touch.");
            mTouchAdapter = new SingleTouchAdapterImpl();
        }
        
        // The adapter reports touches back to this object, which fans them out to every added
        // listener.
        mTouchAdapter.setListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Delegates the touch events to the loaded adapter implementation,
        // which is either the multi-touch or the single-touch one. The
        // adapter reports touches back through the TouchAdapterListener
        // methods, which forward them to all registered listeners.
        return mTouchAdapter.onTouch(v,event);
    }

    @Override
    public void touchesBegan(int touchID, Graphics.Point point, long timestamp) {
        //notify touch listeners of touch
        for(TouchListener listener : mTouchListeners){
            // Listeners are told before the touch is recorded, so a listener sees the new point
            // but the map does not yet hold it.
            listener.touchBegan(point, timestamp);
        }
        
        //add to list of active touches
        previousTouches.put(touchID, point);
    }

    @Override
    public void touchesMoved(int touchID, Graphics.Point point, long timestamp) {
        
        Graphics.Point prevPoint = previousTouches.get(touchID);
        // A move for an ID with no recorded begin is logged and dropped, and listeners are not
        // called.
        if(prevPoint == null){
            Log.w(TAG, "Touch moved for identifier: "+touchID+" not being tracked");
        }else{
            for(TouchListener listener : mTouchListeners){
                listener.touchMoved(previousTouches.get(touchID), point, timestamp);
            }
            previousTouches.remove(touchID);
            // The new point becomes the previous point for the next move of this touch ID.
            previousTouches.put(touchID, point);
        }    
    }

    @Override
    public void touchesEnded(int touchID, Graphics.Point point, long timestamp) {

        for(TouchListener listener : mTouchListeners){
            // If no begin was recorded for this ID, listeners receive null as the previous point.
            listener.touchEnded(previousTouches.get(touchID), point, timestamp);
        }   
        // Removing the ID ensures a later move with the same ID is ignored until a new begin.
        previousTouches.remove(touchID);
    }
    
    public boolean isMultiTouch() {
        return mTouchAdapter.isMultiTouch(mContext);
    }    
    
    public TouchAdapter addListener(TouchListener listener){
        mTouchListeners.add(listener);
        return this;
    }
    
    /**
     * Start receiving touch events from the given view and make it the
     * current touch view.
     */
    public void startListeningToView(View view) {
        // The touch view itself is recorded in the obscuring set, so the set is non-empty while a
        // view is being listened to.
        mObscuringTransparentViews.add(view);
        mTouchView = view;
        // Replaces any listener the view already had.
        mTouchView.setOnTouchListener(this);
    }
    
    public void stopListeningToView(View view) {
        view.setOnTouchListener(null);
        // Clears the current touch view even if a different view was being listened to.
        mTouchView = null;
        mObscuringTransparentViews.remove(view);
    }
    
    public Set<View> getObscuringTransparentViews() {
        // Returns the live set, so changes made by callers affect this adapter.
        return mObscuringTransparentViews;
    }
    
    /**
     * Make an addition to the transparent stack of views in the hierarchy that
     * obscure this touch view.
     */
    public void addObscuringTransparentView(View view) {
        mObscuringTransparentViews.add(view);
    }
    
    /**
     * Remove a view from the list of transparent views that obscure this touch
     * view.
     */
    public void removeView(View view) {
        mObscuringTransparentViews.remove(view);
    }
    
    /**
     * Get the view that is currently listening for touch events. This is the
     * view that receives the touch events in onTouch().
     */
    public View getTouchView() {
        return mTouchView;
    }

}
