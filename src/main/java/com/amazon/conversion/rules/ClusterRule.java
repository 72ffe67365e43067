package com.amazon.conversion.rules;

import com.amazon.conversion.ConversionException;
import com.amazon.conversion.script.CheckContext;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;

/**
 * A rule that rewrites the CC or PC cluster buffer, translating tokens through that cluster's
 * dictionary.
 */
public interface ClusterRule {
	/**
	 * Interface fields are implicitly static final, so every implementation shares this one
	 * logger.
	 */
	Logger2 log = LoggerFactory.getLogger();

	void apply(StringBuilder cc, StringBuilder pc,
			Dictionary ccDictionary, Dictionary pcDictionary,
			CheckContext context) throws ConversionException;
}
