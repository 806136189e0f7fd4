/*
 * Static conversions between dates and strings using a pattern supplied by the caller.
 */
package com.web.view.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

	private DateUtils() {}

	/**
	 * 日期转字符串，日期为空时返回null
	 */
	public static String dateToString(Date date, String fmt) {
		if (date == null) {
			return null;
		}
		// A new formatter is created per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(fmt).format(date);
	}

	/**
	 * 字符串转日期，按格式解析开头部分，多余内容忽略
	 */
	public static Date stringToDate(String date, String fmt) {
		try {
			return new SimpleDateFormat(fmt).parse(date);
		} catch (ParseException e) {
			// Turns the checked ParseException into an unchecked IllegalArgumentException, keeping
			// the cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
