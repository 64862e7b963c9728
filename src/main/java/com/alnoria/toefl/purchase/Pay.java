/*
 * Declares the integer payment result codes: 0 for failure, 1 for success.
 */
package com.alnoria.toefl.purchase;

public interface Pay {
	public static final int PAY_RESULT_FAILED = 0;
	public static final int PAY_RESULT_SUCCESS = 1;
}
