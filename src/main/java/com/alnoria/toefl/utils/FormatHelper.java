/*
 * Rounds rates to two decimals and turns them into percentage text.
 */
package com.alnoria.toefl.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 正确率的显示格式
 */
public class FormatHelper {

    /** 四舍五入到两位小数：66.666 → 66.67 */
    public static double roundTwoDecimals(double value) {
        // Going through Double.toString keeps 2.675 as written, so it rounds to 2.68; new
        // BigDecimal(2.675) would hold 2.67499… and give 2.67.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 正确率文本，去掉多余的 0 并加 %：75.0 → "75%"，66.67 → "66.67%" */
    public static String formatCorrectRate(double rate) {
        BigDecimal d = new BigDecimal(Double.toString(roundTwoDecimals(rate)));
        // Zero is special-cased so the text is always "0%".
        String s = d.compareTo(BigDecimal.ZERO) == 0 ? "0" : d.stripTrailingZeros().toPlainString();
        return s + "%";
    }
}
