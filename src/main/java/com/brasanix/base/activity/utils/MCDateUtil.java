/*
 * Formats millisecond times with SimpleDateFormat in the default time zone, either with a given
 * pattern or in a short form that drops the date for times of the current day.
 */
package com.brasanix.base.activity.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MCDateUtil {

	public static String convertTime(Context context, long time, MCResource resource, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** Today's times as hour and minute, older ones with their date. */
	public static String convertTime(Context context, long time, MCResource resource) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
		// Compares day strings, so "today" means the same calendar day and not the last 24 hours.
		boolean today = day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
