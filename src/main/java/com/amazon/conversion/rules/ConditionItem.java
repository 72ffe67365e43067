/*
 * A mutable three-part condition: subject, operator and operand. Each is null until set, and the
 * class stores them without checking or interpreting the operator.
 */
package com.amazon.conversion.rules;

/**
 * One condition of a condition>action rule: subject-operator-operand.
 */
public class ConditionItem {
	private String subject;
	private String operator;
	private String operand;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperand() {
		return operand;
	}

	public void setOperand(String operand) {
		this.operand = operand;
	}
}
