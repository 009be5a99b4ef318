/*
 * Serves settings, where a JVM system property wins over app.properties on the classpath; if that
 * file fails to load, class initialization fails.
 */
package com.vlee.bean.application;

import java.io.InputStream;
import java.util.Properties;

public class AppConfigManager
{
	static Properties props = new Properties();

	static
	{
		try (InputStream in = AppConfigManager.class.getResourceAsStream("/app.properties"))
		{
			props.load(in);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public static String getProperty(String name)
	{
		return System.getProperty(name, props.getProperty(name));
	}
}
