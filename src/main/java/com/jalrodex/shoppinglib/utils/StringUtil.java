/*
 * String helpers for blank checks, newline flattening and cutting text to a display width in which
 * non-ASCII chars count double.
 */
package com.jalrodex.shoppinglib.utils;

public class StringUtil {

    /**
     * True for null, empty, or text made only of whitespace, such as " \t\n".
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null || cs.length() == 0)
            return true;
        for (int i = 0; i < cs.length(); ++i) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Walks the chars after newlines become spaces, adding 1 per ASCII char (<= 127) and 2 for any
     * other char. It stops before the char that would push the count past byteCount. Example:
     * "ab中d" with byteCount 3 counts a=1, b=2, 中=4>3, so it returns "ab", or "ab..." when dots is
     * true. A null input gives "".
     */
    public static String substringByByteCount(String str, int byteCount, boolean dots) {
        if (str != null) {
            str = CR2Blank(str);
            int count = 0;
            StringBuilder sb = new StringBuilder();
            char[] chars = str.toCharArray();
            boolean ellipsis = false;
            for (int i = 0; i < chars.length; i++) {
                boolean isASCII = chars[i] <= 127;
                count += isASCII ? 1 : 2;
                if (count > byteCount) {
                    ellipsis = true;
                    break;
                } else {
                    sb.append(chars[i]);
                }
            }
            // The "..." is added only when text was actually dropped, and it is not counted toward
            // byteCount.
            if (dots && ellipsis) {
                sb.append("...");
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * A null input becomes "". Only '\n' is replaced, so a '\r' stays in the text.
     */
    public static String CR2Blank(String str) {
        if (str == null) {
            str = "";
        }
        return str.replaceAll("\\n", " ");
    }
}
