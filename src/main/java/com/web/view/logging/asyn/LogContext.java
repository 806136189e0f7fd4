/*
 * Carries one event as map entries: operation type, content, id, timeout and, once scheduled on a
 * wheel, a remaining round count. Typed getters cast the stored values back.
 */
package com.web.view.logging.asyn;

import java.util.HashMap;

public class LogContext extends HashMap<String, Object> {

	private static final String OPRATE_TYPE_KEY = "oprate_type_key";
	private static final String CONTENT_KEY = "content_key";
	private static final String ID = "_id";
	private static final String TIMEOUT = "timeout";
	private static final String NUM = "num";

	public LogContext(String id,final String oprateType, final Object content) {
		// A timeout of 0 makes NotifyTask put the event straight into its batch rather than on the
		// wheel.
		this(id,oprateType, content, 0);
	}
	
	public LogContext(String id,final String oprateType, final Object content, int timeout) {
		put(OPRATE_TYPE_KEY, oprateType);
		put(CONTENT_KEY, content);
		put(ID, id);
		put(TIMEOUT, timeout);
	}

	public String getOprateType() {
		return (String)get(OPRATE_TYPE_KEY);
	}

	public Object getContent() {
		return get(CONTENT_KEY);
	}
	
	public String getId() {
		return (String)get(ID);
	}
	
	public int getTimeOut() {
		return (Integer)get(TIMEOUT);
	}

	public void  setNum(int num) {
		put(NUM, num);
	}
	
	public int getNum() {
		// NUM is absent until setNum is called, so this unboxing throws NullPointerException
		// before then.
		return (Integer)get(NUM);
	}
}
