/*
 * Holds process-wide static state that startup scanning fills and the rest of the program reads:
 * model classes keyed by lowercase class name, resource classes keyed by table name, and per-class
 * caches of table names, join settings and attribute data. The private constructor blocks
 * instances. Every field is static and public, so all callers share and can replace the same maps.
 */
package com.web.view.cache;

import com.web.view.model.LeftJoin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台缓存：启动时扫描的model、resource及注解解析结果
 */
public class BackCache {

	/**
	 * 默认资源名称
	 */
	public static String baseResourceName;

	/**
	 * 调试模式不使用注解缓存
	 */
	public static boolean debug;

	/**
	 * 未通知的事件
	 */
	public static ViewCache viewCache;

	/**
	 * 不记录日志的url
	 */
	public static List<String> logExcludeUrls;

	/**
	 * These three per-class caches are ConcurrentHashMaps, so they reject null keys and null
	 * values; the two lookup maps below are plain HashMaps and accept them.
	 */
	public static Map<Class<?>, String> tableMap = new ConcurrentHashMap<Class<?>, String>();

	public static Map<Class<?>, Map<String, LeftJoin>> leftJoinMap = new ConcurrentHashMap<Class<?>, Map<String, LeftJoin>>();

	public static Map<Class<?>, Map<String, Map<String, Object>>> attributeMap = new ConcurrentHashMap<Class<?>, Map<String, Map<String, Object>>>();

	/**
	 * model，key为小写类名
	 */
	public static Map<String, Class<?>> modelMap = new HashMap<String, Class<?>>();

	/**
	 * resource，key为对应表名
	 */
	public static Map<String, Class<?>> resourceMap = new HashMap<String, Class<?>>();

	private BackCache() {}

	/**
	 * The lookup is a case-sensitive HashMap get, so callers must pass the lowercase key, for
	 * example customer; it gives null when nothing is registered under that name.
	 */
	public static Class<?> getModelByName(String name) {
		return modelMap.get(name);
	}

	/**
	 * Keyed by table name, so customer gives its table's resource; null when no resource was
	 * registered for that table.
	 */
	public static Class<?> getResourceByName(String name) {
		return resourceMap.get(name);
	}
}
