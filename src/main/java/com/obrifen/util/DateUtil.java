package com.obrifen.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Utility to convert spreadsheet date serials to Java dates.
 */
public final class DateUtil {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Convert a date serial to a Java date in the default time zone.
	 * <p>In the 1900 system, 1 is 1 January 1900 and 60 the 29 February 1900 that never was, so
	 * serials from 61 on stand one day later than they count. In the 1904 system, 0 is 1 January
	 * 1904. The fraction is the time of day.
	 * @param serial the date serial
	 * @param use1904 true for the 1904 date system
	 * @return the date, or null for a negative serial
	 */
	public static Date getJavaDate(double serial, boolean use1904) {
		if (serial < 0)
			return null;
		int days = (int) Math.floor(serial);
		long millis = Math.round((serial - days) * DAY_MILLIS);
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		if (use1904) {
			calendar.set(1904, Calendar.JANUARY, 1);
		} else {
			// serial 0 stands for 31 December 1899; past the false 29 February 1900 count one
			// day less
			calendar.set(1899, Calendar.DECEMBER, 31);
			if (days > 60)
				days--;
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		calendar.add(Calendar.MILLISECOND, (int) millis);
		return calendar.getTime();
	}
}
