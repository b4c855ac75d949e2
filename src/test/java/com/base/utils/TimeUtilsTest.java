/*
 * Checks TimeUtils parsing and formatting with the default Joda zone fixed to Asia/Kolkata,
 * UTC+5:30, so local and UTC readings of one instant differ by 5h30m. The expected values pin
 * which side each method treats as UTC. It also checks that failures return null or 0, and that
 * the day bounds line up with the current time.
 */
package com.base.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TimeUtilsTest {

    private static final long UTC_INSTANT = 1709647629000L; // 2024-03-05 14:07:09 UTC
    private final DateTimeZone zone = DateTimeZone.getDefault();

    @Before
    public void inKolkata() {
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void parseAndFormat() {
        // Read in the default zone: 07:37PM there is 14:07 UTC, but with no seconds it falls 9000
        // ms before UTC_INSTANT.
        DateTime dateTime = TimeUtils.getDateTime(TimeUtils.SERVER_DATE_TIME, "Mar 05 2024 07:37PM");
        assertEquals(UTC_INSTANT - 9000, dateTime.getMillis());
        // getDateTimeLong reads its text as Kolkata time, 19:37:09 less 5:30 giving 14:07:09 UTC,
        // while both Local variants read theirs as UTC.
        assertEquals(UTC_INSTANT, TimeUtils.getDateTimeLong(TimeUtils.DATE_TIME, "2024-03-05 19:37:09"));
        assertEquals(UTC_INSTANT, TimeUtils.getLocalDateTimeLong(TimeUtils.DATE_TIME, "2024-03-05 14:07:09"));
        assertEquals(UTC_INSTANT, TimeUtils.getLocalDateTime(TimeUtils.DATE_SHORT_TIME_W_SECONDS_SPACE_AMPM,
                "03/05/2024 02:07:09 PM").getMillis());

        // formatDateTime writes in the default zone, 07:37 PM; formatDateTimeLocal writes in UTC,
        // 2:07PM, or 02:07:09 with a 12-hour pattern that has no AM/PM marker.
        assertEquals("Mar 05, 2024 07:37 PM", TimeUtils.formatDateTime(TimeUtils.MESSAGE_DATE_TIME, UTC_INSTANT));
        assertEquals("03/05/2024 2:07PM", TimeUtils.formatDateTimeLocal(TimeUtils.DATE_SHORT_TIME_12HR, UTC_INSTANT));
        assertEquals("2024-03-05 02:07:09", TimeUtils.formatDateTimeLocal(TimeUtils.DATE_SHORT_TIME, UTC_INSTANT));
        // Converts between zones: 14:07:09 read as UTC becomes 19:37 local, and 07:37PM read as
        // local becomes 14:07 UTC.
        assertEquals("19:37", TimeUtils.formatDateTimeLocal(TimeUtils.DATE_TIME, "2024-03-05 14:07:09",
                TimeUtils.TIME_ONLY_24));
        assertEquals("Mar 05 2024 14:07", TimeUtils.formatDateTimeUTC(TimeUtils.DATE_SHORT_TIME_AMPM,
                "03/05/2024 07:37PM", TimeUtils.SERVER_DATE_TIME_24));

        // Unparseable text gives null, or 0 from the long variants, rather than an exception; so
        // does a pattern with a letter Joda-Time rejects.
        assertNull(TimeUtils.getDateTime(TimeUtils.DATE_TIME, "yesterday"));
        assertNull(TimeUtils.getLocalDateTime(TimeUtils.DATE_TIME, "yesterday"));
        assertEquals(0, TimeUtils.getDateTimeLong(TimeUtils.DATE_TIME, "yesterday"));
        assertEquals(0, TimeUtils.getLocalDateTimeLong(TimeUtils.DATE_TIME, "yesterday"));
        assertNull(TimeUtils.formatDateTimeLocal(TimeUtils.DATE_TIME, "yesterday", TimeUtils.TIME_ONLY));
        assertNull(TimeUtils.formatDateTimeUTC(TimeUtils.DATE_TIME, "yesterday", TimeUtils.TIME_ONLY));
        assertNull(TimeUtils.getCurrentDateTime("no pattern q"));
        assertNull(TimeUtils.getCurrentUTCDateTime("no pattern q"));
        assertNull(TimeUtils.getBeginningOfNextDay("no pattern q"));
    }

    @Test
    public void dayBounds() {
        long now = TimeUtils.getCurrentDateTime();
        long begin = TimeUtils.getBeginningOfDay();
        long end = TimeUtils.getEndOfDay();
        assertTrue(begin <= now && now <= end);
        // end is the last millisecond of the day, one day less 1 ms after begin, and the next day
        // begins 1 ms after end.
        assertEquals(TimeUtils.MILLISECONDS_IN_ONE_DAY - 1, end - begin);
        assertEquals(begin + TimeUtils.MILLISECONDS_IN_ONE_DAY, TimeUtils.getBeginningOfNextDay());
        // begin is local midnight, since formatDateTime writes in the default zone.
        assertEquals("00:00", TimeUtils.formatDateTime(TimeUtils.TIME_ONLY_24, begin));
        assertEquals(TimeUtils.formatDateTime(TimeUtils.DATE_TIME, TimeUtils.getBeginningOfNextDay()),
                TimeUtils.getBeginningOfNextDay(TimeUtils.DATE_TIME));
        // getCurrentUTCDateTime agrees with formatDateTimeLocal, the UTC formatter seen above.
        assertEquals(TimeUtils.formatDateTimeLocal(TimeUtils.DATE_SHORT, now),
                TimeUtils.getCurrentUTCDateTime(TimeUtils.DATE_SHORT));
    }
}
