/*
 * Converts a value to a date by padding its text toward the "yyyy-MM-dd HH:mm:ss" pattern and
 * parsing it with DateUtils.stringToDate; null or blank input gives null.
 */
package com.web.view.util;

import org.apache.commons.beanutils.Converter;

public class DateConverter implements Converter{

	@Override
	public Object convert(Class type, Object value) {
		if(value==null) return null;
		String date = dateFormat(value);
		if(date==null) return null;
		
		return DateUtils.stringToDate(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 日期格式化
	 * @param value
	 * @return
	 */
	private String dateFormat(Object value) {
		String date = String.valueOf(value).trim();
		if(StringUtils.isBlank(date)) return null;
		String[] dates = date.split(":");
		// With no colon the value is taken as a date alone, so "2020-01-05" becomes "2020-01-05
		// 00:00:00".
		if(dates.length==1){
			date += " 00:00:00";
		}
		else if(dates.length==2){
			date += ":00:00";
		}
		else if(dates.length==3){
			date += ":00";
		}
		return date;
	}
}
