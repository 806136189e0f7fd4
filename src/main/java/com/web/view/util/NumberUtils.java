/*
 * Null-tolerant number helpers: a null-or-zero test, and BigDecimal conversions from cents to
 * two-decimal yuan text and from yuan to whole cents.
 */
package com.web.view.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数值常用方法工具类
 * 
 */
public class NumberUtils {
	/**
	 * 判断是否：null或为0
	 * 
	 * @param number
	 * @return
	 */
	public static boolean isEmpty(Number number) {
		if (number == null || number.doubleValue() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * 判断是否不为：null或为0
	 * 
	 * @param number
	 * @return
	 */
	public static boolean isNotEmpty(Number number) {
		return !isEmpty(number);
	}

	/**
	 * 分转元
	 */
	public static String fen2yuan(Object cent) {
		if (cent == null) {
			return "0.00";
		}

		// The value is parsed from its text, so strings and numbers both work; 1234 becomes
		// "12.34" and 5 becomes "0.05".
		BigDecimal bigDec = new BigDecimal(String.valueOf(cent))
				.divide(new BigDecimal(100));
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(bigDec);
	}

	/**
	 * 元转分
	 */
	public static Integer yuan2fen(Object yuan) {
		if (yuan == null) {
			return 0;
		}

		// intValue drops any fraction of a cent, so "12.345" gives 1234.
		return new BigDecimal(String.valueOf(yuan)).multiply(new BigDecimal(
				"100")).intValue();
	}

}
