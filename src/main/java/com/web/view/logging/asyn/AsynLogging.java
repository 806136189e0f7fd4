/*
 * Accepts events from callers and delivers them to listeners on background threads. Each event
 * gets a generated id and goes onto a shared blocking queue and into BackCache.viewCache under
 * that id. Two NotifyTask workers take it from the queue, pass it to the shared Observable and
 * remove the cache entry; they are started by the single instance built at class load. LogListener
 * is registered as the default listener for every type.
 */
package com.web.view.logging.asyn;

import com.web.view.cache.BackCache;
import com.web.view.logging.listener.LogListener;
import com.web.view.logging.listener.OprateListener;
import com.web.view.logging.obser.Observable;
import com.web.view.util.IdWorkerUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.log4j.Logger;

public class AsynLogging {

	private static final Logger LOG = Logger.getLogger(AsynLogging.class);
	
	/**
	 * 同步日志内容
	 */
	private BlockingQueue<LogContext> logQueue;
	/**
	 * 同步线程池
	 */
	private ExecutorService asynWriterService;

	/**
	 * 同步线程大小
	 */
	private int asynWriterThreadSize = 2;
	
	private Observable observable  = new Observable();
	/**
	 * 单例，私有化构造方法
	 */
	private static final AsynLogging instance = new AsynLogging();

    /**
     * 开启线程
     */
	private AsynLogging() {
		super();
		logQueue = new LinkedBlockingDeque<LogContext>();
		asynWriterService = Executors.newFixedThreadPool(asynWriterThreadSize);
		addOprateListener();
		for (int i = 0; i < asynWriterThreadSize; i++) {
			// Tasks keep the queue and Observable they receive here, so later calls to setLogQueue
			// or setObservable change only where sendEvent writes and what the getters return.
			NotifyTask task = new NotifyTask(observable);
			task.setLogQueue(logQueue);
			asynWriterService.submit(task);
		}
		LOG.info("Asyn log init OK!");
	}

	/**
	 * 返回实例
	 */
	public static AsynLogging getInstance() {
		return instance;
	}
	
	/**
	 * 触发事件
	 */
	public void sendEvent(String oprateType, Object content) {
		if (content != null) {
			offer(new LogContext(String.valueOf(IdWorkerUtil.getId()), oprateType, content));
		}
	}
	
	/**
	 * 触发事件
	 * @param timeout 触发超时时间
	 */
	public void sendEvent(String oprateType, Object content, int timeout) {
		if (content != null) {
			// A positive timeout routes the event through a task's one-second wheel; zero (the
			// default) or less sends it with the next batch.
			offer(new LogContext(String.valueOf(IdWorkerUtil.getId()), oprateType, content,timeout));
		}
	}
    /**
     * 默认增加log事件监听
     */
	private void addOprateListener() {
		addOprateListener(new LogListener());
	}
	
	public void addOprateListener(OprateListener listener) {
		observable.addListener(listener);
	}
	
	public void addOprateListener(String oprateType, OprateListener listener) {
		observable.addListener(oprateType, listener);
	}

	public BlockingQueue<LogContext> getLogQueue() {
		return logQueue;
	}

	public void setLogQueue(BlockingQueue<LogContext> logQueue) {
		this.logQueue = logQueue;
	}

	public Observable getObservable() {
		return observable;
	}

	public void setObservable(Observable observable) {
		this.observable = observable;
	}

	private void offer(LogContext logContext) {
		logQueue.offer(logContext);
		BackCache.viewCache.put(logContext.getId(), logContext);
	}

}
