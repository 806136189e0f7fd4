/*
 * Extends commons-lang3 StringUtils, so callers get all of its methods plus first-letter case
 * changes.
 */
package com.web.view.util;

/**
 * 字符串工具类，在commons-lang3基础上增加首字母大小写转换
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

	/**
	 * 首字母转小写
	 */
	public static String toLowerCaseFirstOne(String s) {
		// Null, "" and strings already starting lowercase come back unchanged; "UserName" becomes
		// "userName".
		if (isEmpty(s) || Character.isLowerCase(s.charAt(0))) {
			return s;
		}
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * 首字母转大写
	 */
	public static String toUpperCaseFirstOne(String s) {
		if (isEmpty(s) || Character.isUpperCase(s.charAt(0))) {
			return s;
		}
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}
}
