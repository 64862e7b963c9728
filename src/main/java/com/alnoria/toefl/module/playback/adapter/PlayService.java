/*
 * Declares an interface with no members in the playback adapter package.
 */
package com.alnoria.toefl.module.playback.adapter;

public interface PlayService {
}
