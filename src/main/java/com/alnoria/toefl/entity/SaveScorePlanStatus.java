/*
 * Plan status codes with a static code-to-label lookup.
 */
package com.alnoria.toefl.entity;

import java.util.HashMap;

public class SaveScorePlanStatus {

	public static final int NOT_START = 0; // 未开启
	public static final int ONGOING = 1; // 正在进行
	public static final int COMPLETED = 3; // 已完成

	private static HashMap<Integer, String> mNames = new HashMap<Integer, String>();

	static {
		mNames.put(NOT_START, "未开启");
		mNames.put(ONGOING, "正在进行");
		mNames.put(COMPLETED, "已完成");
	}

	/**
	 * Codes with no entry give "". So 2, which the plan detail comments list as abandoned, gives
	 * an empty label here.
	 */
	public static String getStatusName(int status) {
		return (mNames.containsKey(status)) ? mNames.get(status) : "";
	}
}
