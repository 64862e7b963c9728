/*
 * Checks Utils' day helpers, used for grouping exercise history by day, on a moment just after
 * today's midnight. The moment's day of year must bound it, the next millisecond after the day's
 * end must fall on another day, and today and yesterday get their titles. A second test checks the
 * mapping between option letters and indexes.
 */
package com.alnoria.toefl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** 练习记录按天分组（ExerciseHistoryPresenterImpl）：某一时刻落在它那一天的起止之间，标题今天/昨天 */
public class HistoryDayGroupingTest {

    @Test
    public void aMomentFallsInsideItsOwnDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // One millisecond past midnight, so the strict comparisons below hold even when the day's
        // start is exactly midnight.
        c.set(Calendar.MILLISECOND, 1);
        long justAfterMidnight = c.getTimeInMillis();
        int day = Utils.getDayOnYear(justAfterMidnight);
        long start = Utils.getOneDayStartTime(day);
        long end = Utils.getOneDayEndTime(day);
        assertTrue(justAfterMidnight > start && justAfterMidnight < end);
        // end + 1 falling on another day shows that end is the last moment of the day, not one
        // inside it.
        assertTrue(Utils.getDayOnYear(end + 1) != day);
        assertEquals("今天", Utils.convertDateTitle(day));
        // Skipped when the day is the first of the year, where day - 1 would be 0.
        if (day > 1) {
            assertEquals("昨天", Utils.convertDateTitle(day - 1));
        }
    }

    @Test
    public void optionLettersMapBothWays() {
        // Letters are zero-based: 2 maps to C and back. Lowercase "a" also gives 0.
        assertEquals("C", Utils.getOption(2));
        assertEquals(2, Utils.getOptionIndex("C"));
        assertEquals(0, Utils.getOptionIndex("a"));
    }
}
