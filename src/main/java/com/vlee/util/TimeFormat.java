/*
 * Date helpers in the default time zone.
 */
package com.vlee.util;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Calendar;

public class TimeFormat
{
	public static Timestamp getCurrentDate()
	{
		// Midnight at the start of today.
		return Timestamp.valueOf(LocalDate.now().atStartOfDay());
	}

	public static Timestamp set(Timestamp ts, int calendarField, int value)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(ts);
		// Calendar is lenient by default, so an out-of-range value rolls over into the next field.
		cal.set(calendarField, value);
		return new Timestamp(cal.getTimeInMillis());
	}

	public static Timestamp add(Timestamp ts, int years, int months, int days)
	{
		// Steps apply in order and plusMonths clamps the day, so January 31 plus one month gives
		// February's last day.
		return Timestamp.valueOf(ts.toLocalDateTime().plusYears(years).plusMonths(months).plusDays(days));
	}

	public static String strDisplayDate()
	{
		return LocalDate.now().toString();
	}
}
