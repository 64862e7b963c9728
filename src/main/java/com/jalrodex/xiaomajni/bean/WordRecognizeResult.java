/*
 * Holds one word of a scoring result with its likelihood value; Voice keeps an array of these
 * objects.
 */
package com.jalrodex.xiaomajni.bean;

public class WordRecognizeResult {

	private String word;
	private double likeHood;

	public synchronized String getWord() {
		return word;
	}

	public synchronized void setWord(String word) {
		this.word = word;
	}

	public synchronized double getLikeHood() {
		return likeHood;
	}

	public synchronized void setLikeHood(double likeHood) {
		this.likeHood = likeHood;
	}

}
