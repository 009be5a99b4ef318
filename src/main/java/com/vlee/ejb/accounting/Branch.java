/*
 * Holds the database id of a branch found by code.
 */
package com.vlee.ejb.accounting;

public class Branch
{
	Integer pkid;

	public Integer getPkid()
	{
		return pkid;
	}
}
