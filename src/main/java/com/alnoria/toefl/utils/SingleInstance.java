/*
 * Lazily creates process-wide MediaPlayer, FinalHttp and Timer objects using double-checked
 * locking. The fields are volatile so that a thread which sees a non-null reference also sees the
 * fully built object. All three getters lock on the same class object.
 */
package com.alnoria.toefl.utils;

import android.media.MediaPlayer;

import java.util.Timer;

import net.tsz.afinal.FinalHttp;

/**
 * 实现单例模式
 * 
 */
public class SingleInstance {

	private static final String TAG = "MediaPlayerInstance";

	private static volatile MediaPlayer instance = null;
	private static volatile FinalHttp instanceFinalHttp = null;
	private static volatile Timer instanceTimerHttp = null;

	public static MediaPlayer getMediaPlayerInstance() {

		// The empty branch is the fast path: once the object exists, callers return without taking
		// the lock.
		if (instance != null) {
		} else {
			synchronized (SingleInstance.class) {
				// The second check inside the lock stops two threads that both saw null from
				// creating two objects.
				if (instance == null) {
					instance = new MediaPlayer();
				}
			}
		}

		return instance;
	}

	public static FinalHttp getFinalHttpInstance() {
		if (instanceFinalHttp != null) {
		} else {
			synchronized (SingleInstance.class) {
				if (instanceFinalHttp == null) {
					instanceFinalHttp = new FinalHttp();
				}
			}
		}
		return instanceFinalHttp;
	}

	public static Timer getTimerInstance() {
		if (instanceTimerHttp != null) {
		} else {
			synchronized (SingleInstance.class) {
				if (instanceTimerHttp == null) {
					instanceTimerHttp = new Timer();
				}
			}
		}
		return instanceTimerHttp;
	}

}
