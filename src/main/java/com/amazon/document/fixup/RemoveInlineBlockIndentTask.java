/*
 * For elements whose style sets display:inline-block and mentions text-indent, deletes every
 * text-indent declaration from the style and records how many elements changed.
 */
package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Removes the text indent of inline-block elements, which would otherwise indent the line they sit in.
 */
public class RemoveInlineBlockIndentTask extends PostProcessTask {

	public RemoveInlineBlockIndentTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	@Override
	public void execute() {
		int updated = 0;
		for (Element element : document.select("[style*=inline-block]")) {
			String style = element.attr("style");
			// The selector only finds candidates, since inline-block may appear in another
			// property; (?s) lets .* cross line breaks inside the attribute.
			if (style.matches("(?s).*display\\s*:\\s*inline-block.*") && style.contains("text-indent")) {
				// Example: "display:inline-block;text-indent:2em;color:red" becomes
				// "display:inline-block;color:red".
				element.attr("style", style.replaceAll("text-indent\\s*:[^;]*;?", "").trim());
				updated++;
			}
		}
		count("inlineBlockIndentRemoved", updated);
	}
}
