/*
 * Holds the database id of a profit cost center found by code.
 */
package com.vlee.ejb.accounting;

public class ProfitCostCenter
{
	Integer pkid;

	public Integer getPkid()
	{
		return pkid;
	}
}
