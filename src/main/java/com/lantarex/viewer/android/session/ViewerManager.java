/*
 * Lazily created singleton that keeps ViewerSession objects by string identifier. Sessions come
 * either from getSession, which creates and registers one for an unknown identifier, or from
 * reserveSession, which registers one under a random UUID. Each new session gets a state observer
 * that removes it from the map when its state becomes 11, so a later lookup with that identifier
 * creates a fresh session.
 */
package com.lantarex.viewer.android.session;

import java.util.HashMap;
import java.util.UUID;

@SuppressWarnings("unused")
public class ViewerManager {
    private static ViewerManager sInstance = null;
    
    private HashMap<String, ViewerSession> mSessions;
    
    protected ViewerManager() {
        mSessions = new HashMap<String, ViewerSession>();
    }
    
    public static ViewerManager getInstance() {
        if (sInstance == null) {
            sInstance = new ViewerManager();
        }
        return sInstance;
    }
    
    public ViewerSession getSession(final String identifier) {
        ViewerSession s;
        // A known identifier returns the same session each time; only an unknown one creates a new
        // session.
        if (mSessions.containsKey(identifier)) {
            s = mSessions.get(identifier);
        } else {
            s = new ViewerSession();
            registerSession(identifier, s);
            
            // Add a state observer so that we can deregister the session later
            // when the connection terminates.
            s.registerStateObserver(new ViewerSessionStateObserver() {
                @Override
                public void stateChanged(int state) {
                    if (state == 11) {
                        unregisterSession(identifier);
                    }
                }
            });
        }
        
        return s;
    }
    
    private void registerSession(String identifier, ViewerSession s) {
        mSessions.put(identifier, s);
    }
    
    private void unregisterSession(final String identifier) {
        mSessions.remove(identifier);
    }
    
    /**
     * The returned UUID string is the key to pass to getSession to fetch this reserved session.
     */
    public String reserveSession() {
        String uuid = UUID.randomUUID().toString();
        ViewerSession s = new ViewerSession();
        registerSession(uuid, s);
        s.registerStateObserver(new ViewerSessionStateObserver() {
            @Override
            public void stateChanged(int state) {
                if (state == 11) {
                    unregisterSession(uuid);
                }
            }
        });
        return uuid;
    }
}
