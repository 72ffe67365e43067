/*
 * Removes each element whose inline style declares display:none or visibility:hidden, along with
 * its contents, and records the count.
 */
package com.amazon.document.fixup;

import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Removes elements that are never shown (display:none or visibility:hidden in their style).
 */
public class RemoveHiddenItemsTask extends PostProcessTask {

	public RemoveHiddenItemsTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	/**
	 * The declaration must sit between semicolons or the ends of the string: "display: none"
	 * matches, but "display:none !important" does not, since only spaces may follow the value.
	 */
	private static final Pattern HIDDEN = Pattern.compile("(?:^|;)\\s*(?:display\\s*:\\s*none|visibility\\s*:\\s*hidden)\\s*(?:;|$)");

	@Override
	public void execute() {
		int removed = 0;
		// Descendants of an element removed earlier are still visited, and they are counted if
		// they are hidden too.
		for (Element element : document.select("[style]")) {
			if (element.parent() != null && HIDDEN.matcher(element.attr("style")).find()) {
				element.remove();
				removed++;
			}
		}
		count("hiddenItemRemoved", removed);
	}
}
