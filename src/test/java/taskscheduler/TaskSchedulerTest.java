/*
 * Runs the relief job end to end against a local PostgreSQL database and a GreenMail SMTP server,
 * checking the credit memos it creates and the mail it sends. Each test rebuilds the schema with
 * fixed seed data, sets the job settings as system properties, calls TaskScheduler.main and polls
 * until its trigger leaves the NORMAL state.
 */
package taskscheduler;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.vlee.util.QueryObject;

import java.sql.DriverManager;
import java.time.LocalDate;

import javax.mail.Message;

import org.junit.*;
import org.quartz.*;
import org.quartz.Trigger.TriggerState;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;

import taskscheduler.baddebt.ap_baddebt_relief.src.APbadDebtRelief;

import static org.junit.Assert.*;

public class TaskSchedulerTest
{
	@Rule
	public GreenMailRule mail = new GreenMailRule(ServerSetupTest.SMTP);
	Scheduler scheduler;

	@Before
	public void setUp() throws Exception
	{
		scheduler = StdSchedulerFactory.getDefaultScheduler();
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		// Cycle H1 ends 2026-07-01, so its six-month cutoff is 2026-01-01: invoice 1, dated on the
		// cutoff, qualifies, and invoice 3, one day later, does not. Cycle LAST always ends on the
		// last day of the previous month.
		DriverManager.getConnection("jdbc:postgresql://localhost/test", "postgres", "").createStatement().execute("DROP SCHEMA public CASCADE; CREATE SCHEMA public; " + new String(getClass().getResourceAsStream("/schema.sql").readAllBytes())
			+ "INSERT INTO acc_pccenter_index VALUES (1, 'HQ'), (2, 'X'); INSERT INTO acc_branch_index VALUES (1, 'KL', 1), (2, 'PG', 1), (3, 'JB', 2);"
			+ "INSERT INTO acc_tax_filing_index VALUES (1, 1, 'H1', null, '2026-07-01', 'OPEN'), (2, 1, 'OLD', null, '2025-07-01', 'LOCKED'),"
			+ " (3, 1, 'LAST', '" + first.minusMonths(1) + "', '" + first.minusDays(1) + "', 'OPEN'), (4, 2, 'X1', '2026-01-01', '2026-07-01', 'OPEN');"
			+ "INSERT INTO acc_supplier_invoice_index VALUES (1, 1, '2026-01-01', 106, 6, 53), (2, 2, '2024-12-15', 1000, 60, 333), (3, 1, '2026-01-02', 106, 6, 53),"
			+ " (4, 1, '2025-01-01', 106, 6, 0), (5, 1, '2025-01-01', 100, 0, 100), (6, 3, '2025-01-01', 106, 6, 53)");
	}

	String memos()
	{
		// Rows print as TreeMaps, so their keys appear in alphabetical order in the expected
		// strings.
		return new QueryObject(new String[0]).query("SELECT invoice_id, amount, tax_amt FROM acc_credit_memo_index ORDER BY pkid").toString();
	}

	void run(String companyCode, String branch, String filingCycle) throws Exception
	{
		// These override app.properties, which is how each run picks its company, branch and
		// cycle.
		System.setProperty("company_code", companyCode);
		System.setProperty("branch", branch);
		System.setProperty("filing_cycle_name", filingCycle);
		TaskScheduler.main(null);
		waitForJob();
	}

	void waitForJob() throws Exception
	{
		// Polls every 50 ms while any trigger is still in the NORMAL state.
		for (TriggerKey key : scheduler.getTriggerKeys(GroupMatcher.anyTriggerGroup()))
			while (scheduler.getTriggerState(key) == TriggerState.NORMAL) Thread.sleep(50);
	}

	@Test
	public void reliefForNamedCycleAllBranchesOnce() throws Exception
	{
		run("HQ", "", "H1");
		// Expected tax is 6 × 53 / 106 = 3.00 for invoice 1 and 60 × 333 / 1000 = 19.98 for
		// invoice 2.
		String created = "[{amount=53, invoice_id=1, tax_amt=3.00}, {amount=333, invoice_id=2, tax_amt=19.98}]";
		assertEquals(created, memos());
		Message msg = mail.getReceivedMessages()[1];
		assertEquals("AP Bad Debt Relief for H1 Filing Cycle.", msg.getSubject());
		assertTrue(msg.getContent().toString().contains("CM1<br>CM2<br>"));
		// A second run must add nothing, because invoices that already have a memo are excluded.
		run("HQ", "", "H1");
		assertEquals(created, memos());
	}

	@Test
	public void reliefForOneBranch() throws Exception
	{
		run("HQ", "PG", "H1");
		assertEquals("[{amount=333, invoice_id=2, tax_amt=19.98}]", memos());
	}

	@Test
	public void noCycleNamedTakesCycleEndedWithinAMonth() throws Exception
	{
		run("HQ", "", "");
		// Invoice 3, which falls outside H1's cutoff, must get a memo when the cycle name is
		// empty.
		assertTrue(memos().contains("invoice_id=3"));
	}

	@Test
	public void unknownCompanyLockedCycleOrLateRunSendsErrorNotice() throws Exception
	{
		run("NONE", "", "H1");
		run("HQ", "", "OLD");
		run("X", "", "");
		assertEquals("[]", memos());
		// No memos are created, and one message is sent for each of the three runs.
		assertEquals(3, mail.getReceivedMessages().length);
	}

	@Test
	public void errorNoticeWhenToIsMissing() throws Exception
	{
		// The job is scheduled with an empty data map, so TO and every other setting are absent.
		Trigger trigger = TriggerBuilder.newTrigger().build();
		scheduler.scheduleJob(JobBuilder.newJob(APbadDebtRelief.class).build(), trigger);
		scheduler.start();
		waitForJob();
		assertEquals(TriggerState.COMPLETE, scheduler.getTriggerState(trigger.getKey()));
		assertEquals("Notification : AP Bad Debt Relief Plugin", mail.getReceivedMessages()[0].getSubject());
	}
}
