/*
 * A Quartz job that picks a tax filing cycle for one company and creates a credit memo for each
 * invoice row of the AP bad debt relief report. It then emails the list of created memos. The job
 * data supplies the recipients, the company code, the branch and an optional filing cycle name.
 * execute delegates to fnConstructEmail; any exception from it sends an error notice through
 * fnSendErrorEmail, then stops the trigger. Without a cycle name, the most recently ended unlocked
 * cycle is used, and the run is only accepted within a window after that cycle's end date.
 */
package taskscheduler.baddebt.ap_baddebt_relief.src;

import com.vlee.bean.accounting.APbadDebtReliefSession;
import com.vlee.bean.application.AppConfigManager;
import com.vlee.ejb.accounting.Branch;
import com.vlee.ejb.accounting.BranchNut;
import com.vlee.ejb.accounting.CreditMemoIndexObject;
import com.vlee.ejb.accounting.ProfitCostCenter;
import com.vlee.ejb.accounting.ProfitCostCenterNut;
import com.vlee.ejb.accounting.TaxFilingIndexNut;
import com.vlee.ejb.accounting.TaxFilingIndexObject;
import com.vlee.util.Log;
import com.vlee.util.QueryObject;
import com.vlee.util.TimeFormat;
import com.vlee.util.Utilities;
import com.vlee.util.mail.SendMail;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;
import java.util.Vector;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class APbadDebtRelief implements Job
{   public void execute(JobExecutionContext context) throws JobExecutionException
	{
		try {
			Log.printDebug("################## start to ConstructEmail() #################3");
			fnConstructEmail(context);
		}
		catch (Exception ex) {
			System.out.println("############ APbadDebtRelief : Exception ");
			// The notice goes to the configured RECEIVER-EMAIL-ADDRESS, not to the job's TO list,
			// and is sent before the exception is rethrown.
			fnSendErrorEmail("");
			ex.printStackTrace();
			JobExecutionException jee = new JobExecutionException(ex);
			// Unscheduling the firing trigger keeps a failing setup from firing again and again on
			// later schedules.
			jee.setUnscheduleFiringTrigger(true);
			throw jee;
		}
	}
	
	public void fnSendErrorEmail(String str){
		System.out.println("fnSendErrorEmail");
		try {
			String[] email_to = null;
			String email_subject = "";
			String email_content = "";
			String email_tag="";
			email_to = new String[]{AppConfigManager.getProperty("RECEIVER-EMAIL-ADDRESS")};
			email_subject = "Notification : AP Bad Debt Relief Plugin";
			email_content = "Error retrieving necessary data. Please contact Wavelet Support Team.";
			email_content += "<br>";
			email_content+= "<br>";
			email_content += "<font size=-3>" + email_tag + "</font>";
			// Send failures are caught and only printed, so the original job exception still
			// reaches Quartz from execute.
			SendMail.sendMailAdvance(email_to, null, null, email_subject, email_content);
		}
		catch (Exception ex) {
			System.out.println("############ APbadDebtRelief.fnSendErrorEmail : Exception ");
			ex.printStackTrace();
		}
	}
	
	public void fnConstructEmail(JobExecutionContext context) throws Exception
	{   Log.printDebug("APbadDebtRelief: Start fnConstructEmail");
		String branchList = "";
		String[] email_to = null, email_cc = null, email_bcc = null;
		String email_subject = "";
		String email_content = "";
		String[] theCondition = null;
		QueryObject query = null;
		
		JobDataMap dataMap = context.getJobDetail().getJobDataMap();
		// TO is comma-separated, and spaces are removed before splitting, so "a@x, b@y" becomes
		// the two entries "a@x" and "b@y".
		String to = dataMap.getString("TO").replaceAll(" ", "");
		email_to = to.split(",");
		String companyCode = dataMap.getString("company_code");
		String branch = dataMap.getString("branch");
		String filingCycle = dataMap.getString("filing_cycle_name");
		Log.printDebug("APbadDebtRelief : company_code:" + companyCode);
		Log.printDebug("APbadDebtRelief : filingCycle:" + filingCycle);
		Log.printDebug("APbadDebtRelief : email_to:" + to);
		
		// first day of the current month
		Timestamp currentDate = TimeFormat.getCurrentDate();
		// The window check below compares against the first day of the current month, not today.
		currentDate = TimeFormat.set(currentDate, Calendar.DAY_OF_MONTH, 1);
		
		ProfitCostCenter pccEJB = ProfitCostCenterNut.getObjectByCode(companyCode);
		try {
			if (pccEJB == null) {
				Log.printDebug("APbadDebtRelief : the company code does not exist");
				throw new Exception("the company code does not exist");
			}

			// If no branch matches the code, every branch of the company is joined into a comma
			// list, e.g. pkids 3 and 7 give "3,7".
			Branch branchEJB = BranchNut.getObjectByCode(branch);
			if (branchEJB == null) {
				String selectStatement = "SELECT pkid FROM acc_branch_index WHERE acc_pccenterid = " + pccEJB.getPkid();
				QueryObject qry = new QueryObject(new String[] {""});
				ArrayList arr = new ArrayList(qry.query(selectStatement));
						
				for (int cnt1=0; cnt1<arr.size(); cnt1++) {
					TreeMap columns = (TreeMap) arr.get(cnt1);
					Integer branchId = (Integer)columns.get("pkid");
					if (cnt1 > 0) branchList += ",";
					branchList += branchId.toString();
				}
			}
			else {
				branchList = branchEJB.getPkid().toString();
			}

			Vector vecResult = null;
			TaxFilingIndexObject taxObj = null;
			if (Utilities.isNullOrEmpty(filingCycle))
			{
				// Only cycles whose end date is on or before today's display date qualify; sorting
				// by date_end descending makes element 0 the latest such cycle.
				theCondition = new String[] { "pc_center IN (" + pccEJB.getPkid() + ")",
											"date_start<'" + TimeFormat.strDisplayDate() + "'", 
											"date_end<='" + TimeFormat.strDisplayDate() + "'", "status != 'LOCKED'" };
				query = new QueryObject(theCondition);
				query.setOrder(" ORDER BY date_end DESC ");
				vecResult = new Vector(TaxFilingIndexNut.getObjects(query));
				
				if (vecResult.size() <= 0) {
					Log.printDebug("APbadDebtRelief : The filing cycle does not exist or is locked");
					throw new Exception("The filing cycle does not exist or is locked");
				}

				taxObj = (TaxFilingIndexObject) vecResult.get(0);
				Log.printDebug("APbadDebtRelief : The filing cycle is :" + taxObj.name);

				// The first of the month must fall on or after dateEnd and no later than dateEnd
				// shifted by TimeFormat.add(...,0,1,0), which the message calls one month later;
				// outside that window the job fails.
				boolean b = currentDate.compareTo(taxObj.dateEnd) >= 0 && currentDate.compareTo(TimeFormat.add(taxObj.dateEnd, 0, 1, 0)) <= 0;			
				if (!b) throw new Exception("The plugin should run between filing cycle end date and submission date (1 month later)");
				
			}
			else
			{
				theCondition = new String[] { "pc_center IN (" + pccEJB.getPkid() + ")",								 
											"name ='" + filingCycle.replace("'", "''") + "'", "status != 'LOCKED'" };
				query = new QueryObject(theCondition);
				vecResult = new Vector(TaxFilingIndexNut.getObjects(query));			
				
				if (vecResult.size() <= 0) {
					Log.printDebug("APbadDebtRelief : The filing cycle does not exist or is locked");
					throw new Exception("The filing cycle does not exist or is locked");
				}

				// If several unlocked cycles share the name, the first returned row is used; with
				// a name given, no date window is checked.
				taxObj = (TaxFilingIndexObject) vecResult.get(0);
				Log.printDebug("APbadDebtRelief : The filing cycle is :" + taxObj.name);
			}
			
			Integer userId = new Integer(500);
			// The session runs under the fixed user id 500, and its company, branch list and cycle
			// are set before generateReport, which fills treeSinv.
			APbadDebtReliefSession bdRelief = new APbadDebtReliefSession(userId);
			bdRelief.setPCCenter(pccEJB.getPkid());
			bdRelief.setBranchIdLogic(branchList);
			bdRelief.setTaxFilingCycle(taxObj.pkid.toString());
			
			bdRelief.generateReport();

			Vector vecRow = new Vector(bdRelief.treeSinv.values());
			Log.printVerbose("APbadDebtRelief: vecRow.size: " + vecRow.size());
            for (int cnt1=0; cnt1<vecRow.size(); cnt1++) {
                APbadDebtReliefSession.RptRow row = (APbadDebtReliefSession.RptRow)vecRow.get(cnt1);  
                Log.printVerbose("APbadDebtRelief: Creating CM for SINV: " + row.invoicePkid.toString());
                
                // A failure on one invoice is printed and skipped, so the other rows still get
                // their memos; only memos recorded in vecCreatedCM are reported.
                try {
                	bdRelief.createCM(new Long(row.invoicePkid.toString()), row.outstandingPayable, row.badDebtDeclare);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
            
            String cmList = "";
            // Each memo is shown as "CM" plus its pkid, separated by line breaks, e.g. pkids 12
            // and 15 give "CM12<br>CM15".
            for (int cnt2 = 0; cnt2 < bdRelief.vecCreatedCM.size(); cnt2++) {
            	CreditMemoIndexObject cmObj = (CreditMemoIndexObject)bdRelief.vecCreatedCM.get(cnt2);
            	if (cnt2 > 0) cmList += "<br>";
            	cmList += "CM" + cmObj.pkid.toString();
            }
			
			email_content = "Dear Valued Customer, <br> <br>  Please be informed that the following Credit Memos have been automatically created by the <b>AP Bad Debt Relief</b> plug-in.";
			email_content += "<br>Please make sure that these Credit Memos are filed in <b>" + taxObj.name + "</b> Filing Cycle for GST submission to Kastam.<br><br>";					
			email_content += cmList;					
			email_content += "<br><br>Thank you.";
			email_subject = "AP Bad Debt Relief for " + taxObj.name + " Filing Cycle.";
			
			Log.printDebug("Sending by email.. address..." + to);
	
			// No cc or bcc recipients are set, so the message goes only to the TO addresses.
			SendMail.sendMailAdvance(email_to, email_cc, email_bcc, email_subject, email_content);
						
		}
		catch (Exception e) {
			// The exception is rethrown unchanged, so execute sends the error notice and
			// unschedules the trigger.
			throw e;
		}
		
		Log.printDebug("APbadDebtRelief : End fnConstructEmail");
	}
}
