package com.amazon.conversionerrors;

import com.amazon.core.ConversionContext;

/**
 * Grades the conversion problem a context reports, for one kind of layout, and stores the grade in
 * the context (none when the layout has no rule for it).
 */
public interface LayoutHandler {
	/**
	 * Returns nothing; any grade is stored in the given context.
	 */
	void process(ConversionContext context);
}
