/*
 * Stand-in for an obfuscated class of the Umeng push SDK (com.umeng.message.proguard.k), which
 * no registry serves: only its nested exception is used, the one that adding an alias may throw.
 */
package com.umeng.message.proguard;

public class k {

    public static class e extends Exception {
        public e(String message) {
            super(message);
        }
    }
}
