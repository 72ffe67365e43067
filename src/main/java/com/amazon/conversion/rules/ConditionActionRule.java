/*
 * Keeps a rule's conditions and actions in the order they are added. Neither list has a getter,
 * and this class does not evaluate them.
 */
package com.amazon.conversion.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * "CONDITIONS>ACTIONS": the actions apply when all the conditions hold.
 */
public class ConditionActionRule {
	private final List<ConditionItem> conditions = new ArrayList<ConditionItem>();
	private final List<ActionItem> actions = new ArrayList<ActionItem>();

	public void addCondition(ConditionItem condition) {
		conditions.add(condition);
	}

	public void addAction(ActionItem action) {
		actions.add(action);
	}
}
