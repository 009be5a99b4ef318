/*
 * Both levels print the message to standard output, unfiltered.
 */
package com.vlee.util;

public class Log
{
	public static void printDebug(String str)
	{
		System.out.println(str);
	}

	public static void printVerbose(String str)
	{
		System.out.println(str);
	}
}
