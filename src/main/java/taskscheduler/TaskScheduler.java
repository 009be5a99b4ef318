/*
 * Schedules one run of APbadDebtRelief to fire at once on the default Quartz scheduler. The
 * recipients, company code, branch and cycle name go into the job's data map.
 */
package taskscheduler;

import com.vlee.bean.application.AppConfigManager;

import org.quartz.*;
import org.quartz.impl.StdSchedulerFactory;

import taskscheduler.baddebt.ap_baddebt_relief.src.APbadDebtRelief;

public class TaskScheduler
{
	public static void main(String[] args) throws Exception
	{
		JobDetail job = JobBuilder.newJob(APbadDebtRelief.class).build();
		String[] settings = {"TO", "company_code", "branch", "filing_cycle_name"};
		// Values come from AppConfigManager, so system properties set before main override
		// app.properties.
		for (int i = 0; i < settings.length; i++) job.getJobDataMap().put(settings[i], AppConfigManager.getProperty(settings[i]));
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		scheduler.scheduleJob(job, TriggerBuilder.newTrigger().startNow().build());
		scheduler.start();
	}
}
