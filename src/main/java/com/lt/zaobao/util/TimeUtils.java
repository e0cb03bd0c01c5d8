/*
 * Formats Unix timestamps given in seconds as display text. Ages under a day become relative text:
 * just now, minutes or hours. Older times become an unpadded year-month-day. getDetailDate gives a
 * zero-padded date-time. Calendar values use the device's default time zone.
 */
package com.lt.zaobao.util;

import java.util.Calendar;

public class TimeUtils {

	private static final String JUST_NOW = "刚刚";
	private static final String MINUTE_AGO = "分钟前";
	private static final String HOUR_AGO = "小时前";

	/**
	 * Returns an empty string on non-numeric input, because the exception is only printed. The
	 * integer division truncates: a delay of 3599 gives "59分钟前" and 7300 gives "2小时前". A future
	 * time gives a negative delay, which falls under 60 and shows "刚刚".
	 */
	public static String getUpdateTime(String updateTime) {
		StringBuilder buffer = new StringBuilder("");
		try {
			long time = Long.parseLong(updateTime);
			long now = System.currentTimeMillis() / 1000;
			long delay = now - time;
			if (delay < 60) {
				// just now
				buffer.append(JUST_NOW);
			} else if (delay < 3600) {
				// more than 1 minute
				buffer.append(delay / 60).append(MINUTE_AGO);
			} else if (delay < 60 * 60 * 24) {
				// more than 1 hour
				buffer.append(delay / 3600).append(HOUR_AGO);
			} else {
				// more than 1 day
				buffer.append(getDate(time));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

	public static String getDate(long second) {
		// Calendar.MONTH is zero-based, hence the +1 below. Month and day are not zero-padded
		// here.
		long milliseconds = second * 1000;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		return calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Unlike getUpdateTime, a non-numeric string throws NumberFormatException to the caller. Every
	 * part after the year is padded to two digits, giving the yyyy-MM-dd HH:mm:ss shape.
	 */
	public static String getDetailDate(String timeString) {
		Calendar calendar = Calendar.getInstance();
		long time = Long.parseLong(timeString) * 1000;
		calendar.setTimeInMillis(time);
		StringBuilder buffer = new StringBuilder();
		buffer.append(calendar.get(Calendar.YEAR));
		buffer.append("-");
		int month = calendar.get(Calendar.MONTH) + 1;
		if (month < 10) {
			buffer.append("0");
		}
		buffer.append(month);
		buffer.append("-");
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (day < 10) {
			buffer.append("0");
		}
		buffer.append(day);
		buffer.append(" ");
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			buffer.append("0");
		}
		buffer.append(hour);
		buffer.append(":");
		int minute = calendar.get(Calendar.MINUTE);
		if (minute < 10) {
			buffer.append("0");
		}
		buffer.append(minute);
		buffer.append(":");
		int second = calendar.get(Calendar.SECOND);
		if (second < 10) {
			buffer.append("0");
		}
		buffer.append(second);
		return buffer.toString();
	}
}
