/*
 * Static native calls that load, save and remove server records held in a ServerRecs list, with
 * the account identity passed to loadAll, along with pause and enable switches and sign-in and
 * sign-out notifications. Callback reports that server entries changed.
 */
package com.lantarex.vncviewer.jni;

public final class SyncMgrBindings
{
    private SyncMgrBindings()
    {
    }

    public static native boolean loadAll(ServerRecs serverRecs,
            String emailAddress, String name, String dsrId, boolean offlineMode);
    public static native void saveAll(ServerRecs serverRecs);
    public static native void save(ServerRecBindings serverRec);
    public static native void pause(boolean pause);
    public static native void remove(ServerRecBindings serverRec);
    /**
     * Takes a plain int. EN_OFF, EN_ON and EN_UNUSABLE are the named values 0, 1 and 2.
     */
    public static native void enable(int val);
    public static native void signedIn();
    public static native void signedOut();

    public static native void wipeThumbnail(ServerRecBindings serverRec);

    public static int EN_OFF          = 0;
    public static int EN_ON           = 1;
    public static int EN_UNUSABLE     = 2;

    public interface Callback
    {
        void serverEntriesChanged();
    }
}
