/*
 * Thread-safe map keyed by event id, with no extra behavior.
 */
package com.web.view.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 未通知事件的缓存，key为事件id
 */
public class ViewCache extends ConcurrentHashMap<String, Object> {

	/**
	 * Needed because ConcurrentHashMap is Serializable.
	 */
	private static final long serialVersionUID = 1L;

}
