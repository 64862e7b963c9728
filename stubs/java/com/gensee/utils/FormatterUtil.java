// Stand-in for the Gensee SDK (com.gensee.utils.FormatterUtil): the nickname of an anonymous viewer.
package com.gensee.utils;

public class FormatterUtil {
    public static String getAnonymity() {
        return "guest" + (System.currentTimeMillis() % 10000);
    }
}
