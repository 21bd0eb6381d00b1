package com.lantarex.viewer.android.model;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Basic wrapper to update the launcher shortcuts based on entry use.
 */
public final class ShortcutHelper {

    private Context context;

    private static final int SHORTCUT_SLOTS = 4;

    public ShortcutHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Notify the launcher that a shortcut has been used.
     *
     * @param entry The used shortcut.
     */
    public final void reportShortcutUsed(ServerEntry entry) {
        if(entry == null) {
            return;
        }
        // ShortcutManager only exists from API 25, so on older platforms this is a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final ShortcutManager sm = this.context.getSystemService(ShortcutManager.class);
            sm.reportShortcutUsed(entry.getUuid());
        }
    }

    /**
     * Regenerate shortcut list based on the provided connection entries,
     * most recently connected first. Pinned shortcuts whose entries are gone
     * are disabled, the others are enabled.
     *
     * @param entryMap UUID -> ServerEntry mapping to choose shortcuts from.
     */
    public final void updateShortcuts(HashMap entryMap) {
        // Shortcuts need API 25; on older platforms nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final ShortcutManager mgr =
                    this.context.getSystemService(ShortcutManager.class);

            // One slot below the launcher's per-activity limit is kept free, and the count is
            // capped at SHORTCUT_SLOTS; with a limit of 5 this gives min(4, 4) = 4 dynamic
            // shortcuts.
            int maxShortcuts = mgr.getMaxShortcutCountPerActivity() - 1;
            if(maxShortcuts > SHORTCUT_SLOTS) {
                maxShortcuts = SHORTCUT_SLOTS;
            }

            // All dynamic shortcuts are dropped first so the new set fully replaces the old one,
            // with no leftover entries that are no longer most recent.
            mgr.removeAllDynamicShortcuts();

            final ArrayList<ServerEntry> sortedEntries
                    = new ArrayList<ServerEntry>(entryMap.values());
            // Newest connect time first, so the loop below keeps the most recently used entries.
            Collections.sort(sortedEntries,
                             new RecencyComparator(this));

            List<ShortcutInfo> pinnedShortcuts =
                    mgr.getPinnedShortcuts();
            final Set<String> pinnedIds
                    = new HashSet<String>(pinnedShortcuts.size());
            for (ShortcutInfo info: pinnedShortcuts) {
                pinnedIds.add(info.getId());
            }

            List<ShortcutInfo> updateShortcuts =
                    new ArrayList<ShortcutInfo>();
            int numShortcuts = 0;
            // Rank counts only shortcuts actually built, so entries skipped for having no title
            // leave no gap; the loop stops as soon as maxShortcuts are added.
            for (ServerEntry entry : sortedEntries) {
                final String uuid = entry.getUuid();
                final ShortcutInfo info =
                        createShortcutForEntry(entry, pinnedIds.contains(uuid),
                                               numShortcuts);
                if (info != null) {
                    updateShortcuts.add(info);
                    numShortcuts++;
                    if(numShortcuts >= maxShortcuts) {
                        break;
                    }
                }
            }
            // Nothing is pushed to the manager when no entry had a title.
            if(updateShortcuts.size() > 0) {
                mgr.addDynamicShortcuts(updateShortcuts);
            }

            List<String> staleShortcuts
                    = new ArrayList<String>(pinnedShortcuts.size());
            List<String> activeShortcuts
                    = new ArrayList<String>(pinnedShortcuts.size());
            // A pinned shortcut is stale when its id is no longer a key of entryMap; pinned ids
            // that are still present are re-enabled, since they may have been disabled by an
            // earlier call.
            for(ShortcutInfo shortcut : pinnedShortcuts) {
                if(!entryMap.containsKey(shortcut.getId())) {
                    staleShortcuts.add(shortcut.getId());
                } else {
                    activeShortcuts.add(shortcut.getId());
                }
            }

            mgr.enableShortcuts(activeShortcuts);
            mgr.disableShortcuts(staleShortcuts, context.getString(R.string.shortcut_address_removed));
        }
    }

    /**
     * Get a ShortcutInfo from a given server entry.
     *
     * @param entry The server entry to be represented by this shortcut.
     * @param forPin Whether this shortcut is pinned.
     * @param rank The relative rank of this shortcut.
     * @return The ShortcutInfo, or null if the entry has no title.
     */
    private ShortcutInfo createShortcutForEntry(final ServerEntry entry,
                                                final boolean forPin,
                                                final int rank) {
        // No shortcut is built without a title, since the short label cannot be empty; the caller
        // then skips the entry without using up a rank.
        if (entry == null) {
            return null;
        }
        final Context context = this.context;

        final Intent connectIntent =
                Application.createConnectIntentWithShortcut(
                        ServerEntry.uriForId(entry.getUuid()),
                        true,
                        forPin);

        ShortcutInfo info = null;
        if (!TextUtils.isEmpty(entry.getTitle())) {
            info = new ShortcutInfo.Builder(context, entry.getUuid())
                    .setShortLabel(entry.getTitle())
                    .setIcon(Icon.createWithResource(context, R.drawable.preview_thumb_list))
                    .setIntent(connectIntent)
                    .setRank(rank)
                    .build();
        }
        return info;
    }
}
