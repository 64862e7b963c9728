/*
 * Stand-in for the obfuscated class com.umeng.message.proguard.T of the Umeng push SDK 2.x, which
 * the app only names as the body type of a few calls whose answer it does not read (Gson makes it
 * with its no-argument constructor).
 */
package com.umeng.message.proguard;

public class T {
}
