/*
 * Rebuilds each style attribute from its semicolon-separated declarations. A declaration is kept
 * when the text before its first colon is a name of letters, digits and hyphens and the text after
 * it is not blank; each kept declaration is trimmed and ends with ';'. Dropped non-blank
 * declarations are counted, and an attribute with nothing kept is removed.
 */
package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Keeps only well-formed declarations in style attributes (a CSS property name, a colon and a value) and drops style attributes left empty.
 */
public class RemoveInvalidStylesTask extends PostProcessTask {

	public RemoveInvalidStylesTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	@Override
	public void execute() {
		int removed = 0;
		for (Element element : document.select("[style]")) {
			StringBuilder valid = new StringBuilder();
			for (String declaration : element.attr("style").split(";")) {
				int colon = declaration.indexOf(':');
				// Example: "color: red; 3x:1; margin:" keeps only "color: red;" and counts two
				// removals, one for the name starting with a digit and one for the empty value.
				if (colon > 0 && declaration.substring(0, colon).trim().matches("-?[a-zA-Z][a-zA-Z0-9-]*")
						&& !declaration.substring(colon + 1).trim().isEmpty()) {
					valid.append(declaration.trim()).append(';');
				} else if (!declaration.trim().isEmpty()) {
					removed++;
				}
			}
			if (valid.length() == 0) {
				element.removeAttr("style");
			} else {
				element.attr("style", valid.toString());
			}
		}
		count("invalidStyleRemoved", removed);
	}
}
