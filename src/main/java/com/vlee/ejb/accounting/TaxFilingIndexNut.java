/*
 * Lists tax filing cycles that match the caller's QueryObject conditions and order, copying each
 * row's pkid, name and end date into a TaxFilingIndexObject.
 */
package com.vlee.ejb.accounting;

import com.vlee.util.QueryObject;

import java.sql.Timestamp;
import java.util.*;

public class TaxFilingIndexNut
{
	public static Collection getObjects(QueryObject query)
	{
		Vector vecResult = new Vector();
		for (Object row : query.query("SELECT * FROM acc_tax_filing_index"))
		{
			TreeMap columns = (TreeMap) row;
			TaxFilingIndexObject taxObj = new TaxFilingIndexObject();
			taxObj.pkid = (Integer) columns.get("pkid");
			taxObj.name = (String) columns.get("name");
			taxObj.dateEnd = (Timestamp) columns.get("date_end");
			vecResult.add(taxObj);
		}
		return vecResult;
	}
}
