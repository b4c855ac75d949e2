/*
 * Returns the current time and day boundaries, parses strings to millis and formats millis to
 * strings with Joda-Time, and reports default-zone info from java.util.TimeZone. Each parser and
 * formatter builds a fresh formatter from a pattern string with Locale.US, so month and AM/PM text
 * stays English whatever the device language. The methods differ mainly in zone: plain ones use
 * the JVM default zone, and those calling withZoneUTC parse or print in UTC. Parse failures come
 * back as null or 0, and all parsing and formatting runs under one static lock.
 */
package com.base.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class TimeUtils {
    /**
     * These are fixed durations in milliseconds: a day is 86,400,000, and a month is taken as
     * exactly 30 days (2,592,000,000), ignoring calendar months and DST shifts.
     */
    public static final long MILLISECONDS_IN_4_HOUR = 60L * 60L * 1000L * 4L;
    public static final long MILLISECONDS_IN_8_HOUR = 60L * 60L * 1000L * 8L;
    public static final long MILLISECONDS_IN_ONE_DAY = 60L * 60L * 1000L * 24L;
    public static final long MILLISECONDS_IN_ONE_WEEK = 60L * 60L * 1000L * 24L * 7L;
    public static final long MILLISECONDS_IN_TWO_WEEKS = 60L * 60L * 1000L * 24L * 14L;
    public static final long MILLISECONDS_IN_ONE_MONTH = 60L * 60L * 1000L * 24L * 30L;

    /**
     * Matches text like "Jun 26 2017 11:57AM". Group 1 captures only Nov or Dec; groups 2 to 5
     * hold the day, the four-digit year, the time and the two-letter AM/PM run.
     */
    public final static Pattern PATTERN_SERVER_DATE_TIME = Pattern.compile("" +
            "^(?:Jan|Feb|Mar|Apr|May|Jun(?:e)?|Jul(?:y)?|Aug|Sep|Oct|(Nov|Dec))[ ]" +
            "([0-9]{1,2})[ ]([0-9]{4})[ ]([0-9:]{4,5})([APM]{2})$"); //Jun 26 2017 11:57AM

    /**
     * Checks shape only: [0-9 ]{5} takes the year plus the space after it, and [0-9:APM]{6,7}
     * takes time and meridiem together, as in "12/31/2017 11:57AM". Only the month is
     * range-checked.
     */
    public final static Pattern PATTERN_SHORT_DATE_TIME_AM_PM = Pattern.compile("" +
            "^(0?[1-9]|1[012])[\\/][0-9]{1,2}[\\/][0-9 ]{5}[0-9:APM]{6,7}$"); //MM/DD/YYYY HH:MMAM/PM

    public final static Pattern PATTERN_SHORT_DATE_TIME_W_SEC_AM_PM = Pattern.compile("" +
            "^(0?[1-9]|1[012])[\\/][0-9]{1,2}[\\/][0-9 ]{5}[0-9:]{7,8}[APM ]{3}$"); //MM/DD/YYYY HH:MM:SS AM/PM

    /**
     * Matches "2017-06-26 11:57:03"; month, day, hour, minute and second are each range-checked,
     * and single-digit forms are allowed.
     */
    public final static Pattern PATTERN_SHORT_DATE_TIME = Pattern.compile("" +
            "^\\d\\d\\d\\d-(0?[1-9]|1[0-2])-(0?[1-9]|[12][0-9]|3[01]) " +
            "(00|[0-9]|1[0-9]|2[0-3]):([0-9]|[0-5][0-9]):([0-9]|[0-5][0-9])$"); //YYYY-MM-dd HH:mm:ss

    public static final String SERVER_DATE_TIME = "MMM dd yyyy hh:mma";
    public static final String SERVER_DATE_TIME_24 = "MMM dd yyyy HH:mm";

    public static final String NASK_DATE_TIME = "MMM dd, yyyy hh:mma";
    public static final String MESSAGE_DATE_TIME = "MMM dd, yyyy hh:mm a";

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_SHORT_TIME = "yyyy-MM-dd hh:mm:ss";
    public static final String DATE_SHORT_TIME_AMPM = "MM/dd/yyyy hh:mma";
    public static final String DATE_SHORT_TIME_W_SECONDS_SPACE_AMPM = "MM/dd/yyyy hh:mm:ss a";
    public static final String DATE_SHORT_TIME_12HR = "MM/dd/yyyy h:mma";
    public static final String DATE_SHORT = "MM/dd/yyyy";
    public static final String DATE_ONLY = "MMM dd, yyyy";
    public static final String DATE_ONLY_NO_COMMA = "MMM dd yyyy";
    public static final String DATE_SHORT_SQL = "YYYY-MM-dd";
    public static final String DATE_TIME_FILE_NAME = "YYYY_MMdd-hhmmss";
    public static final String DATE_TIME_IMAGE_NAME = "YYYYMMddHHmmssSSS";

    public static final String TIME_ONLY = "hh:mm a";
    public static final String TIME_ONLY_AM = "h:mma";
    public static final String TIME_ONLY_NO_SPACE = "hh:mma";
    public static final String TIME_ONLY_24 = "HH:mm";

    public static final String JUST_DAY_OF_MONTH = "d";

    /**
     * Only one thread at a time runs any block guarded by this monitor.
     */
    private final static Object lockTime = new Object();

    public static long getCurrentDateTime() {
        synchronized (lockTime) {
            return DateTime.now().getMillis();
        }
    }

    public static long getCurrentUTCDateTime() {
        synchronized (lockTime) {
            return DateTime.now(DateTimeZone.UTC).getMillis();
        }
    }

    /**
     * Formats the current instant in the default zone; if the pattern is invalid, Joda throws and
     * this method returns null instead.
     */
    @Nullable
    public static String getCurrentDateTime(@NonNull @TimeUtils.TimeDateFormatDef String pattern) {
        synchronized (lockTime) {
            try {
                return DateTimeFormat.forPattern(pattern).withLocale(Locale.US).print(DateTime.now().getMillis());
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Nullable
    public static String getCurrentUTCDateTime(@NonNull @TimeUtils.TimeDateFormatDef String pattern) {
        synchronized (lockTime) {
            try {
                return DateTimeFormat.forPattern(pattern).withLocale(Locale.US).withZoneUTC().print(DateTime.now().getMillis());
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Formats tomorrow's local midnight; the inner call takes lockTime again, which works because
     * Java monitors are reentrant.
     */
    @Nullable
    public static String getBeginningOfNextDay(@NonNull @TimeUtils.TimeDateFormatDef String pattern) {
        synchronized (lockTime) {
            try {
                return DateTimeFormat.forPattern(pattern).withLocale(Locale.US).print(getBeginningOfNextDay());
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * A marker with no members and CLASS retention, so it is absent at runtime and marks pattern
     * parameters without checking them.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface TimeDateFormatDef {
    }


    /**
     * Parses in the default zone; text that doesn't match the pattern, or an invalid pattern,
     * yields null.
     */
    @Nullable
    public static DateTime getDateTime(@NonNull @TimeUtils.TimeDateFormatDef String pattern, @NonNull String value) {
        synchronized (lockTime) {
            try {
                return DateTimeFormat.forPattern(pattern).withLocale(Locale.US).parseDateTime(value);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Reads the text as a UTC wall time: with DATE_TIME, "2017-06-26 12:00:00" becomes noon UTC,
     * not noon in the device zone.
     */
    @Nullable
    public static DateTime getLocalDateTime(@NonNull @TimeUtils.TimeDateFormatDef String pattern, @NonNull String value) {
        synchronized (lockTime) {
            try {
                return DateTimeFormat.forPattern(pattern).withLocale(Locale.US).withZoneUTC().parseDateTime(value);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Returns 0 for a failed parse, which is the same value as the epoch instant.
     */
    public static long getDateTimeLong(@NonNull @TimeUtils.TimeDateFormatDef String pattern, @NonNull String value) {
        DateTime dateTime = TimeUtils.getDateTime(pattern, value);

        return (dateTime == null) ? 0 :
                dateTime.getMillis();
    }

    public static long getLocalDateTimeLong(@NonNull @TimeUtils.TimeDateFormatDef String pattern, @NonNull String value) {
        DateTime dateTime = TimeUtils.getLocalDateTime(pattern, value);

        return (dateTime == null) ? 0 :
                dateTime.getMillis();
    }

    @NonNull
    public static String formatDateTime(@NonNull @TimeUtils.TimeDateFormatDef String pattern, long dateTime) {
        // Prints in the default zone; unlike the string-returning variants above, an invalid
        // pattern throws here instead of returning null.
        synchronized (lockTime) {
            return DateTimeFormat.forPattern(pattern).withLocale(Locale.US).print(dateTime);
        }
    }

    /**
     * Prints the instant in UTC; with DATE_TIME, 0 prints as "1970-01-01 00:00:00" on any device.
     */
    @NonNull
    public static String formatDateTimeLocal(@NonNull @TimeUtils.TimeDateFormatDef String pattern, long dateTime) {
        synchronized (lockTime) {
            return DateTimeFormat.forPattern(pattern).withLocale(Locale.US).withZoneUTC().print(dateTime);
        }
    }

    /**
     * Reads value as UTC and prints it in the default zone: on a device at UTC-5, with DATE_TIME
     * on both sides, "2017-06-26 12:00:00" becomes "2017-06-26 07:00:00".
     */
    @Nullable
    public static String formatDateTimeLocal(@NonNull @TimeUtils.TimeDateFormatDef String inputPattern, @NonNull String value, @NonNull @TimeUtils.TimeDateFormatDef String outputPattern) {
        synchronized (lockTime) {
            try {
                DateTime dateTime = DateTimeFormat.forPattern(inputPattern).withLocale(Locale.US).withZoneUTC().parseDateTime(value);
                return DateTimeFormat.forPattern(outputPattern).withLocale(Locale.US).print(dateTime.getMillis());
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Works in the reverse direction: it reads value in the default zone and prints it in UTC, so
     * at UTC-5 "07:00:00" becomes "12:00:00".
     */
    @Nullable
    public static String formatDateTimeUTC(@NonNull @TimeUtils.TimeDateFormatDef String inputPattern, @NonNull String value, @NonNull @TimeUtils.TimeDateFormatDef String outputPattern) {
        synchronized (lockTime) {
            try {
                DateTime dateTime = DateTimeFormat.forPattern(inputPattern).withLocale(Locale.US).parseDateTime(value);
                return DateTimeFormat.forPattern(outputPattern).withLocale(Locale.US).withZoneUTC().print(dateTime.getMillis());
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Adds a day first and then zeroes the clock fields, giving local midnight at the start of
     * tomorrow; at 23:30 on the 5th it returns 00:00 on the 6th.
     */
    public static long getBeginningOfNextDay() {
        synchronized (lockTime) {
            return DateTime.now().plusDays(1).withHourOfDay(0).withMinuteOfHour(0).
                    withSecondOfMinute(0).withMillisOfSecond(0).getMillis();
        }
    }

    public static long getBeginningOfDay() {
        synchronized (lockTime) {
            return DateTime.now().withHourOfDay(0).withMinuteOfHour(0).
                    withSecondOfMinute(0).withMillisOfSecond(0).getMillis();
        }
    }

    /**
     * Returns the last millisecond of today in the default zone, 23:59:59.999.
     */
    public static long getEndOfDay() {
        synchronized (lockTime) {
            return DateTime.now().withHourOfDay(23).withMinuteOfHour(59).
                    withSecondOfMinute(59).withMillisOfSecond(999).getMillis();
        }
    }

    /**
     * Joins the zone ID and the standard-time short name, for example "America/New_York/EST";
     * passing false means daylight time is never named.
     */
    public static String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();

        return tz.getID() + "/" + tz.getDisplayName(false, TimeZone.SHORT);
    }

    public static String getTimeZoneByName() {
        TimeZone tz = TimeZone.getDefault();

        return tz.getDisplayName(false, TimeZone.LONG);
    }

    /**
     * Takes the offset at this instant, so it includes daylight saving when that is in effect; a
     * zone at UTC-5 gives -18000.
     */
    public static long getTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();

        // Seconds (not millis).
        return tz.getOffset(now.getTime()) / 1000;
    }
}
