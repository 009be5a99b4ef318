/*
 * Builds a WHERE clause once and runs SQL against it, opening a new connection from the DB
 * settings for each query and returning rows as TreeMaps keyed by column name.
 */
package com.vlee.util;

import com.vlee.bean.application.AppConfigManager;

import java.sql.*;
import java.util.*;

public class QueryObject
{
	String where = "";
	String order = "";

	public QueryObject(String[] conditions)
	{
		for (int i = 0; i < conditions.length; i++)
		{
			// Null or empty conditions are skipped, and the rest are joined with AND.
			if (!Utilities.isNullOrEmpty(conditions[i])) where += (where.length() == 0 ? " WHERE " : " AND ") + conditions[i];
		}
	}

	public void setOrder(String order)
	{
		// The order is appended verbatim after the WHERE clause, so it must contain ORDER BY
		// itself.
		this.order = order;
	}

	public Collection query(String sql)
	{
		Vector vecResult = new Vector();
		try (Connection con = DriverManager.getConnection(AppConfigManager.getProperty("DB-URL"), AppConfigManager.getProperty("DB-USER"), AppConfigManager.getProperty("DB-PASSWORD"));
			ResultSet rs = con.createStatement().executeQuery(sql + where + order))
		{
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next())
			{
				TreeMap columns = new TreeMap();
				for (int i = 1; i <= meta.getColumnCount(); i++) columns.put(meta.getColumnName(i), rs.getObject(i));
				vecResult.add(columns);
			}
		}
		catch (SQLException ex)
		{
			throw new RuntimeException(ex);
		}
		return vecResult;
	}
}
