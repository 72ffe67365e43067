package com.amazon.conversion.validation;

/**
 * A problem found in a piece of text: its type, the token index, the text as it was then and the
 * category being checked.
 */
public class ValidationProblem {
	public enum ProblemType {
		COMMON_SCRIPT_THRESHOLD_COUNT_CROSSED,
		MISMATCH_SCRIPT
	}

	private final ProblemType type;
	private final int index;
	private final String text;
	private final String category;

	public ValidationProblem(ProblemType type, int index, CharSequence text, String category) {
		this.type = type;
		this.index = index;
		// Taken as a String now, so later edits to a StringBuilder passed in do not change the
		// problem. Null stays null.
		this.text = text == null ? null : text.toString();
		this.category = category;
	}

	public ProblemType getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public String getText() {
		return text;
	}

	public String getCategory() {
		return category;
	}
}
