/*
 * Treats null and a zero-length string alike; whitespace counts as content.
 */
package com.vlee.util;

public class Utilities
{
	public static boolean isNullOrEmpty(String str)
	{
		return str == null || str.length() == 0;
	}
}
