/*
 * A mutable holder for one action of a rule. It has five string parts, each null until its setter
 * is called, and nothing here checks or parses them.
 */
package com.amazon.conversion.rules;

/**
 * One action of a condition>action rule: subject-operation-operand-target, with an optional
 * modifier.
 */
public class ActionItem {
	private String subject;
	private String operation;
	private String operand;
	private String target;
	/**
	 * The modifier is optional, so it may stay null while the other four parts are set.
	 */
	private String modifier;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOperand() {
		return operand;
	}

	public void setOperand(String operand) {
		this.operand = operand;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
}
