/*
 * Stand-in for an obfuscated class of the Umeng push SDK (com.umeng.message.proguard.T), which
 * no registry serves. The app uses it only as the body type of responses whose content it
 * ignores, so it is an empty bean.
 */
package com.umeng.message.proguard;

public class T {
}
