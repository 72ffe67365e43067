/*
 * Walks a jsoup document depth-first and rewrites each element's inline style attribute, keeping
 * only the properties and values the converter supports. sanitizeElement parses the style with
 * CssParser, drops properties on a fixed list, and maps font, border, list and display values onto
 * a smaller supported set through the lookup tables. It writes back the surviving declarations, or
 * removes the attribute when none remain. A float on an element whose children are not all images
 * is dropped, and the instance remembers this so that a clear on the next visited element is
 * dropped too. Dropped declarations accumulate in droppedCount, which is reported as a conversion
 * metric.
 */
package com.amazon.html.filter;

import com.amazon.adapter.metrics.ConversionCounter;
import com.amazon.fonts.options.FontOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Remove or modify unsupported inline styles
 */
public class StyleSanitizer extends HtmlProcessor {

	/**
	 * Set by each sanitizeElement call to whether it dropped a float, and read by the next call,
	 * so it links elements in visiting order, not siblings.
	 */
	private boolean floatDroppedBefore = false;
	/**
	 * Running total over the whole walk, never reset; it counts removed declarations, not
	 * elements.
	 */
	private long droppedCount = 0;

	private static final Logger log = Logger.getLogger(StyleSanitizer.class);

	/**
	 * Matched exactly against the parsed property name, so this check is case-sensitive, unlike
	 * the equalsIgnoreCase checks in normalizeValue.
	 */
	private static final List<String> droppedProperties = Collections.unmodifiableList(new ArrayList<String>() {
		{
			add("position");
			add("z-index");
			add("text-align-last");

			add("font-stretch");
			add("visibility");

			add("list-style-image");
			add("border-radius");
			add("border-top-left-radius");
			add("border-top-right-radius");
			add("border-bottom-left-radius");
			add("border-bottom-right-radius");

			add("widows");
			add("orphans");

			add("background-attachment");
			add("background-clip");
			add("background-image");
			add("background-origin");
			add("background-position-x");
			add("background-position-y");
			add("background-repeat-x");
			add("background-repeat-y");
			add("font-variant");
			add("box-sizing");
			add("background-origin");
		}
	});

	/**
	 * These value tables are keyed by the raw CSS value and looked up case-sensitively; a value
	 * missing from a table makes normalizeValue return null and the declaration is dropped, e.g.
	 * font-style: inherit.
	 */
	private static final Map<String, String> fontStyleMap = Collections.unmodifiableMap(new HashMap<String, String>() {
		{
			put("normal", "normal");
			put("initial", "normal");
			put("italic", "italic");
			put("oblique", "italic");
		}
	});

	/**
	 * Numeric weights split between 500 and 600: 100 to 500 become normal and 600 to 900 become
	 * bold; any other number, such as 350, is absent and is dropped.
	 */
	private static final Map<String, String> fontWeightMap = Collections.unmodifiableMap(new HashMap<String, String>() {
		{
			put("normal", "normal");
			put("lighter", "normal");
			put("initial", "normal");
			put("100", "normal");
			put("200", "normal");
			put("300", "normal");
			put("400", "normal");
			put("500", "normal");

			put("bold", "bold");
			put("bolder", "bold");
			put("600", "bold");
			put("700", "bold");
			put("800", "bold");
			put("900", "bold");
		}
	});

	/**
	 * The 3D styles collapse to solid; none, hidden and any other value are absent and therefore
	 * dropped.
	 */
	private static final Map<String, String> borderStyleMap = Collections.unmodifiableMap(new HashMap<String, String>() {
		{
			put("solid", "solid");
			put("groove", "solid");
			put("ridge", "solid");
			put("inset", "solid");
			put("outset", "solid");
			put("dotted", "dotted");
			put("dashed", "dashed");
			put("double", "double");
		}
	});

	/**
	 * Numbering systems without a supported form fall back to disc or lower-alpha; a value such as
	 * decimal-leading-zero is absent and is dropped.
	 */
	private static final Map<String, String> listStyleTypeMap = Collections.unmodifiableMap(new HashMap<String, String>() {
		{
			put("decimal", "decimal");

			put("disc", "disc");
			put("armenian", "disc");
			put("cjk-ideographic", "disc");
			put("georgian", "disc");
			put("hebrew", "disc");
			put("hiragana", "disc");
			put("hiragana-iroha", "disc");
			put("katakana", "disc");
			put("katakana-iroha", "disc");
			put("initial", "disc");

			put("square", "square");
			put("circle", "circle");
			put("image", "image");

			put("lower-roman", "lower-roman");

			put("lower-alpha", "lower-alpha");
			put("lower-greek", "lower-alpha");
			put("lower-latin", "lower-alpha");

			put("upper-roman", "upper-roman");

			put("upper-alpha", "upper-alpha");
			put("upper-latin", "upper-alpha");
		}
	});

	/**
	 * Only inline, block and none survive; display: flex or inline-block is dropped entirely
	 * rather than mapped.
	 */
	private static final Map<String, String> displayMap = Collections.unmodifiableMap(new HashMap<String, String>() {
		{
			put("inline", "inline");
			put("block", "block");
			put("none", "none");
		}
	});

	public StyleSanitizer(Document doc, String opfDir, FontOptions fontOptions) {
		super(doc, opfDir, fontOptions);
	}

	@Override
	public void process() {
		// Starts from the document's top-level children; the walk visits elements in pre-order,
		// which the float/clear pairing depends on.
		processElements(getDocument().children());
	}

	// Iterate through all children elements and calls processor method
	public void processElements(Elements elements) {
		for (Element child : elements) {
			sanitizeElement(child);
			processElements(child.children());
		}
		// Runs at the end of every recursive call, so the metric is rewritten many times; the
		// value left after the top-level call is the total.
		getContext().getCounters().putMetric(ConversionCounter.KC_STYLES_DROPPED_COUNT, droppedCount);
	}

	// Sanitize style for the element
	public void sanitizeElement(Element child) {

		boolean dropFloat = false;

		// jsoup's attr yields an empty string, not null, when the attribute is absent.
		String style = child.attr("style");
		List<Map.Entry<String, String>> properties = CssParser.parse(style);
		StringBuilder cleanStyle = new StringBuilder();
		for (Map.Entry<String, String> prop : properties) {
			String key = prop.getKey();
			String value = prop.getValue();
			if (droppedProperties.contains(key)) {
				log.info("Dropping style " + prop + " from elem " + child.tagName());
				droppedCount++;
			} else {
				String normalizedValue = normalizeValue(key, value);
				if (normalizedValue == null) {
					log.debug("Dropping style " + prop + " from elem " + child.tagName());
					droppedCount++;
				} else if (key.equalsIgnoreCase("float") && onlyImageChildren(child) == false) {
					dropFloat = true;
					log.debug("Dropping style " + prop + " from elem " + child.tagName());
					droppedCount++;
				} else if (key.equalsIgnoreCase("clear") && floatDroppedBefore) {
					// Remove clear if it follows dropped float
					droppedCount++;
				} else {
					// Keys keep their original case and declarations keep their parse order, each
					// ending with a semicolon, e.g. font-weight:bold;display:block;
					cleanStyle.append(key + ":" + normalizedValue);
					cleanStyle.append(";");
				}
			}
		}

		// Assigned after the loop, so a clear on this same element is judged by the previous
		// element's float, not its own.
		floatDroppedBefore = dropFloat;

		// An empty result removes the attribute rather than leaving an empty style value.
		if (cleanStyle.length() <= 0) {
			child.attributes().remove("style");
		} else {
			child.attributes().put("style", cleanStyle.toString());
		}
	}

	// Returns true if every child is an image or the element has a dropcap attribute. If not, it returns false.
	private boolean onlyImageChildren(Element child) {
		Elements combinedChildren = child.children();
		for (Element combinedChild : combinedChildren) {
			if (combinedChild.tagName().equalsIgnoreCase("img") == false && child.hasAttr("dropcap") == false) {
				return false;
			}
		}

		return true;
	}

	// Normalizes the value; returns null if the value is not supported
	private String normalizeValue(String name, String value) {
		// Property names are compared case-insensitively here, but value lookups are exact;
		// properties not listed fall through and keep their value.
		if (name.equalsIgnoreCase("font-style")) {
			return fontStyleMap.get(value);
		} else if (name.equalsIgnoreCase("font-weight")) {
			return fontWeightMap.get(value);
		} else if (name.equalsIgnoreCase("border-top-style")
				|| name.equalsIgnoreCase("border-right-style")
				|| name.equalsIgnoreCase("border-bottom-style")
				|| name.equalsIgnoreCase("border-left-style")) {
			return borderStyleMap.get(value);
		} else if (name.equalsIgnoreCase("border-style")) {
			// border-style can hold up to four values, each mapped on its own. An unsupported
			// value drops the whole property, and the result always
			// ends with a space.
			StringBuilder outbuilder = new StringBuilder();
			// Splits on single spaces: 'groove dashed' becomes 'solid dashed ', while 'solid wavy'
			// returns null. Repeated spaces produce empty entries, which are not in the table and
			// so drop the property.
			for (String entry : value.split(" ")) {
				String mapped = borderStyleMap.get(entry);
				if (mapped == null) {
					return null;
				}
				outbuilder.append(mapped);
				outbuilder.append(" ");
			}

			return outbuilder.toString();
		} else if (name.equalsIgnoreCase("list-style-type")) {
			return listStyleTypeMap.get(value);
		} else if (name.equalsIgnoreCase("display")) {
			return displayMap.get(value);
		}

		// Unlisted properties such as color or margin pass through with their value untouched.
		return value;
	}

}
