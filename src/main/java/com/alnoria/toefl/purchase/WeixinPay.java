/*
 * Implements Pay; generateOrder ignores its arguments and returns null.
 */
package com.alnoria.toefl.purchase;

import java.util.Map;

public class WeixinPay implements Pay {

	public Map<String, String> generateOrder(String... parameters) {
		return null;
	}

}
