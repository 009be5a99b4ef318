/*
 * Carries the pkid of a newly inserted credit memo row.
 */
package com.vlee.ejb.accounting;

public class CreditMemoIndexObject
{
	public Integer pkid;
}
