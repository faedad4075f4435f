/*
 * Wraps the parsed assets properties as string lookups with an int read on top; a null map becomes
 * an empty one, so a missing file behaves like absent keys.
 */
package com.bh.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 联盟SDK配置参数，来自assets下的配置文件（键值对）
 */
public class SDKConfigData {

	private Map<String, String> configs;

	public SDKConfigData(Map<String, String> configs) {
		this.configs = configs == null ? new HashMap<String, String>() : configs;
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	/**
	 * Returns null for an absent key.
	 */
	public String getString(String key) {
		return configs.get(key);
	}

	public int getInt(String key) {
		// Trims first, so " 5" gives 5; an absent key or non-numeric text throws rather than
		// giving a default.
		return Integer.parseInt(configs.get(key).trim());
	}
}
