/*
 * Orders ServerEntry objects by last connect time, newest first, with entries that have no time
 * placed last.
 */
package com.lantarex.viewer.android.model;

import java.util.Comparator;

import org.joda.time.DateTime;

final class RecencyComparator implements Comparator
{
    final ShortcutHelper cache;

    RecencyComparator(ShortcutHelper cache)
    {
        this.cache = cache;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        ServerEntry rec1 = (ServerEntry) first;
        ServerEntry rec2 = (ServerEntry) second;

        DateTime time1 = rec1.getConnectTime();
        DateTime time2 = rec2.getConnectTime();

        // Covers the same object, including two nulls; after this check at most one time is null.
        if (time1 == time2) {
            return 0;
        }

        if (time2 == null)
            return -1;
        if (time1 == null)
            return 1;

        // Reversed order puts newer times first. Example: if first connected earlier than second,
        // the result is positive, so first sorts after second.
        return time2.compareTo(time1);
    }
}
