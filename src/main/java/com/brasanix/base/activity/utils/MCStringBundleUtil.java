package com.brasanix.base.activity.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MCStringBundleUtil {

	/** Puts arg into the one placeholder of the string resource. */
	public static String resolveString(int stringResId, String arg, Context context) {
		// The resource's format placeholder takes arg.
		return context.getString(stringResId, arg);
	}

	/**
	 * context is not used. This is always the full date and time, in the default zone.
	 */
	public static String timeToString(Context context, long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
