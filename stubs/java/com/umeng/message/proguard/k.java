/*
 * Stand-in for the obfuscated class com.umeng.message.proguard.k of the Umeng push SDK 2.x: only
 * its nested checked exception e, which PushAgent.addAlias declares.
 */
package com.umeng.message.proguard;

public class k {
    public static class e extends Exception {
        public e(String message) {
            super(message);
        }
    }
}
