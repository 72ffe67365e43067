package com.amazon.conversionerrors;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.amazon.common.ConversionEnums.ActionMessageType;
import com.amazon.common.ConversionEnums.ClientType;
import com.amazon.common.ConversionEnums.ConversionMode;
import com.amazon.common.ConversionEnums.Grade;
import com.amazon.core.ConversionContext;
import com.amazon.error.ErrorCode;

/**
 * A table of grading rules: property rules keyed by a CSS usage "element;property;value" ("*" stands
 * for any element or value), and error rules keyed by an error code. A rule added again under the
 * same key replaces the earlier one.
 */
public class CssRuleRegistry implements LayoutHandler {
	private static final String ANY = "*";

	/**
	 * Insertion order is kept. Putting a key again replaces the rule but keeps the key's first
	 * position.
	 */
	private final Map<String, ConversionErrorInfo> errorConfigs = new LinkedHashMap<String, ConversionErrorInfo>();

	private final Map<ErrorCode, ConversionErrorInfo> errorRules = new LinkedHashMap<ErrorCode, ConversionErrorInfo>();

	protected void addRule(String key, Grade grade, ConversionMode mode, ActionMessageType action) {
		addRule(key, grade, mode, action, ClientType.Default);
	}

	protected void addRule(String key, Grade grade, ConversionMode mode, ActionMessageType action, ClientType client) {
		errorConfigs.put(key, new ConversionErrorInfo(grade, mode, action, key, client));
	}

	protected void addRule(ErrorCode code, Grade grade, ConversionMode mode, ActionMessageType action) {
		addRule(code, grade, mode, action, ClientType.Default);
	}

	protected void addRule(ErrorCode code, Grade grade, ConversionMode mode, ActionMessageType action, ClientType client) {
		errorRules.put(code, new ConversionErrorInfo(grade, mode, action, code.name(), client));
	}

	protected void addPropertyRule(String key, Grade grade, ConversionMode mode, ActionMessageType action) {
		addRule(key, grade, mode, action);
	}

	protected void addErrorRule(ErrorCode code, Grade grade, ConversionMode mode, ActionMessageType action) {
		addRule(code, grade, mode, action);
	}

	/** The property rules, by their "element;property;value" key. */
	public Map<String, ConversionErrorInfo> getErrorConfigs() {
		// A read-only view of the live map, so rules added later show through it.
		return Collections.unmodifiableMap(errorConfigs);
	}

	/**
	 * The context's code is an error code or a CSS usage key. A usage matches its own key first,
	 * then the keys with "*" for the value, for the element, and for both.
	 */
	@Override
	public void process(ConversionContext context) {
		Object code = context.getCode();
		// An ErrorCode is looked up only in errorRules, exactly. Any other code is turned into a
		// string, and null becomes "null". With no match the context gets null.
		context.setErrorInfo(code instanceof ErrorCode ? errorRules.get(code) : find(String.valueOf(code)));
	}

	private ConversionErrorInfo find(String key) {
		ConversionErrorInfo info = errorConfigs.get(key);
		// Limit -1 keeps empty trailing parts, so "div;color;" still has three parts and gets the
		// wildcard lookups.
		String[] parts = key.split(";", -1);
		// An exact key wins. Keys without exactly three parts, such as "a;b" or "a;b;c;d", get no
		// wildcard lookup.
		if (info != null || parts.length != 3) {
			return info;
		}
		// The first match wins. "p;color;red" tries "p;color;*", then "*;color;red", then
		// "*;color;*". The property is never wildcarded.
		String[] candidates = {
				parts[0] + ";" + parts[1] + ";" + ANY,
				ANY + ";" + parts[1] + ";" + parts[2],
				ANY + ";" + parts[1] + ";" + ANY };
		for (String candidate : candidates) {
			info = errorConfigs.get(candidate);
			if (info != null) {
				return info;
			}
		}
		return null;
	}
}
