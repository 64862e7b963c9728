/*
 * Gates Android log calls by the mutable static LOG_LEVEL: each method logs only when LOG_LEVEL is
 * greater than that method's level constant.
 */
package com.alnoria.toefl.utils;

public class Logger extends com.example.test.base.utils.Logger
{

	/**
	 * At 6 all five methods log; at 4, i, w and e log but d and v do not, and at 1 or lower
	 * nothing logs.
	 */
	public static int LOG_LEVEL = 6;

	private static final int ERROR = 1;
	private static final int WARN = 2;
	private static final int INFO = 3;
	private static final int DEBUG = 4;
	private static final int VERBOSE = 5;

	public static void v(String tag, String msg)
	{
		if (LOG_LEVEL > VERBOSE)
		{
			android.util.Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg)
	{
		if (LOG_LEVEL > DEBUG)
		{
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg)
	{
		if (LOG_LEVEL > INFO)
		{
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg)
	{
		if (LOG_LEVEL > WARN)
		{
			android.util.Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg)
	{
		if (LOG_LEVEL > ERROR)
		{
			android.util.Log.e(tag, msg);
		}
	}
}
