package com.jalrodex.shoppinglib.utils;

import java.math.BigDecimal;

/**
 * 金额比较
 */
public class CurrencyUtils {

    /**
     * a 大于 b 时返回 true; 任一为空时返回 false。
     */
    public static boolean isGreaterThan(BigDecimal a, BigDecimal b) {
        return a != null && b != null && a.compareTo(b) > 0;
    }
}
