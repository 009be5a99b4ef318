/*
 * Resolves a branch code to a Branch, or null when no acc_branch_index row matches.
 */
package com.vlee.ejb.accounting;

public class BranchNut
{
	public static Branch getObjectByCode(String code)
	{
		Integer pkid = ProfitCostCenterNut.getPkidByCode("acc_branch_index", code);
		if (pkid == null) return null;
		Branch branchEJB = new Branch();
		branchEJB.pkid = pkid;
		return branchEJB;
	}
}
