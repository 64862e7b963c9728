/*
 * Formats BigDecimal amounts as money text with two decimals, an optional leading ¥ and optional
 * removal of trailing zeros. Every formatCurrency overload ends in the three-argument form, which
 * formats the absolute value through bigDecimalToString and places the minus sign before the
 * symbol.
 */
package com.alnoria.toefl.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额显示：两位小数，可加 "¥"，可去掉末尾的 0
 */
public class CurrencyUtils {

    private static final String SYMBOL = "¥";

    public static String formatCurrency(BigDecimal amount) {
        return formatCurrency(amount, false, false);
    }

    public static String formatCurrency(BigDecimal amount, boolean withSymbol) {
        return formatCurrency(amount, withSymbol, false);
    }

    /** -50 加符号时是 "-¥50.00" */
    public static String formatCurrency(BigDecimal amount, boolean withSymbol, boolean stripZeros) {
        if (amount == null) {
            // null is shown as zero.
            amount = BigDecimal.ZERO;
        }
        String number = bigDecimalToString(amount.abs(), stripZeros);
        return (amount.signum() < 0 ? "-" : "") + (withSymbol ? SYMBOL : "") + number;
    }

    public static boolean isGreaterThan(BigDecimal a, BigDecimal b) {
        // false when either side is null.
        return a != null && b != null && a.compareTo(b) > 0;
    }

    /** 两位小数；stripZeros 时 300.00 → "300"，12.50 → "12.5" */
    public static String bigDecimalToString(BigDecimal amount, boolean stripZeros) {
        // HALF_UP: 2.345 → 2.35.
        BigDecimal scaled = amount.setScale(2, RoundingMode.HALF_UP);
        if (stripZeros) {
            // Zero is handled separately so it always prints as "0", whatever stripTrailingZeros
            // does with a zero's scale.
            return scaled.compareTo(BigDecimal.ZERO) == 0 ? "0" : scaled.stripTrailingZeros().toPlainString();
        }
        return scaled.toPlainString();
    }
}
