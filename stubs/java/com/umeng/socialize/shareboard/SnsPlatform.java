/*
 * Stand-in for the Umeng social SDK 5.x (com.umeng.socialize.shareboard.SnsPlatform), which no
 * registry serves: an entry of the share board.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
