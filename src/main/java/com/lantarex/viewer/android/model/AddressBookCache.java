/*
 * Keeps two in-memory views of the saved server records: one filtered by the selected connection
 * source and group path, and one holding every record. Each view maps a uuid both to its record
 * bindings and to a reused ServerEntry. Source, sign-in and sync callbacks mark the cache stale
 * and ask for a reload. A reload rebuilds both views under the instance lock only when the cache
 * is stale or the source or group changed. Every path ends by posting CacheNotifyTask to the main
 * looper, which hands copies of the filtered entries to the registered EntryListeners. Thumbnail
 * requests are queued per uuid so that only one load per server is started at a time.
 */
package com.lantarex.viewer.android.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.lantarex.viewer.android.app.util.LogUtils;
import com.lantarex.vncviewer.jni.PasswordStoreBindings;
import com.lantarex.vncviewer.jni.ServerRecBindings;
import com.lantarex.vncviewer.jni.ServerRecs;
import com.lantarex.vncviewer.jni.SessionBindings;
import com.lantarex.vncviewer.jni.SignInMgrBindings;
import com.lantarex.vncviewer.jni.SyncMgrBindings;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public final class AddressBookCache implements SourceListener, SignInMgrBindings.SignInUi, SyncMgrBindings.Callback
{
    Context context;

    @SuppressLint("StaticFieldLeak") // we only use application context
    private static AddressBookCache instance;
    /**
     * Used as a concurrent set: the keys are EntryListeners and the value is always true.
     * Iterating a ConcurrentHashMap does not throw if a listener is added or removed during
     * notification.
     */
    static ConcurrentHashMap listeners = new ConcurrentHashMap();
    /**
     * Uuid to record for the filtered view; serversByUuid holds the matching entries, which
     * copyEntries hands out.
     */
    HashMap serverBindingsByUuid;
    /**
     * Uuid to record for every server regardless of filter; entriesByUuid holds the matching
     * entries, which getEntry and getServerRec read.
     */
    HashMap serverRecsByUuid;
    HashMap thumbnails;
    /**
     * Uuids whose cached bitmap needs no reload; regenerateCache empties it, so later requests
     * load again even when a bitmap is cached.
     */
    HashSet thumbnailFresh;
    HashMap thumbnailAccessTimes;
    HashMap serversByUuid;
    HashMap entriesByUuid;
    /**
     * Uuid to the ThumbnailListeners waiting on a load that has already been queued for that
     * server.
     */
    HashMap pendingCallbacks;
    ShortcutHelper shortcutHelper;

    private String groupFilter;
    private ConnectionSource currentAccount;

    Boolean cacheStale = true;
    private Boolean loadSucceeded = false;

    /**
     * Whether the cache is busy preparing the entry list.
     */
    boolean busy = false;

    /**
     * Read by needsSignIn together with busy.
     */
    boolean signedIn = true;

    boolean signedOut = false;

    /**
     * Set to true if loading a server record requires the cache to be regenerated.
     */
    private boolean serverListChanged = false;

    private AddressBookCache()
    {
    }

    private AddressBookCache(Context context)
    {
        this.context = context.getApplicationContext();
        serverBindingsByUuid = new HashMap();
        serverRecsByUuid = new HashMap();
        thumbnails = new HashMap();
        thumbnailFresh = new HashSet();
        thumbnailAccessTimes = new HashMap();
        serversByUuid = new HashMap();
        entriesByUuid = new HashMap();
        pendingCallbacks = new HashMap();
        shortcutHelper = new ShortcutHelper(context);
        // Takes the current selection at construction so the first onSelectionChanged only
        // triggers a reload if the selection actually differs.
        this.currentAccount = SourceRepository.getInstance(context).getSelectedSource();
        SourceRepository.getInstance(context).addListener(this);
        CloudSession.getInstance(context).addUiListener(this);
    }

    static void notifyListenersStatic() {
        AddressBookCache.notifyListeners();
    }

    private static void notifyListeners() {
        // Only the keys matter; each listener gets onRefresh without any entry data.
        Iterator itr = ((AbstractMap) listeners).keySet().iterator();
        while(itr.hasNext()) {
            EntryListener next = (EntryListener) itr.next();
            next.onRefresh();
        }
    }

    @Override
    public final void onLabelsChanged(SourceRepository sources)
    {
        LogUtils.log(100, "SyncManager", "Labels changed.");
        // Reloads on the main thread through ReloadTask2 rather than on the thread that reported
        // the change.
        JniThreadHelper.runOnMainThread(new ReloadTask2(this));
    }

    @Override
    public final void serverEntriesChanged()
    {
        LogUtils.log(100, "SyncManager", "serverEntriesChanged");
        cacheStale = true;
        // Runs the reload on the calling thread before posting ServerChangedTask, so the sign-out
        // flag reaches listeners after the rebuilt entries are posted.
        reloadIfNeeded();
        new Handler(context.getMainLooper()).post(new ServerChangedTask(this));
    }

    /*
     * Singleton pattern.
     */
    public static AddressBookCache getInstance(Context context)
    {
        if (instance == null) {
            instance = new AddressBookCache(context);
        }
        return instance;
    }

    public final void setAddressBookReload(boolean suppress)
    {
        JniThreadHelper.runOnMainThread(new PauseTask(this, suppress));
    }

    public final ServerEntry getSyncedEntry()
    {
        // The slot and latch are filled by CreateEntryTask on the main thread. If the wait is
        // interrupted, whatever the slot holds at that moment is returned, which may still be
        // null.
        final CountDownLatch latch = new CountDownLatch(1);
        final ServerEntry[] createdEntry = new ServerEntry[1];
        JniThreadHelper.runOnMainThread(new CreateEntryTask(this, createdEntry, latch));
        try {
            latch.await();
        }
        catch(java.lang.InterruptedException e) {
        }
        return createdEntry[0];
    }

    /**
     * Load ServerRecBindings into the cache and return a cached copy of its associated entry.
     * @param rec The serverrec to add.
     * @return The ServerEntry which has been loaded with the newly cached values.
     */
    final ServerEntry addServerRec(ServerRecBindings rec)
    {
        // Persists the record before the in-memory maps are updated.
        SyncMgrBindings.save(rec);
        String uuid = rec.getProperty("Uuid");
        // Example: a uuid present in the full set but absent from the filtered view belongs to a
        // record outside the current filter, so only the full view is updated for it.
        if (serverBindingsByUuid.containsKey(uuid) || !serverRecsByUuid.containsKey(uuid)) {
            // Update the current view if the record is already in it or is new.
            putServer(rec, serverBindingsByUuid, serversByUuid);
        }
        ServerEntry entry = putServer(rec, serverRecsByUuid, entriesByUuid);

        // putServer sets serverListChanged when an entry reports that the loaded record changed
        // the list; the flag is reset here, and a full rebuild replaces the plain notification.
        if (serverListChanged) {
            serverListChanged = false;
            cacheStale = true;
            reloadIfNeeded();
        } else {
            postNotify();
        }
        return entry;
    }

    public static void addListener(final EntryListener listener) {
        listeners.put(listener, true);
    }

    public static void removeListener(final EntryListener listener) {
        listeners.remove(listener);
    }

    @Override
    public final void onTeamsLoaded(SourceRepository sources)
    {
        // force update of current layout.
        scheduleReload();
    }

    @Override
    public final void onSelectionChanged(SourceRepository sources)
    {
        boolean requestReload;
        // The new selection is compared and stored under the lock, but the reload is scheduled
        // outside it; Objects.equals treats two null sources as unchanged.
        synchronized(this) {
            ConnectionSource newSource = sources.getSelectedSource();
            requestReload = !Objects.equals(newSource, currentAccount);
            currentAccount = newSource;
        }

        if(requestReload) {
            scheduleReload();
        }
    }

    @Override
    public final void onLoadingChanged(boolean state)
    {
        new Handler(context.getMainLooper()).post(new SetReadyTask(this, state));
    }

    @Override
    public final void signInNetworkStatusChanged()
    {
    }

    @Override
    public final void signInChanged(int state)
    {
    }

    @Override
    public final void signInSignedIn()
    {
        signedOut = false;
        AddressBookCache.notifyListeners();
    }

    @Override
    public final void signInSignedOut(boolean isNotConnected)
    {
        signedOut = true;
        // Leaves signedIn true, so needsSignIn depends only on busy after a sign-out.
        this.signedIn = true;
        AddressBookCache.notifyListeners();
    }

    @Override
    public final void signInFailed(String errorDetails, boolean isInvalidPassword, boolean isFatalError)
    {
    }

    @Override
    public final void signInTimedOut()
    {
    }

    @Override
    public final void signInSecondFactorsRequired(SignInMgrBindings.SecondFactorRequest request)
    {
    }

    @Override
    public final void signInTermsChanged()
    {
    }

    /**
     * A null stored group filter or account forces a reload. Otherwise a reload is needed when
     * either the group path or the source differs, or when the caller passes cacheStale. Example:
     * group "A" stored, "B" requested, same source, not stale → true.
     */
    final boolean needsRegenerate(ConnectionSource source, String groupPath, boolean cacheStale)
    {
        final boolean reloadNeeded;
        synchronized(this) {
            if (groupFilter != null &&
                currentAccount != null) {
                reloadNeeded = !groupFilter.equals(groupPath) |
                               !currentAccount.equals(source);
            } else {
                reloadNeeded = true;
            }
        }
        return (cacheStale | reloadNeeded);
    }

    public final ServerEntry getEntry(String uuid)
    {
        if (uuid != null) {
            synchronized(this) {
                if (entriesByUuid.containsKey(uuid)) {
                    return (ServerEntry) entriesByUuid.get(uuid);
                }
            }
        }
        return null;
    }

    public final void reloadWithAccount(ConnectionSource source, String groupPath)
    {
        JniThreadHelper.runOnMainThread(new CheckSessionTask(this, source, groupPath));
    }

    /**
     * Returns a new list of the filtered entries, so a caller can hold it while the maps change.
     */
    protected final ArrayList copyEntries()
    {
        synchronized(this) {
            return new ArrayList(serversByUuid.values());
        }
    }

    /**
     * Precondition: source must be non-null, since its keys are read inside the lock. A null
     * groupPath is stored as an empty string. loadSucceeded reflects only the filtered load. The
     * record maps are cleared but the entry maps are not. Instead, loadRecs reuses entries whose
     * uuid survives and drops the rest, so callers holding an entry keep the same object. The
     * thumbnails map itself is kept, and only freshness and access times are reset.
     */
    final void regenerateCache(ConnectionSource source, String groupPath)
    {
        // Posted before the rebuild starts, so the main thread sees the queued state ahead of the
        // notification posted at the end.
        new Handler(context.getMainLooper()).post(new SetQueuedTask(this));

        synchronized (this) {
            LogUtils.log(100, "SyncManager", "Regenerating address book cache.");
            ServerRecs filteredRecs = new ServerRecs();
            ServerRecs allRecs = new ServerRecs();
            this.currentAccount = source;
            this.groupFilter = groupPath == null ? "" : groupPath;

            this.cacheStale = false;
            this.loadSucceeded = SyncMgrBindings.loadAll(filteredRecs,
                                               currentAccount.getGroupKey(),
                                               currentAccount.getSourceKey(),
                                               this.groupFilter,
                                               currentAccount.isFixed());
            SyncMgrBindings.loadAll(allRecs, null, null, null, false);

            serverBindingsByUuid.clear();
            serverRecsByUuid.clear();
            thumbnailFresh.clear();
            thumbnailAccessTimes.clear();

            loadRecs(filteredRecs, serverBindingsByUuid, serversByUuid);
            loadRecs(allRecs, serverRecsByUuid, entriesByUuid);
        }
        postNotify();
    }

    /**
     * Adds or refreshes every record, then drops entries whose uuid no longer has a record in
     * recMap, disconnecting each one. The deletions are collected first and removed in a second
     * pass, because removing from entryMap while iterating its values would throw
     * ConcurrentModificationException.
     */
    private void loadRecs(final ServerRecs recs, final HashMap recMap, final HashMap entryMap)
    {
        Iterator iter = recs.iterator();
        while(iter.hasNext()) {
            putServer((ServerRecBindings) iter.next(), recMap, entryMap);
        }

        ArrayList deletedEntries = new ArrayList();
        Iterator entryIt = entryMap.values().iterator();
        while (entryIt.hasNext()) {
            ServerEntry entry = (ServerEntry) entryIt.next();
            if (!recMap.containsKey(entry.getUuid())) {
                deletedEntries.add(entry);
            }
        }

        Iterator delIt = deletedEntries.iterator();
        while (delIt.hasNext()) {
            ServerEntry entry = (ServerEntry) delIt.next();
            entry.disconnect();
            entryMap.remove(entry.getUuid());
        }
    }

    private ServerEntry putServer(ServerRecBindings rec, HashMap recMap, HashMap entryMap)
    {
        String uuid = rec.getProperty("Uuid");
        recMap.put(uuid, rec);

        // The stored password is reread on every put, so an existing entry picks up a password
        // changed since the last load.
        String password = PasswordStoreBindings.load(uuid);

        ServerEntry entry;
        if (entryMap.containsKey(uuid)) {
            entry = (ServerEntry) entryMap.get(uuid);
            entry.setPassword(password);
        } else {
            entry = new ServerEntry(context, uuid, password, SourceRepository.getInstance(context));
            entryMap.put(uuid, entry);
        }

        // Uses a non-short-circuit OR so loadFromBindings always runs, and a flag that is already
        // set stays set.
        this.serverListChanged = this.serverListChanged | entry.loadFromBindings(rec);
        return entry;
    }

    public final ServerRecBindings getServerRec(String uuid)
    {
        if (serverRecsByUuid.containsKey(uuid)) {
            return (ServerRecBindings) serverRecsByUuid.get(uuid);
        } else {
            return null;
        }
    }

    private void scheduleReload()
    {
        synchronized(this) {
            // Marking stale makes the queued reload rebuild even when the source and group are
            // unchanged.
            this.cacheStale = true;
        }
        JniThreadHelper.runOnMainThread(new ReloadTask(this));
    }

    public final boolean isEmpty()
    {
        return serversByUuid.isEmpty();
    }

    public final boolean isLoaded()
    {
        return loadSucceeded;
    }

    /**
     * Stale flag, source and group are read together under the lock, then the decision and the
     * possible rebuild run outside it.
     */
    final void reloadIfNeeded()
    {
        boolean stale;
        ConnectionSource source;
        String groupPath;

        synchronized(this) {
            stale = cacheStale;
            source = currentAccount;
            groupPath = groupFilter;
        }

        if (needsRegenerate(source, groupPath, stale)) {
            regenerateCache(source, groupPath);
        } else {
            postNotify();
        }
    }

    final void postNotify() {

        new Handler(context.getMainLooper()).post(new CacheNotifyTask(this));
    }

    public final void loadThumbnail(String uuid, ThumbnailListener callback)
    {
        // With screenshots hidden, the callback is answered at once with no bitmap and transparent
        // colours, and nothing is queued.
        if (Preferences.isHideScreenshots()) {
            callback.onThumbnailLoaded(null, CursorUtils.TRANSPARENT, CursorUtils.TRANSPARENT);
            return;
        }
        synchronized(this) {
            // A cached bitmap is delivered at once. Unless the cached copy is fresh, a new load is
            // still queued below.
            if (thumbnails.containsKey(uuid)) {
                Bitmap thumb = (Bitmap) thumbnails.get(uuid);
                ServerEntry entry = getEntry(uuid);
                // A bitmap that a reload kept for a record that is gone has no entry to colour it.
                if (entry != null) {
                    callback.onThumbnailLoaded(thumb,
                                               entry.getTextColor(),
                                               entry.getBackgroundColor());
                }
                if (thumbnailFresh.contains(uuid)) {
                    return;
                }
            }
            ServerRecBindings rec = getServerRec(uuid);
            if (rec == null) {
                return;
            }

            // The first request for a uuid queues a ThumbnailLoader. Later requests only join its
            // list, so two callers asking for the same server share one load. A caller that got a
            // stale cached bitmap above is called again when that load delivers.
            ArrayList pendingList = (ArrayList) pendingCallbacks.get(uuid);
            if (pendingList == null) {
                pendingList = new ArrayList();
                JniThreadHelper.runOnMainThread(new ThumbnailLoader(this, uuid, rec));
            }

            pendingCallbacks.put(uuid, pendingList);
            pendingList.add(callback);
        }
    }

    public final void removeCallback(ThumbnailListener callback)
    {
        synchronized(this) {
            Collection pendingLists = pendingCallbacks.values();
            Iterator pendingItr = pendingLists.iterator();
            while(pendingItr.hasNext()) {
                ((ArrayList) pendingItr.next()).removeAll(Collections.singleton(callback));
            }
            ArrayList toRemove = new ArrayList();
            // A list equals any other list with the same contents, so this removes every pending
            // list that became empty after the callback was taken out, leaving those uuids free to
            // queue a new load.
            pendingCallbacks.values().removeAll(Collections.singleton(toRemove));
        }
    }

    protected final void clearThumbnail(String uuid)
    {
        synchronized(this) {
            thumbnails.remove(uuid);
            thumbnailFresh.remove(uuid);
            thumbnailAccessTimes.remove(uuid);
        }
    }

    protected final void saveScreenshot(SessionBindings.Session session, String uuid)
    {
        // The lock is reentrant, so addServerRec and clearThumbnail can take it again. Clearing
        // the thumbnail after saving makes the next loadThumbnail fetch the new screenshot instead
        // of the cached one.
        synchronized(this) {
            if (serverRecsByUuid.containsKey(uuid)) {
                ServerRecBindings rec = (ServerRecBindings) serverRecsByUuid.get(uuid);
                SessionBindings.saveScreenshotToServerRec(session, rec);
                addServerRec(rec);
                clearThumbnail(uuid);
            }
        }
    }

    public final boolean needsSignIn()
    {
        // True while not signed in or while the cache is still preparing entries.
        return !this.signedIn || this.busy;
    }

    public final void onShortcutUri(Uri uri)
    {
        // The id comes from the uri and the entry is looked up in the full set; a null entry is
        // ignored by reportShortcutUsed.
        String id = ServerEntry.entryIdFromUri(uri);
        final ServerEntry entry = getEntry(id);
        shortcutHelper.reportShortcutUsed(entry);
    }

    @Override
    public final void onViewedStateChanged(SourceRepository repo)
    {
    }

    public final void wipeAll()
    {
        JniThreadHelper.runOnMainThread(new FlushTask(this));
    }

    /*
     * Forget stored passwords and thumbnails of every server, then reload.
     */
    static void wipeEntries(AddressBookCache cache)
    {
        // Walks the full record set, not the filtered view. For each server it drops the cached
        // bitmap and the stored password, turns off remembering, saves, and wipes the stored
        // thumbnail. Marking the cache stale then forces a rebuild.
        Iterator itr = cache.serverRecsByUuid.values().iterator();
        while (itr.hasNext()) {
            ServerRecBindings rec = (ServerRecBindings) itr.next();
            String uuid = rec.getProperty("Uuid");
            cache.clearThumbnail(uuid);
            PasswordStoreBindings.remove(uuid);
            rec.setRememberPassword(false);
            SyncMgrBindings.save(rec);
            SyncMgrBindings.wipeThumbnail(rec);
        }
        cache.cacheStale = true;
        cache.reloadIfNeeded();
    }
}
