package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * For Arabic documents, sets the right-to-left direction on the body and on each paragraph that does not state its own.
 */
public class ArabicPostProcessTask extends PostProcessTask {

	public ArabicPostProcessTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	@Override
	public void execute() {
		// Matches locales that start with ar in any case, e.g. ar, ar-EG or AR; a null locale
		// changes nothing.
		if (locale == null || !locale.toLowerCase().startsWith("ar")) {
			return;
		}
		int updated = 0;
		// The body's dir is overwritten, unlike the elements' below, and is not counted.
		document.body().attr("dir", "rtl");
		for (Element paragraph : document.body().select("p, li, td, h1, h2, h3, h4, h5, h6")) {
			// A dir already present, even ltr, is kept.
			if (!paragraph.hasAttr("dir")) {
				paragraph.attr("dir", "rtl");
				updated++;
			}
		}
		count("arabicDirectionUpdated", updated);
	}
}
