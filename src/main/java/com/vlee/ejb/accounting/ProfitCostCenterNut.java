/*
 * Resolves a code to its row id in a given table, or null, and wraps center ids in
 * ProfitCostCenter.
 */
package com.vlee.ejb.accounting;

import com.vlee.util.QueryObject;
import com.vlee.util.Utilities;

import java.util.*;

public class ProfitCostCenterNut
{
	public static ProfitCostCenter getObjectByCode(String code)
	{
		Integer pkid = getPkidByCode("acc_pccenter_index", code);
		if (pkid == null) return null;
		ProfitCostCenter pccEJB = new ProfitCostCenter();
		pccEJB.pkid = pkid;
		return pccEJB;
	}

	static Integer getPkidByCode(String table, String code)
	{
		if (Utilities.isNullOrEmpty(code)) return null;
		// Single quotes are doubled so the code stays one string literal; a null or empty code and
		// no match both give null, and of several matches the first row wins.
		Vector vecResult = new Vector(new QueryObject(new String[] {"code = '" + code.replace("'", "''") + "'"}).query("SELECT pkid FROM " + table));
		return vecResult.isEmpty() ? null : (Integer) ((TreeMap) vecResult.get(0)).get("pkid");
	}
}
