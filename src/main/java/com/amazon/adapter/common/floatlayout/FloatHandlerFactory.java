/*
 * Picks the float handler for a page template handler element: a style map with either float key
 * yields a FloatStyleHandler, and anything else yields null.
 */
package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.errors.ConversionException;

import java.util.Map;

import org.apache.commons.lang3.Validate;

public class FloatHandlerFactory {

	public static FloatHandler createFloatHandler(AdapterContext context, HtmlElement pageTemplateHandler)
		throws ConversionException {

		Map<String, String> styleMap = pageTemplateHandler.getStyles();
		// A null style map fails here with an exception before any key is checked.
		Validate.notNull(styleMap, " Page Element Style Value cannot be null");

		if (styleMap.containsKey("-amzn-float") ||
			styleMap.containsKey("float")) {
			return new FloatStyleHandler(context, pageTemplateHandler);
		}

		// Callers get null, not an exception, for elements with no float styling.
		return null;
	}

	/** Same as {@link #createFloatHandler}, for the page being converted. */
	public static FloatHandler getHandler(ConversionContext context, HtmlElement pageTemplateHandler)
		throws ConversionException {
		return createFloatHandler(context.getSource().getContext(), pageTemplateHandler);
	}
}
