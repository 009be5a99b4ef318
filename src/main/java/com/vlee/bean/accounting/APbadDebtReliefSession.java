/*
 * Finds supplier invoices that qualify for bad debt relief and records a credit memo for each
 * chosen one. The setters must run before generateReport, because their values are pasted into its
 * SQL. generateReport puts one RptRow per invoice into treeSinv, keyed by pkid. Each createCM call
 * inserts a memo and appends its new pkid to vecCreatedCM. Neither collection is cleared between
 * calls.
 */
package com.vlee.bean.accounting;

import com.vlee.ejb.accounting.CreditMemoIndexObject;
import com.vlee.util.QueryObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.*;

public class APbadDebtReliefSession
{
	Integer userId;
	Integer pcCenter;
	String branchIdLogic;
	String taxFilingCycle;
	public TreeMap treeSinv = new TreeMap();
	public Vector vecCreatedCM = new Vector();

	public static class RptRow
	{
		public Integer invoicePkid;
		public BigDecimal outstandingPayable;
		public BigDecimal badDebtDeclare;
	}

	public APbadDebtReliefSession(Integer userId)
	{
		this.userId = userId;
	}

	public void setPCCenter(Integer pcCenter)
	{
		this.pcCenter = pcCenter;
	}

	public void setBranchIdLogic(String branchIdLogic)
	{
		this.branchIdLogic = branchIdLogic;
	}

	public void setTaxFilingCycle(String taxFilingCycle)
	{
		this.taxFilingCycle = taxFilingCycle;
	}

	public void generateReport()
	{
		// An invoice qualifies when its branch is in the comma-separated id list and it is dated
		// at least six months before the cycle's end. It must also still owe an amount, carry tax
		// and have no memo yet, so a rerun creates no duplicates.
		QueryObject query = new QueryObject(new String[] {"branch IN (" + branchIdLogic + ")",
			"doc_date <= (SELECT date_end - INTERVAL '6 months' FROM acc_tax_filing_index WHERE pkid = " + taxFilingCycle + ")",
			"outstanding > 0", "tax_amt > 0",
			"NOT EXISTS (SELECT 1 FROM acc_credit_memo_index WHERE invoice_id = sinv.pkid)"});
		for (Object sinv : query.query("SELECT * FROM acc_supplier_invoice_index sinv"))
		{
			TreeMap columns = (TreeMap) sinv;
			RptRow row = new RptRow();
			row.invoicePkid = (Integer) columns.get("pkid");
			row.outstandingPayable = (BigDecimal) columns.get("outstanding");
			// Tax is prorated by the unpaid share: amount 106, tax 6 and outstanding 53 give 6 ×
			// 53 / 106 = 3.00. A zero amount throws ArithmeticException.
			row.badDebtDeclare = ((BigDecimal) columns.get("tax_amt")).multiply(row.outstandingPayable).divide((BigDecimal) columns.get("amount"), 2, RoundingMode.HALF_UP);
			treeSinv.put(row.invoicePkid, row);
		}
	}

	public void createCM(Long invoicePkid, BigDecimal outstandingPayable, BigDecimal badDebtDeclare)
	{
		TreeMap columns = (TreeMap) new QueryObject(new String[0]).query("INSERT INTO acc_credit_memo_index (pc_center, invoice_id, amount, tax_amt, userid_edit) VALUES ("
			+ pcCenter + ", " + invoicePkid + ", " + outstandingPayable + ", " + badDebtDeclare + ", " + userId + ") RETURNING pkid").iterator().next();
		CreditMemoIndexObject cmObj = new CreditMemoIndexObject();
		cmObj.pkid = (Integer) columns.get("pkid");
		vecCreatedCM.add(cmObj);
	}
}
