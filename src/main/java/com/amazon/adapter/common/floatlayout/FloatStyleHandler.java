/*
 * Turns the element's -amzn-float and float style values into zero-pixel edge offsets on the
 * converted container. The constructor captures the values before initialize strips both
 * properties from the element, so apply still has them after the conversion that runs between
 * those two steps.
 */
package com.amazon.adapter.common.floatlayout;

import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.ebook.document.value.PropertyValue;
import com.amazon.error.ErrorCode;
import com.amazon.errors.ConversionException;
import com.amazon.errors.ErrorReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Validate;

public class FloatStyleHandler extends AbstractFloatHandler {

	private final List<String> floatValues = new ArrayList<>();

	public FloatStyleHandler(AdapterContext context, HtmlElement element) throws ConversionException {
		super(context, element);

		Validate.notNull(element.getStyles(), "Input Tag Style Prop Map Cannot be null");
		// The -amzn-float values go in first, then the float values; for example -amzn-float "top,
		// left" with float "right" gives [top, left, right].
		parseFloatValues(element.getStyles().get("-amzn-float"));
		parseFloatValues(element.getStyles().get("float"));
	}

	private void parseFloatValues(String propertyValue) {
		if (propertyValue == null) {
			return;
		}

		// An inner empty item, as in "top,,left", survives as an empty string after trimming and
		// is later reported as unsupported.
		String[] floatValueToParse = propertyValue.split(",");
		for (String s : floatValueToParse) {
			floatValues.add(s.trim());
		}
	}

	@Override
	protected void initialize() throws ConversionException {
		// Remove the '-amzn-float' and 'float' properties from the original element
		Set<String> styleProperties = new HashSet<>();
		styleProperties.add("-amzn-float");
		styleProperties.add("float");
		element.removeStyles(styleProperties);
	}

	@Override
	protected void apply(Container srcTemplateBodyContainer, Map<String, String> pageBoxInfo,
	  Container topLevel) throws ConversionException {
		PropertyValue layoutDistanceFromTheBoundary = context.getConversionContext().getValueFactory()
		  .createValue(0L, Unit.UNIT_PIXEL);

		// Generate and set the float property
		for (String floatValue : floatValues) {
			// The match is case-sensitive, so "Top" falls to the default; a repeated value just
			// sets the same property again.
			switch (floatValue) {
				case "top":
					topLevel.getEntity().setProperty(PropertyKey.TOP, layoutDistanceFromTheBoundary);
					break;
				case "bottom":
					topLevel.getEntity().setProperty(PropertyKey.BOTTOM, layoutDistanceFromTheBoundary);
					break;
				case "left":
					topLevel.getEntity().setProperty(PropertyKey.LEFT, layoutDistanceFromTheBoundary);
					break;
				case "right":
					topLevel.getEntity().setProperty(PropertyKey.RIGHT, layoutDistanceFromTheBoundary);
					break;
				default:
					// An unsupported value sets no property and is passed to the error reporter
					// with the value itself as its argument.
					ErrorReporter.report(ErrorCode.YJ_ADAPTER_ERROR_UNSUPPORTED_PROPERTY_VALUE, new String[]{floatValue});
			}
		}
	}
}
