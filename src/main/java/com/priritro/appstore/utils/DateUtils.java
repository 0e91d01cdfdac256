/*
 * Parses the user data's dates and counts the calendar days between them. getBetweenDay cuts both
 * dates to local midnight with startOfDay and rounds the difference to whole days.
 */
package com.priritro.appstore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates of the user data, written "yyyy-MM-dd".
 */
public class DateUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Calendar days from begin to end, counted by date only (the time of day is ignored), e.g.
     * 2024-01-01 23:00 to 2024-01-03 gives 2; negative when end is before begin.
     */
    public static Integer getBetweenDay(Date begin, Date end) {
        // Rounded, so a day of 23 or 25 hours (summer time) still counts as one.
        return (int) Math.round((startOfDay(end) - startOfDay(begin)) / (double) DAY_MILLIS);
    }

    /**
     * Reads a "yyyy-MM-dd" date, e.g. "2024-03-01"; throws ParseException for other text.
     */
    public static Date toDate(String date) throws ParseException {
        // A new format is made per call, so threads share no parser state. The format is lenient
        // by default, so "2024-02-30" rolls over to 2024-03-01 instead of failing.
        return new SimpleDateFormat("yyyy-MM-dd").parse(date);
    }

    /**
     * Returns midnight of the date's day in the device's default time zone, as epoch milliseconds.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
