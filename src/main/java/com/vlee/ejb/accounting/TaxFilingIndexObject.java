/*
 * Holds one filing cycle's id, name and end date.
 */
package com.vlee.ejb.accounting;

import java.sql.Timestamp;

public class TaxFilingIndexObject
{
	public Integer pkid;
	public String name;
	public Timestamp dateEnd;
}
