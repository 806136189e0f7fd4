/*
 * Keeps listeners in two forms, a general list and per-type sets. One fair lock guards both and is
 * held while listeners run, so deliveries from several worker threads happen one at a time.
 */
package com.web.view.logging.obser;

import com.web.view.logging.listener.OprateListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Observable {

	private Lock lock = new ReentrantLock(true);
	
	private List<OprateListener> listeners = new ArrayList<OprateListener>(0);
	
	private Map<String,Set<OprateListener>> listenerMap = new ConcurrentHashMap<String, Set<OprateListener>>();
	
	
	public void addListener(OprateListener listener) {
		lock.lock();
		try {
			if(listener!=null) {
			   listeners.add(listener);
			}
		}finally {
			lock.unlock();
		}
	}
	
	public void addListener(String oprateType ,OprateListener listener) {
		lock.lock();
		try {
			// Check and insert both run under the lock, so two callers cannot create separate sets
			// for one type.
			if(!listenerMap.containsKey(oprateType)) {
				listenerMap.put(oprateType, new HashSet<OprateListener>());
			}
			listenerMap.get(oprateType).add(listener);
		}finally {
			lock.unlock();
		}
	}
	
	/**
	 * Only the general list is affected; listeners added for a type stay registered.
	 */
	public void removeListener(OprateListener listener) {
		lock.lock();
		try {
			if(listener!=null) {
			   listeners.remove(listener);
			}
		}finally {
			lock.unlock();
		}
	}
	
	public void notifyListeners(String oprateType, Object content) {
		lock.lock();
		try {
			// Type-specific listeners replace the general ones: once a set exists for this type,
			// the general list is not called.
			if(listenerMap.containsKey(oprateType)) {
				for(OprateListener listener : listenerMap.get(oprateType)) {
					listener.oprate(oprateType, content);
				}
				return ;
			}
			
			if(listeners!=null) {
				for(OprateListener listener : listeners) {
					listener.oprate(oprateType, content);
				}
			}
		}finally {
			lock.unlock();
		}
	}
}
