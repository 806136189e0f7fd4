/*
 * Worker loop that drains the shared queue and delivers events in batches through an Observable.
 * Events with a positive timeout first wait on a ten-slot wheel that turns one slot per second. A
 * batch is flushed at five records or ten seconds after the last flush. The batch list and the
 * wheel belong to one task only.
 */
package com.web.view.logging.asyn;

import com.web.view.cache.BackCache;
import com.web.view.logging.obser.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class NotifyTask implements Runnable {

	private static final Logger LOG = Logger.getLogger(NotifyTask.class);
	
	/*
	 * 可以设计成为volatile变量，因为其要经常读取
	 */
	private boolean activeFlag = true;
	
	private int recordsMaxSize = 5;

	/*
	 * 通知缓存记录的时间间隔
	 */
	private long flushInterval = 10 * 1000;
	
	private BlockingQueue<LogContext> logQueue;
	
	private long timestamp = System.currentTimeMillis();
	
	private List<LogContext> records = new ArrayList<LogContext>(recordsMaxSize);
	
	private Observable observable;
	
	
	
	
	//记录需要根据超时时间进行通知的
	private int slotCount = 10;
	
	private int currentIndex = 0;
	
	private List<List<LogContext>> slots = new ArrayList<List<LogContext>>(slotCount);
	
	private long currenttimestamp = System.currentTimeMillis();
	
	public NotifyTask(Observable observable) {
		super();
		this.observable = observable;
		for (int i = 0; i < slotCount; i++) {
			slots.add(new ArrayList<LogContext>());
		}
	}

	@Override
	public void run() {
		// An exception in one pass is logged and the loop continues; it ends only when activeFlag
		// is cleared.
		while (activeFlag) {
			try {
				// 满足条件即对缓存数据进行通知
				timingWheel();
				if (records.size() >= recordsMaxSize) {
					flush();
				}
				if (records.size() > 0  && System.currentTimeMillis() >= timestamp + flushInterval) {
					flush();
				}
				LogContext logContext = logQueue.poll(100, TimeUnit.MILLISECONDS);
				if(logContext!=null) {
				   if(logContext.getTimeOut()>0) {
					   putTask(logContext);
				   }else {
					   records.add(logContext);
				   }
				}else {
					// Sleeping after an empty poll keeps an idle loop at about one pass per 350
					// ms, which still drives the wheel and the timed flush.
					Thread.sleep(250);
				}
				
			} catch (Exception e) {
				LOG.error("【严重】事件通知失败", e);
			}
		}
	}
	
	private void flush() {
		for(LogContext logContext : records) {
			try {
				observable.notifyListeners(logContext.getOprateType(), logContext.getContent());
				// Removal comes only after notify returns, so an event whose listeners throw stays
				// in the cache.
				BackCache.viewCache.remove(logContext.getId());
			} catch (Exception e) {
				LOG.error("【严重】事件通知失败", e);
			}
		}
		records.clear();
		timestamp = System.currentTimeMillis();
	}

	private void putTask(LogContext context){
		int timeout = context.getTimeOut();
		// Example: timeout 25 with currentIndex 3 gives num 2 and slot (25+3)%10 = 8. Slot 8 is
		// reached on the sixth tick and then every ten ticks, while num counts 2 to 1 to 0, so the
		// event is released after about 26 seconds.
		int num = timeout/slotCount;
		int index = (timeout + currentIndex)%slotCount;
		context.setNum(num);
		slots.get(index).add(context);
		
	}
	
	private void timingWheel() {
		if(System.currentTimeMillis() >= currenttimestamp + 1000) {
			// Advancing by exactly 1000 instead of jumping to now makes a lagging loop catch up
			// one slot per pass rather than skip slots.
			currenttimestamp = currenttimestamp + 1000;
			List<LogContext> tasks = slots.get(currentIndex);
			Iterator<LogContext> iterator = tasks.iterator(); 
			while (iterator.hasNext()) {
				LogContext task = iterator.next();
				if(task.getNum() == 0) {
					LOG.info("开始执行");
					records.add(task);
					iterator.remove();				
				}else {
					task.setNum(task.getNum()-1);
				}
			}
			currentIndex++;
			if(slotCount == currentIndex) {
				currentIndex = 0;
			}
		}
	}
	
	public boolean isActiveFlag() {
		return activeFlag;
	}

	public void setActiveFlag(boolean activeFlag) {
		this.activeFlag = activeFlag;
	}

	public int getRecordsMaxSize() {
		return recordsMaxSize;
	}

	public void setRecordsMaxSize(int recordsMaxSize) {
		this.recordsMaxSize = recordsMaxSize;
	}

	public BlockingQueue<LogContext> getLogQueue() {
		return logQueue;
	}

	public void setLogQueue(BlockingQueue<LogContext> logQueue) {
		this.logQueue = logQueue;
	}

	public List<LogContext> getRecords() {
		return records;
	}

	public void setRecords(List<LogContext> records) {
		this.records = records;
	}

	public Observable getObservable() {
		return observable;
	}

	public void setObservable(Observable observable) {
		this.observable = observable;
	}
}
