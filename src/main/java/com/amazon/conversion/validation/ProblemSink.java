/*
 * Keeps the reported problems in arrival order, duplicates included.
 */
package com.amazon.conversion.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the problems validators report, in order.
 */
public class ProblemSink {
	private final List<ValidationProblem> problems = new ArrayList<ValidationProblem>();

	public void addProblem(ValidationProblem problem) {
		problems.add(problem);
	}

	/**
	 * Returns a read-only view, so changes go only through addProblem, and later additions show in
	 * the view.
	 */
	public List<ValidationProblem> getProblems() {
		return Collections.unmodifiableList(problems);
	}
}
