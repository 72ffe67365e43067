/*
 * Removes each span that has no child nodes at all and records how many were removed.
 */
package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Removes spans that hold nothing: no text, not even white space, and no child nodes.
 */
public class RemoveEmptySpanTask extends PostProcessTask {

	public RemoveEmptySpanTask(Document document, String writingMode, String model, String locale, String filePath) {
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
		for (Element span : document.select("span")) {
			// A span holding only white space has a text child and is kept; spans are checked in
			// document order, so an outer span is checked before its inner spans go.
			if (span.childNodeSize() == 0) {
				span.remove();
				removed++;
			}
		}
		count("emptySpanRemoved", removed);
	}
}
