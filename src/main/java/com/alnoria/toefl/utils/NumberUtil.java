/*
 * Small number helpers: Chinese numerals for 1 to 10, lenient parsing of strings with a default
 * value, and rounding a double to two decimals.
 */
package com.alnoria.toefl.utils;

import java.math.BigDecimal;
import java.util.HashMap;

public class NumberUtil {

    private static HashMap<Integer, String> mNumberMapping = new HashMap<Integer, String>();

    static {
        mNumberMapping.put(1, "一");
        mNumberMapping.put(2, "二");
        mNumberMapping.put(3, "三");
        mNumberMapping.put(4, "四");
        mNumberMapping.put(5, "五");
        mNumberMapping.put(6, "六");
        mNumberMapping.put(7, "七");
        mNumberMapping.put(8, "八");
        mNumberMapping.put(9, "九");
        mNumberMapping.put(10, "十");
    }

    /**
     * Numbers outside 1 to 10 fall back to decimal digits; for example 3 gives "三" and 11 gives
     * "11".
     */
    public static String getChineseNumber(int number) {
        if (mNumberMapping.containsKey(number)) {
            return mNumberMapping.get(number);
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * Any unparsable input, such as "12a", an empty string or null, returns defValue instead of
     * throwing.
     */
    public static int toInt(String str, int defValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return defValue;
    }

    public static long toLong(String str, long defValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return defValue;
    }

    /**
     * new BigDecimal(double) takes the double's exact binary value, so 2.675, which is stored
     * slightly below that, rounds to 2.67. An exact half such as 1.125 rounds up to 1.13.
     */
    public static double myBigDecimal(double d) {
        BigDecimal big = new BigDecimal(d);
        // setScale  2位 ,保留两个小数，ROUND_HALF_UP 四舍五入
        BigDecimal b_lng = big.setScale(2, BigDecimal.ROUND_HALF_UP);
        return b_lng.doubleValue();
    }
}
