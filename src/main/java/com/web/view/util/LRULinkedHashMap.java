/*
 * A LinkedHashMap kept in access order that drops its least recently used entry once it holds more
 * than its capacity, which defaults to 10; main shows this with eleven keys.
 */
package com.web.view.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = -5933045562735378538L;
	/**
	 * LRU最大容量
	 */
	private static final int LRU_MAX_CAPACITY = 10;

	/**
	 * 容量
	 */
	private int capacity;

	public LRULinkedHashMap() {
		// The true flag orders entries by access, so get and put move a key to the end and the
		// head is the least recently used.
		super(16, 0.75f, true);
		this.capacity = LRU_MAX_CAPACITY;
	}

	public LRULinkedHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor, true);
		this.capacity = LRU_MAX_CAPACITY;
	}

	public LRULinkedHashMap(int initialCapacity, float loadFactor,
			int lruCapacity) {
		super(initialCapacity, loadFactor, true);
		this.capacity = lruCapacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// LinkedHashMap calls this after each insertion and removes at most one entry per put, so
		// once the size reaches capacity it stays there.
		if (size() > capacity) {
			// 当 map中的数据量大于指定的缓存个数的时候，自动移除最老的数据
			return true;
		}
		return false;
	}

	public static void main(String[] args) {
		LinkedHashMap<String, String> map = new LRULinkedHashMap<String, String>(16, 0.75f);
		for (int i = 0; i < 10; i++) {
			map.put(i + "", i + "");
		}
		System.err.println(map);
		
		map.get("1");// 访问后"1"移到末尾
		for (Map.Entry<String, String> entry : map.entrySet()) {
			System.out.print(entry.getValue() + ", ");
		}
		System.out.println();

		// The eleventh key raises the size to 11, so the head is removed; that is "0", since "1"
		// was just read.
		map.put("10", "10");// 超出容量，移除最久未访问的"0"
		for (Map.Entry<String, String> entry : map.entrySet()) {
			System.out.print(entry.getValue() + ", ");
		}
		System.out.println();
	}
}
