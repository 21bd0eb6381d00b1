/*
 * Holds one address book entry: connection settings, credentials, labels, thumbnail and colours.
 * loadFromBindings reads them from a ServerRecBindings record and saveToBindings writes them back.
 * Setters change a field only when the value differs, and then set dirty; syncIfDirty then runs an
 * ApplyBindingsTask through JniThreadHelper and blocks until the entry is saved into its record.
 * Each label edit first snapshots the old list into labels_array, which loadFromBindings compares
 * with the record to report label changes. Change notifications are posted to the main looper, and
 * the entry's uri is built from its uuid and parsed back under the AddressBook authority.
 */
package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.UriMatcher;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;

import com.lantarex.viewer.android.app.util.DisplayUtils;
import com.lantarex.viewer.android.utility.Util;
import com.lantarex.vncviewer.jni.IdBindings;
import com.lantarex.vncviewer.jni.PasswordStoreBindings;
import com.lantarex.vncviewer.jni.ServerRecBindings;
import com.lantarex.vncviewer.jni.SessionBindings;
import com.lantarex.vncviewer.jni.SyncMgrBindings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.joda.time.DateTime;

public final class ServerEntry
{
    /**
     * Read from the record only when Quality is Custom; otherwise it keeps its previous value,
     * which starts as null.
     */
    private String colorLevel;
    private DateTime connectTime;
    private String connMethod;
    private Context context;
    /**
     * Set by any setter that changes a value. saveToBindings writes only while it is set and then
     * clears it.
     */
    private boolean dirty;
    private boolean rememberPassword;
    private String friendlyName;
    private String hexId;
    private int textColor;
    private String host;
    private String identity;
    /**
     * Copy of the labels taken just before each add, remove or clear. loadFromBindings compares
     * the record's labels with it to decide whether the labels changed.
     */
    private String labels_array[];
    /**
     * ActionCallback objects run by notifyListeners; being a HashSet, it keeps a listener that is
     * added twice only once.
     */
    final HashSet listeners = new HashSet();
    private String metrics;
    private String password;
    private int quality;
    private String teamName;
    private String uuid;
    /**
     * Set when the thumbnail is cleared; it tells saveToBindings to write the thumbnail to the
     * record and, for a null thumbnail, to wipe the stored one.
     */
    private boolean thumbnailChanged;
    private Bitmap thumbnail;
    private boolean thumbnailValid;
    private String userName;
    private boolean viewOnly;
    private int backgroundColor;
    private boolean updateScreenshot;
    private String preferredEncoding;
    private SourceRepository entryLookup;
    private ArrayList labels;
    /**
     * Once markDetached sets this, syncIfDirty stops writing to the record; no method shown here
     * clears it.
     */
    private boolean detached;
    /**
     * Starts empty rather than null, so updateConnectedNames can call equals on it directly.
     */
    private String connectedNames;
    private String catchphrase;
    private String browsedName;
    private int state;
    private static final UriMatcher uriMatcher;

    {
        // An instance initializer runs before the constructor body, so these defaults are already
        // in place when the constructor calls resetColors.
        dirty = false;
        detached = false;
        state = 1;
        colorLevel = null;
        preferredEncoding = null;
        hexId = null;
        catchphrase = null;
        metrics = null;
        thumbnail = null;
        thumbnailChanged = false;
        connectedNames = "";
    }

    static 
    {
        // The entries collection uri matches code 1 and a single entries/<id> uri matches code 2;
        // any other uri returns -1.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.lantarex.viewer.android.data.AddressBook", "entries", 1);
        uriMatcher.addURI("com.lantarex.viewer.android.data.AddressBook", "entries/*", 2);
    }

    /**
     * Starts with no labels and the colours reset; fields loaded from bindings stay unset until
     * loadFromBindings runs.
     */
    public ServerEntry(Context context, String uuid, String password, SourceRepository sourcerepository)
    {
        this.context = context;
        this.password = password;
        // Resolves label ids to LabelSource objects for addLabel and updateConnectedNames.
        entryLookup = sourcerepository;
        labels = new ArrayList();
        labels_array = new String[0];
        resetColors();
        this.uuid = uuid;
    }

    /**
     * Sets both dirty and thumbnailChanged, so the next save stores the null thumbnail and wipes
     * the saved one from the sync manager and the cache.
     */
    private void clearThumbnail()
    {
        thumbnail = null;
        thumbnailValid = false;
        thumbnailChanged = true;
        dirty = true;
    }

    /**
     * Sets state 2, drops the thumbnail and colours, then posts a change notification to the main
     * looper.
     */
    protected final void disconnect()
    {
        state = 2;
        reset();
        notifyChanged();
    }

    /**
     * Returns the second path segment only for an entries/<id> uri under the AddressBook
     * authority; for entries/abc it returns abc. The bare entries uri, or any other uri, gives
     * null.
     */
    public static String entryIdFromUri(Uri uri)
    {
        uriMatcher.match(uri);
        String s;
        if(uriMatcher.match(uri) != 2)
            s = null;
        else
            s = uri.getPathSegments().get(1);
        return s;
    }

    /**
     * Inverse of entryIdFromUri: uriForId("abc") gives a uri for which entryIdFromUri returns abc.
     */
    public static Uri uriForId(String id)
    {
        return Uri.parse("content://com.lantarex.viewer.android.data.AddressBook/entries/" + id);
    }

    /**
     * Returns the entry's own list object, not a copy.
     */
    private ArrayList getLabels()
    {
        synchronized(this)
        {
            return labels; 
        }
    }

    /**
     * An absent or empty property gives the default. Any other value is true only when it is
     * exactly "1", so "0", "true" and "yes" all read as false.
     */
    private static boolean readFlag(ServerRecBindings rec, String key, boolean defaultValue)
    {
        boolean flag = defaultValue;
        String property = rec.getProperty(key);
        if(!TextUtils.isEmpty(property))
        	flag = (property != null ? property.equals("1") : false);
        return flag;
    }

    /**
     * Walks the label tree below labelsource depth first and removes each descendant's key from
     * labels, keeping the source itself. For a source whose child has a child of its own, both the
     * child's key and the grandchild's key are removed. The source must not be null.
     */
    private void removeNestedEntries(LabelSource labelsource)
    {
        Util.checkCondition(labelsource != null, "Assertion failed");
        if(labelsource.getChildren() != null && labelsource.getChildren().size() > 0)
        {
            LabelSource child;
            for(Iterator iterator = labelsource.getChildren().iterator(); iterator.hasNext(); removeNestedEntries(child))
            {
                child = (LabelSource)iterator.next();
                if(labels.contains(child.getSourceKey()))
                    labels.remove(child.getSourceKey());
            }

        }
    }

    /**
     * Both colours become CursorUtils.TRANSPARENT; ThumbnailCallback then passes these values on
     * to listeners.
     */
    private void resetColors()
    {
        setColors(CursorUtils.TRANSPARENT, CursorUtils.TRANSPARENT);
    }

    /**
     * Marks the entry dirty under the lock, then saves at once through syncIfDirty. Unless the
     * entry is detached or has no record, that call waits until ApplyBindingsTask has written the
     * labels.
     */
    private void saveLabels()
    {
        ArrayList arraylist = labels;
        synchronized(this)
        {
            labels = arraylist;
            dirty = true;
        }
        syncIfDirty();
    }

    /**
     * Snapshots the old labels, adds labelId and strips its descendants through
     * removeNestedEntries. It then climbs the parent paths via entryLookup until one is empty, and
     * saves with saveLabels. labelId must resolve to a LabelSource, because its children and
     * parent path are read.
     */
    public final void addLabel(String labelId)
    {
        LabelSource labelsource = (LabelSource)entryLookup.findSource(labelId);
        synchronized(this){
        	labels_array = (String[])labels.toArray(new String[labels.size()]);
        	labels.add(labelId);
        	removeNestedEntries(labelsource);
        	// Drop every ancestor label, since the new label already implies them.
        	String parentPath;
        	for(; labelsource.getParentPath().length() > 0; labelsource = (LabelSource)entryLookup.findSource(parentPath))
        	{
        		parentPath = labelsource.getParentPath();
        		synchronized(this)
        		{
        			if(labels.contains(parentPath))
        				labels.remove(parentPath);
        		}
        	}
        }
        saveLabels();
    }

    /**
     * Adding a listener that is already registered changes nothing.
     */
    public final void addListener(ActionCallback listener)
    {
        listeners.add(listener);
    }

    /**
     * Like the other label edits, it snapshots first. After clearing [a], the record holds [] and
     * labels_array holds [a], so the next loadFromBindings reports a change.
     */
    public final void clearLabels()
    {
    	synchronized (this) {
			labels_array = (String[]) labels.toArray(new String[labels.size()]);
			labels.clear();
		}
		saveLabels();
    }

    /**
     * Disconnects first. Then, only if the cache still has a record for the uuid, it runs
     * RemoveEntryTask through JniThreadHelper and waits for its latch. An interrupt ends the wait
     * early, so the removal may still be pending when delete returns.
     */
    public final void delete()
    {
        disconnect();
        AddressBookCache cache = AddressBookCache.getInstance(context);
        String id = uuid;
        CountDownLatch latch = new CountDownLatch(1);
        ServerRecBindings rec = cache.getServerRec(id);
        if(rec != null)
        {
            JniThreadHelper.runOnMainThread(new RemoveEntryTask(cache, rec, id, latch));
            try
            {
                latch.await();
            }
            catch(InterruptedException e) { }
        }
    }

    public final boolean containsLabel(String labelId)
    {
    	synchronized (this) {
			return labels.contains(labelId);
		}
    }

    /**
     * A null browsed name maps to "", so getDisplayName returns "" rather than null when
     * friendlyName is also null.
     */
    public final String getBrowsedName()
    {
        String s;
        if(browsedName == null)
            s = "";
        else
            s = browsedName;
        return s;
    }

    public final String getCatchphrase()
    {
        return catchphrase;
    }

    public final String getColorLevel()
    {
        return colorLevel;
    }

    public final String getConnMethod()
    {
        return connMethod;
    }

    public final String getConnectedNames()
    {
        return connectedNames;
    }

    public final DateTime getConnectTime()
    {
        return connectTime;
    }

    /**
     * Falls back to the browsed name only when friendlyName is null, so an empty friendly name is
     * returned as empty; getTitle instead treats an empty name as missing.
     */
    public final String getDisplayName()
    {
        String s;
        if(friendlyName == null)
            s = getBrowsedName();
        else
            s = friendlyName;
        return s;
    }

    public final String getFriendlyName()
    {
        String s;
        if(friendlyName == null)
            s = "";
        else
            s = friendlyName;
        return s;
    }

    public final String getHexId()
    {
        return hexId;
    }

    public final String getHost()
    {
        return host;
    }

    public final int getTextColor()
    {
        return textColor;
    }
    
    public final int getBackgroundColor()
    {
        return backgroundColor;
    }

    public final String getIdentity()
    {
        return identity;
    }

    public final String getMetrics()
    {
        return metrics;
    }

    public final String getPassword()
    {
        return password;
    }

    public final String getPreferredEncoding()
    {
        return preferredEncoding;
    }

    public final int getQuality()
    {
        return quality;
    }

    public final int getState()
    {
        return state;
    }

    public final String getTeamName()
    {
        String s;
        if(teamName == null)
            s = "";
        else
            s = teamName;
        return s;
    }

    public final String getTitle()
    {
        // Prefer the friendly name, then the browsed name, then the host.
        String title = host;
        String name = friendlyName;
        String browsed = browsedName;
        // Example: friendly "", browsed "Office" and host "srv" give "Office"; with browsed also
        // empty they give "srv"; with all three null the result is "".
        if(TextUtils.isEmpty(name))
            name = browsed;
        if(!TextUtils.isEmpty(name))
            title = name;
        if(title == null)
            title = "";
        return title;
    }

    public final Uri getUri()
    {
        return uriForId(uuid);
    }

    public final String getUserName()
    {
        return userName;
    }

    /**
     * Both null and "" count as no host.
     */
    public final boolean hasHost()
    {
        boolean flag = true;
        if(host == null)
            flag = false;
        else
        if(host.length() <= 0)
            flag = false;
        return flag;
    }

    public final boolean hasLabels()
    {
        boolean flag;
        synchronized(this)
		{
            if(labels.size() > 0)
                flag = true;
            else
                flag = false;	
		}
        return flag;
    }

    public final boolean isDetached()
    {
        return detached;
    }

    public final boolean isRememberPassword()
    {
        return rememberPassword;
    }

    public final boolean isThumbnailValid()
    {
        return thumbnailValid;
    }

    public final boolean isUpdateScreenshot()
    {
        return updateScreenshot;
    }

    public final boolean isViewOnly()
    {
        return viewOnly;
    }

    public final void markDetached()
    {
        detached = true;
    }

    /**
     * Callable from any thread; the posted runnable runs later on the main looper's thread.
     */
    private void notifyChanged()
    {
        (new Handler(context.getMainLooper())).post(new DisposeRunnable(this));
    }

    /**
     * Runs every registered listener; the set has no order, so listeners must not depend on call
     * order.
     */
    static void notifyListeners(ServerEntry entry)
    {
        for(Object obj : entry.listeners)
            ((ActionCallback)obj).run();
    }

    public final void removeListener(ActionCallback listener)
    {
        listeners.remove(listener);
    }

    /**
     * Removing an id that is not held still snapshots, marks the entry dirty and saves.
     */
    public final void removeLabel(String labelId)
    {
    	synchronized (this) {
            labels_array = (String[])labels.toArray(new String[labels.size()]);
            labels.remove(labelId);
		}
        saveLabels();
    }

    /**
     * Marks the entry dirty through clearThumbnail, so the next syncIfDirty writes the cleared
     * thumbnail; credentials and labels are kept.
     */
    public final void reset()
    {
        clearThumbnail();
        resetColors();
    }

    /**
     * Stores a screenshot only when this entry asks for updates and the preference does not hide
     * screenshots; the cache keys the screenshot by uuid.
     */
    public final void saveSession(SessionBindings.Session session)
    {
        if(updateScreenshot && !Preferences.isHideScreenshots())
        	AddressBookCache.getInstance(context).saveScreenshot(session, uuid);
    }

    public final void setFriendlyName(String friendlyName)
    {
        // TextUtils.equals treats two nulls as equal, so setting null over null leaves dirty
        // unchanged.
        if(!TextUtils.equals(this.friendlyName, friendlyName))
        {
            this.friendlyName = friendlyName;
            dirty = true;
        }
    }

    public final void setHexId(String hexId)
    {
        if(!TextUtils.equals(hexId, this.hexId))
        {
            this.hexId = hexId;
            dirty = true;
        }
    }

    /**
     * The signature and catchphrase follow from the identity when the saved record is loaded
     * again.
     */
    public final void setIdentity(String identity)
    {
        if(!TextUtils.equals(identity, this.identity))
        {
            this.identity = identity;
            dirty = true;
        }
    }

    public final void setConnMethod(String connMethod)
    {
        if(!TextUtils.equals(connMethod, this.connMethod))
        {
            this.connMethod = connMethod;
            dirty = true;
        }
    }

    /**
     * A new host resets the credentials, identity, thumbnail and colours, since those belong to the
     * old host; host must not be null.
     */
    public final void setHost(String host)
    {
    	if (!host.equals(this.host))
        {
        	// When rememberPassword is off this call changes nothing, because setPassword ignores
        	// it.
        	setPassword(null);
            setUserName(null);
            setHexId(null);
            setIdentity(null);
            clearThumbnail();
            resetColors();
            this.host = host;
            dirty = true;
        }
        
    }

    /**
     * Example: with rememberPassword off, setPassword("x") leaves both password and dirty
     * unchanged.
     */
    public final void setPassword(String password)
    {
        if(rememberPassword && !TextUtils.equals(password, this.password))
        {
            this.password = password;
            dirty = true;
        }
    }

    public final void setQuality(int quality)
    {
        if(this.quality != quality)
        {
            this.quality = quality;
            dirty = true;
        }
    }

    public final void setRememberPassword(boolean rememberPassword)
    {
        if(this.rememberPassword != rememberPassword)
        {
            this.rememberPassword = rememberPassword;
            dirty = true;
            // Turning rememberPassword off clears the password held for this entry.
            if(!rememberPassword)
                password = null;
        }
    }

    private void setColors(int background, int text)
    {
        backgroundColor = background;
        textColor = text;
    }

    /**
     * Unlike the other setters it does not mark the entry dirty; saveToBindings never writes this
     * flag.
     */
    public final void setThumbnailValid(boolean thumbnailValid)
    {
        this.thumbnailValid = thumbnailValid;
    }

    public final void setUpdateScreenshot(boolean updateScreenshot)
    {
        if(this.updateScreenshot != updateScreenshot)
        {
            this.updateScreenshot = updateScreenshot;
            dirty = true;
        }
    }

    public final void setUserName(String userName)
    {
        if(!TextUtils.equals(userName, this.userName))
        {
            this.userName = userName;
            dirty = true;
        }
    }

    public final void setViewOnly(boolean viewOnly)
    {
        if(this.viewOnly != viewOnly)
        {
            this.viewOnly = viewOnly;
            dirty = true;
        }
    }

    /**
     * Overwrites the fields from the record and returns whether its labels differ from
     * labels_array; a null rec changes nothing and returns false. An absent Identity gives an
     * empty hexId and catchphrase, and an absent ConnMethod keeps the current one. dirty is not
     * cleared here.
     */
    protected final boolean loadFromBindings(ServerRecBindings rec)
    {
        boolean labelsChanged = false;
        if(rec != null)
        {
            String qualityName = rec.getProperty("Quality");
            // For any other quality, colorLevel and preferredEncoding keep their previous values.
            if("Custom".equals(qualityName))
            {
                colorLevel = rec.getProperty("ColorLevel");
                preferredEncoding = rec.getProperty("PreferredEncoding");
            }
            quality = ViewerSession.qualityIndex(qualityName);
            String identityProperty = rec.getProperty("Identity");
            if(identityProperty != null)
            {
                hexId = IdBindings.getHexIdFromIdentity(identityProperty);
                catchphrase = IdBindings.getCatchphraseFromIdentity(identityProperty);
            } else
            {
                hexId = "";
                catchphrase = "";
            }
            identity = identityProperty;
            String connMethodProperty = rec.getProperty("ConnMethod");
            if(connMethodProperty != null)
                connMethod = connMethodProperty;
            metrics = rec.getProperty("Metrics");
            teamName = rec.getProperty("TeamName");
            friendlyName = rec.getProperty("FriendlyName");
            browsedName = rec.getProperty("BrowsedName");
            host = rec.getProperty("Host");
            userName = rec.getProperty("UserName");
            // The password is kept in PasswordStoreBindings under the uuid, not in the record,
            // which matches saveToBindings.
            password = PasswordStoreBindings.load(uuid);
            // When the record lacks these properties, ViewOnly defaults to false and
            // UpdateScreenshot to true.
            viewOnly = readFlag(rec, "ViewOnly", false);
            updateScreenshot = readFlag(rec, "UpdateScreenshot", true);
            rememberPassword = rec.getRememberPassword();
            String connTime = rec.getProperty("ConnTime");
            // A missing or empty ConnTime keeps the previous connectTime.
            if(!TextUtils.isEmpty(connTime))
                connectTime = new DateTime(connTime);
            String labelArray[] = rec.getLabels();
            // This compares the array contents with the last snapshot.
            if(!Arrays.equals(labelArray, labels_array))
                labelsChanged = true;
            // Only labels is rebuilt here; labels_array keeps the old snapshot until the next
            // label edit.
            labels = new ArrayList(Arrays.asList(labelArray));
            (new Handler(context.getMainLooper())).post(new ShutdownRunnable(this));
        }
        return labelsChanged;
    }

    /**
     * Writes only while dirty, so a clean entry leaves rec untouched. A null host is stored as "",
     * while other null strings are passed to setProperty unchanged.
     */
    protected final void saveToBindings(ServerRecBindings rec)
    {
        if(dirty)
        {
            String s;
            if(host != null)
                s = host;
            else
                s = "";
            rec.setProperty("Host", s);
            rec.setProperty("FriendlyName", friendlyName);
            rec.setProperty("UserName", userName);
            // A null password removes the stored one; no record property shown here carries the
            // password.
            if(password != null)
                PasswordStoreBindings.save(uuid, password);
            else
                PasswordStoreBindings.remove(uuid);
            String viewOnlyFlag;
            String updateScreenshotFlag;
            if(viewOnly)
                viewOnlyFlag = "1";
            else
                viewOnlyFlag = "0";
            rec.setProperty("ViewOnly", viewOnlyFlag);
            if(updateScreenshot)
                updateScreenshotFlag = "1";
            else
                updateScreenshotFlag = "0";
            rec.setProperty("UpdateScreenshot", updateScreenshotFlag);
            rec.setRememberPassword(rememberPassword);
            // A null connectTime leaves the stored ConnTime as it was.
            if(connectTime != null)
                rec.setProperty("ConnTime", connectTime.toString());
            // A quality of 4 is not written, so the record keeps whatever Quality it already held.
            if(quality != 4)
                rec.setProperty("Quality", ViewerSession.qualityName(quality));
            rec.setProperty("Identity", identity);
            rec.setProperty("ConnMethod", connMethod);
            // A changed thumbnail that is not null is only set on the record; a cleared one is
            // also wiped from the sync manager and dropped from the cache's thumbnails.
            if(thumbnailChanged)
            {
                rec.setThumb(thumbnail);
                if(thumbnail == null)
                {
                    SyncMgrBindings.wipeThumbnail(rec);
                    AddressBookCache.getInstance(context).clearThumbnail(uuid);
                }
            }
            dirty = false;
            thumbnailChanged = false;
            if(labels != null)
                rec.setLabels((String[])labels.toArray(new String[labels.size()]));
        }
    }

    /**
     * Returns false without saving when the entry is detached or nothing has changed. Otherwise it
     * returns true, even when the cache had no record and nothing was written. Through the latch
     * it blocks the caller until the task finishes; an interrupt ends the wait early.
     */
    public final boolean syncIfDirty()
    {
        boolean flag = true;
        if(detached || !dirty && !thumbnailChanged) 
        	flag = false;
        else
        {
            final AddressBookCache cache;
            CountDownLatch latch;
            cache = AddressBookCache.getInstance(context);
            latch = new CountDownLatch(1);
            ServerRecBindings rec = cache.getServerRec(uuid);
            if (rec != null)
            {
            	// Wait until the task has written this entry into the bindings.
            	JniThreadHelper.runOnMainThread(new ApplyBindingsTask(cache, this, rec, latch));
            	try
                {
                	latch.await();
                }
                catch(InterruptedException e) { }
            }

            flag = true;
        }
        return flag;
    }

    /**
     * saveToBindings stores the time as ConnTime using DateTime.toString, and loadFromBindings
     * parses it back with the DateTime constructor.
     */
    public final void updateConnectTime()
    {
        connectTime = new DateTime();
        dirty = true;
    }

    /**
     * Only tablets get the preview's colours; on phones they stay unchanged.
     */
    protected final void updateThumbnail(Bitmap bitmap)
    {
        if(DisplayUtils.isTablet(context))
            try
            {
                Palette.Builder builder = new Palette.Builder(bitmap);
                // clearFilters lets Palette consider every colour in the image when it picks the
                // dominant swatch.
                builder.clearFilters();
                Palette.Swatch swatch = builder.generate().getDominantSwatch();
                if(swatch != null)
                    setColors(swatch.getRgb(), swatch.getTitleTextColor());
                else
                    resetColors();
            }
            catch(Exception exception)
            {
                // Any failure while picking the colours falls back to no colours.
                resetColors();
            }
    }

    /**
     * Builds a comma-separated, case-insensitively sorted list of the full paths of the entry's
     * labels, skipping ids that no longer resolve. Example: labels resolving to "Work/Lab" and
     * "home" give "home, Work/Lab".
     */
    public final void updateConnectedNames()
    {
        ArrayList labelIds = getLabels();
        ArrayList fullPaths = new ArrayList();
        String s = "";
        if(labelIds.size() > 0)
        {
            for(Iterator iterator = labelIds.iterator(); iterator.hasNext();)
            {
                LabelSource labelsource = (LabelSource)entryLookup.findSource((String)iterator.next());
                if(labelsource != null)
                    fullPaths.add(labelsource.getFullPath());
            }

            Collections.sort(fullPaths, String.CASE_INSENSITIVE_ORDER);
            String path;
            for(Iterator iterator = fullPaths.iterator(); iterator.hasNext(); s = (new StringBuilder(String.valueOf(s))).append(path).toString())
            {
                path = (String)iterator.next();
                // Every path except the last gets ", " appended; the last one is found by
                // comparing references with the list's final element.
                if(path != fullPaths.get(fullPaths.size() - 1))
                    path = (new StringBuilder(String.valueOf(path))).append(", ").toString();
            }

        }
        // Only a change in the text posts a notification, so a RefreshTask pass over all entries
        // posts one only for entries whose names changed.
        if(!connectedNames.equals(s))
        {
            connectedNames = s;
            notifyChanged();
        }
    }

    public final String getUuid()
    {
        return uuid;
    }

}
