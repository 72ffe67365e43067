package com.amazon.conversion.validation;

import java.util.ArrayList;

import com.amazon.conversion.ConversionException;
import com.amazon.conversion.rules.RuleSet;

/**
 * Checks transformed text token by token and reports what it finds to a problem sink.
 */
public interface TextValidator {
	void reset(StringBuilder transformedText, StringBuilder fullZhToken, ArrayList<String> scriptList,
			ProblemSink sink, int index, String categoryName) throws ConversionException;

	RuleSet getRules();

	String normalize(String text);

	void finish(StringBuilder transformedText, StringBuilder fullZhToken) throws ConversionException;
}
