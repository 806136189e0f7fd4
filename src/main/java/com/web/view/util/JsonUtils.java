/*
 * Converts objects to and from JSON text with one shared Jackson ObjectMapper, which is
 * thread-safe once configured.
 */
package com.web.view.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * json转换工具类
 */
public class JsonUtils {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private JsonUtils() {}

	public static String objToJson(Object obj) {
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (IOException e) {
			// Jackson failures become unchecked IllegalArgumentException with the cause kept.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static <T> T jsonToObj(String json, Class<T> clz) {
		try {
			return MAPPER.readValue(json, clz);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
