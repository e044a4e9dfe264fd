/*
 * Logging helpers with debug, info, warning and error entry points, every one of which has an
 * empty body, so calls discard their message, arguments and throwable and print nothing.
 */
package com.nostra13.universalimageloader.utils;

public final class LogUtils
{
	private static final boolean DEBUG = false;

	private static final String MESSAGE_FORMAT = "%1$s\n%2$s";

	private LogUtils()
	{
	}


	private static void log(int priority, Throwable e, String message, Object... args)
	{

	}

	public static void logThrowable(Throwable throwable, String message, Object... args)
	{

	}

	public static void d(String message, Object... args)
	{

	}


	public static void e(String message, Object... args)
	{

	}


	public static void e(Throwable throwable)
	{

	}

	public static void i(String message, Object... args)
	{

	}

	public static void w(String message, Object... args)
	{

	}
}
