/*
 * For locales that start with "ta" in any case, deletes each letter-spacing declaration from
 * inline styles, removes styles left empty, and records how many elements were touched.
 */
package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * For Tamil documents, removes letter spacing, which breaks the joining of Tamil letters.
 */
public class TamilPostProcessTask extends PostProcessTask {

	public TamilPostProcessTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	@Override
	public void execute() {
		// The prefix test accepts any locale that begins with "ta", such as "ta-IN" or "ta_LK".
		if (locale == null || !locale.toLowerCase().startsWith("ta")) {
			return;
		}
		int updated = 0;
		for (Element element : document.select("[style*=letter-spacing]")) {
			// Example: "letter-spacing:0.5pt;color:red" becomes "color:red", while
			// "letter-spacing:1pt" alone becomes empty and the attribute is removed.
			String style = element.attr("style").replaceAll("letter-spacing\\s*:[^;]*;?", "").trim();
			if (style.isEmpty()) {
				element.removeAttr("style");
			} else {
				element.attr("style", style);
			}
			updated++;
		}
		count("tamilLetterSpacingRemoved", updated);
	}
}
