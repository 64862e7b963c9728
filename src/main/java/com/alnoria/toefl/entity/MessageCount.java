/*
 * Holds the server's unread message count, with a fixed serialization version.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

/**
 * @desc 获得未读消息的结果
 */

public class MessageCount implements Serializable {
	private static final long serialVersionUID = 4L;
	public int count;
}
