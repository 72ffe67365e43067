package com.amazon.conversion.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a rules file, in file order.
 */
public class RuleSet {
	/**
	 * Untyped: any rule object, in the order added.
	 */
	private final List<Object> rules = new ArrayList<Object>();

	public void addRule(Object rule) {
		rules.add(rule);
	}
}
