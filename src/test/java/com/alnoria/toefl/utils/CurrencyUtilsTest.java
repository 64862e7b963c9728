/*
 * Checks how CurrencyUtils renders order amounts. By default it shows two decimals; a second flag
 * true adds the ¥ prefix, and a third flag true strips trailing zeros. A negative amount puts its
 * minus sign before the symbol.
 */
package com.alnoria.toefl.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;

/** 订单金额的显示（确认订单页：总价、优惠为负、实付） */
public class CurrencyUtilsTest {

    @Test
    public void amountsShowTwoDecimalsOrStrippedWithSignBeforeTheSymbol() {
        assertEquals("12.50", CurrencyUtils.formatCurrency(new BigDecimal("12.5")));
        assertEquals("¥12.50", CurrencyUtils.formatCurrency(new BigDecimal("12.5"), true));
        assertEquals("¥300", CurrencyUtils.formatCurrency(new BigDecimal("300.00"), true, true));
        assertEquals("-¥50", CurrencyUtils.formatCurrency(new BigDecimal("50").negate(), true, true));
        // 0.005 rounds up to 0.01 when the flag is true, so halves go up rather than to even.
        assertEquals("0.01", CurrencyUtils.bigDecimalToString(new BigDecimal("0.005"), true));
        assertTrue(CurrencyUtils.isGreaterThan(new BigDecimal("0.01"), BigDecimal.ZERO));
        // isGreaterThan is strict: 0.00 is not greater than zero even though its scale differs.
        assertFalse(CurrencyUtils.isGreaterThan(new BigDecimal("0.00"), BigDecimal.ZERO));
    }
}
