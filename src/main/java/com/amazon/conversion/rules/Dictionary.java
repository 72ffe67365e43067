package com.amazon.conversion.rules;

import java.util.HashMap;
import java.util.Map;

/**
 * The text of each token code of one cluster.
 */
public class Dictionary {
	private final Map<String, String> entries = new HashMap<String, String>();

	public void put(String code, String text) {
		// Putting a code again replaces its earlier text.
		entries.put(code, text);
	}

	/** The text of the code, or null when the dictionary has none. */
	public String get(String code) {
		return entries.get(code);
	}
}
