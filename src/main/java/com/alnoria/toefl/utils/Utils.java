/*
 * Stateless helpers that format millisecond timestamps in the device time zone and turn a
 * day-of-year of the current year into that day's millisecond bounds or a group title. They also
 * map option letters to and from indices, and test by reflection whether an int equals a static
 * int field of a class.
 */
package com.alnoria.toefl.utils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间、选项字母、资源查找的小工具
 */
public class Utils {

    /**
     * Index 0 is 'A', and getOption and getOptionIndex both read this string, so they undo each
     * other for 0 to 25.
     */
    private static final String OPTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /** 毫秒时间戳 → "HH:mm" */
    public static String timeStamp2Hour(long time) {
        // A new formatter is made on each call, so no SimpleDateFormat (which is not thread-safe)
        // is shared between callers.
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** 毫秒时间戳 → "yyyy-MM-dd" */
    public static String timeStamp2Str(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** 资源 id 是否属于给定的 R 内部类（R.string.class、R.drawable.class…） */
    public static boolean findResourceClass(int resId, Class<?> resClass) {
        // getFields returns only public fields, inherited ones included, and the first int field
        // whose value equals resId gives true.
        for (Field field : resClass.getFields()) {
            try {
                // getInt(null) reads the field as a static field, which is the form R inner-class
                // constants take.
                if (field.getType() == int.class && field.getInt(null) == resId) {
                    return true;
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return false;
    }

    /** 毫秒时间戳是今年的第几天 */
    public static int getDayOnYear(long time) {
        // The instant is read in the default time zone, so the same time can fall on different
        // days in different zones.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_YEAR);
    }

    /** 今年第 dayOfYear 天 0 点的毫秒时间 */
    public static long getOneDayStartTime(int dayOfYear) {
        Calendar c = Calendar.getInstance();
        // Only these five fields are overwritten and the year stays the current one, so 32 gives
        // February 1 at 00:00:00.000 of this year; the lenient calendar rolls 0 back to the last
        // day of the previous year.
        c.set(Calendar.DAY_OF_YEAR, dayOfYear);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 今年第 dayOfYear 天 23:59:59.999 的毫秒时间 */
    public static long getOneDayEndTime(int dayOfYear) {
        // 24L keeps the product in long: 86,400,000 ms minus 1 is 23:59:59.999 of the same day.
        return getOneDayStartTime(dayOfYear) + 24L * 60 * 60 * 1000 - 1;
    }

    /** 分组标题：今天、昨天，或 "M月d日" */
    public static String convertDateTitle(int dayOfYear) {
        // Example: if today is day 100, then 100 gives 今天, 99 gives 昨天, and 98 is formatted as
        // month and day.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (dayOfYear == today) {
            return "今天";
        }
        if (dayOfYear == today - 1) {
            return "昨天";
        }
        // The day's midnight in this year is formatted, so day 32 gives 2月1日.
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(getOneDayStartTime(dayOfYear)));
    }

    /** 0 → "A"，1 → "B" … */
    public static String getOption(int index) {
        // An index outside 0 to 25 throws StringIndexOutOfBoundsException.
        return String.valueOf(OPTIONS.charAt(index));
    }

    /** "A" → 0，"B" → 1 …；不是选项字母时 -1 */
    public static int getOptionIndex(String option) {
        // Null, blank, or more than one non-space character gives -1.
        if (option == null || option.trim().length() != 1) {
            return -1;
        }
        // Spaces are trimmed and case is folded with the English locale, so " b " gives 1; a
        // single non-letter gives -1 from indexOf.
        return OPTIONS.indexOf(option.trim().toUpperCase(Locale.ENGLISH).charAt(0));
    }
}
