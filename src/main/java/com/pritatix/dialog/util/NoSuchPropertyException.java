/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.pritatix.dialog.util;

public class NoSuchPropertyException extends RuntimeException{

	public NoSuchPropertyException(String str) {
		super(str);
	}
}
