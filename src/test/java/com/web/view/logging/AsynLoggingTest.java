/*
 * Exercises AsynLogging's delayed event delivery and LogListener's JSON output. Sent events wait
 * as LogContext entries in BackCache.viewCache until their delay passes, then go to the listener
 * registered for their type. A listener added without a type receives only events whose type has
 * no listener of its own. Arrival times are recorded in a map keyed by listener prefix, type and
 * content, and the test polls that map.
 */
package com.web.view.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.web.view.cache.BackCache;
import com.web.view.cache.ViewCache;
import com.web.view.logging.asyn.AsynLogging;
import com.web.view.logging.asyn.LogContext;
import com.web.view.logging.listener.LogListener;
import com.web.view.logging.listener.OprateListener;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class AsynLoggingTest {

	/**
	 * Maps a key of the form prefix + type + ":" + content to its arrival time in milliseconds.
	 */
	private final Map<Object, Long> received = new ConcurrentHashMap<Object, Long>();

	private OprateListener listener(final String prefix) {
		return new OprateListener() {
			@Override
			public void oprate(String oprateType, Object content) {
				received.put(prefix + oprateType + ":" + content, System.currentTimeMillis());
			}
		};
	}

	/**
	 * Scans the pending LogContext entries for this content; true means the event has not been
	 * delivered yet.
	 */
	private boolean cached(Object content) {
		for (Object context : BackCache.viewCache.values()) {
			if (content.equals(((LogContext) context).getContent())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waits up to 300 polls of 100 ms, about 30 seconds, and returns quietly on timeout so the
	 * asserts that follow report the failure.
	 */
	private void await(String key) throws InterruptedException {
		for (int i = 0; i < 300 && !received.containsKey(key); i++) {
			Thread.sleep(100);
		}
	}

	@Test
	public void deliversEventsToTheirListenersAfterTheirTimeout() throws Exception {
		// Without a Spring context nothing may have created the shared cache, so one is made here
		// if it is missing.
		if (BackCache.viewCache == null) {
			BackCache.viewCache = new ViewCache();
		}
		AsynLogging logging = AsynLogging.getInstance();
		logging.addOprateListener("typed", listener("typed "));
		logging.addOprateListener(listener("plain "));

		long start = System.currentTimeMillis();
		logging.sendEvent("typed", "first");
		logging.sendEvent("other", "second");
		// The third argument sets a longer delay; the assert below requires this event to arrive
		// no sooner than 2000 ms after start.
		logging.sendEvent("typed", "later", 3);
		assertTrue(cached("first"));

		await("typed typed:first");
		await("plain other:second");
		await("typed typed:later");
		assertTrue(received.containsKey("typed typed:first"));
		assertTrue(received.containsKey("plain other:second"));
		assertFalse(received.containsKey("plain typed:first"));
		assertTrue(received.get("typed typed:later") - start >= 2000);
		// Removal from the cache can trail delivery slightly, so this polls up to 20 times at 50
		// ms each before checking that both events are gone.
		for (int i = 0; i < 20 && cached("later"); i++) {
			Thread.sleep(50);
		}
		assertFalse(cached("first"));
		assertFalse(cached("later"));
	}

	@Test
	public void logListenerWritesLogEventsAsJson() {
		StringWriter out = new StringWriter();
		// The bare %m%n layout makes the captured output exactly the message plus a line
		// separator.
		Logger.getLogger(LogListener.class).addAppender(new WriterAppender(new PatternLayout("%m%n"), out));
		new LogListener().oprate("log", Collections.singletonMap("url", "/view/a/list"));
		// Only events of type log are written, so the output holds just the first map as one JSON
		// line.
		new LogListener().oprate("other", Collections.singletonMap("url", "/view/b/list"));
		assertEquals("{\"url\":\"/view/a/list\"}" + System.lineSeparator(), out.toString());
	}
}
