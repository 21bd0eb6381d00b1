package com.lantarex.viewer.android.license;

import java.util.Date;

/**
 *  Convenience extension to <code>Date</code>. Provides a very basic helper
 *  for adding whole days to a date. Does not deal with leap seconds etc.
 */
public class LicenseDate extends Date
{
    private static final long serialVersionUID = 1L;

    /**
     * The deprecated Date constructor offsets the year from 1900 and counts months from zero; 07
     * is an octal literal equal to 7.
     */
    public static final LicenseDate EPOCH = new LicenseDate(104, 07, 18);

    public LicenseDate(long time)
    {
        super(time);
    }

    public LicenseDate(int year, int month, int date)
    {
        super(year, month, date);
    }

    public LicenseDate()
    {
    }

    /**
     * Adds fixed 24-hour days, so results shift by an hour across daylight-saving changes.
     * Negative numDays moves backwards.
     */
    public LicenseDate addDays(long numDays)
    {
        // 24 * 60 * 60 * 1000 = 86400000; the long literal stops int overflow.
        final long millisecondsPerDay =  24L /* hours */* 60 /* minutes */
                        * 60 /* seconds*/ * 1000 /* milliseconds */;

        final long timeToAdd = numDays * millisecondsPerDay;
        final LicenseDate newDate = new LicenseDate(getTime() + timeToAdd);
        return newDate;
    }
}
