/*
 * Static helpers for connection lists: the column names, a fully transparent white colour,
 * creation of an activity-managed FilteredCursor, and a map from uuid strings to long ids that
 * stay fixed for the life of the class.
 */
package com.lantarex.viewer.android.model;

import android.app.Activity;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Cursor helpers, column names and stable ids keyed by uuid.
 */
public final class CursorUtils
{
    public static String[] COLUMNS = {
        "_id",
        "uuid",
        "title",
        "address",
        "name",
        "picture_quality",
        "save_password",
        "username",
        "password",
        "modified",
        "viewonly",
        "updatescreenshot"
    };

    public static final int TRANSPARENT =
      Color.argb( 0, 255, 255, 255 );

    /**
     * nextId counts up from zero; stableIds maps each uuid seen so far to the id it was given.
     */
    private static long nextId = 0;
    private static HashMap stableIds = new HashMap();

    public static FilteredCursor createManagedCursor(
            Activity  activity,
            ArrayList list,
            String    filter,
            Comparator sort )
    {
        FilteredCursor cursor = new FilteredCursor( list, filter, sort );
        // startManagingCursor ties the cursor to the activity lifecycle, so the activity
        // deactivates, requeries and closes it.
        activity.startManagingCursor( cursor );
        return cursor;
    }

    /**
     * Example: the first new uuid gets 0, the next new one gets 1, and asking again for the first
     * returns 0. The map is never pruned.
     */
    public static long stableIdFor( String uuid )
    {
        if ( stableIds.containsKey( uuid ) )
            return (long) stableIds.get( uuid );
        else
        {
            stableIds.put( uuid, nextId );
            // Returns the value just stored, then advances the counter for the next new uuid.
            return nextId++;
        }
    }
}
