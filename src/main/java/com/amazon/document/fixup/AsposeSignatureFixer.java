package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Removes the generator meta tag that names the converting library from the document head. Only this metadata is changed; text in the body is left as it is.
 */
public class AsposeSignatureFixer extends PostProcessTask {

	public AsposeSignatureFixer(Document document, String writingMode, String model, String locale, String filePath) {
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
		// select returns a list built before any removal, so removing inside the loop is allowed.
		for (Element meta : document.select("meta[name=generator]")) {
			// Case-insensitive substring test; generator tags naming any other tool stay.
			if (meta.attr("content").toLowerCase().contains("aspose")) {
				meta.remove();
				removed++;
			}
		}
		count("generatorSignatureRemoved", removed);
	}
}
