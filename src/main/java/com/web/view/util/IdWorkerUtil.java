/*
 * Generates increasing long ids from the clock, unique within one JVM.
 */
package com.web.view.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 主键生成：按时间递增，多线程下唯一
 */
public class IdWorkerUtil {

	private static final AtomicLong LAST_ID = new AtomicLong();

	private IdWorkerUtil() {}

	public static long getId() {
		// Shifts the milliseconds left 12 bits, leaving room for 4096 ids per millisecond.
		long now = System.currentTimeMillis() << 12;
		while (true) {
			long last = LAST_ID.get();
			// Takes the larger of last+1 and now, so last = now gives now+1, and a clock that
			// moves back still yields last+1. The CAS retries on conflict.
			long id = Math.max(last + 1, now);
			if (LAST_ID.compareAndSet(last, id)) {
				return id;
			}
		}
	}
}
