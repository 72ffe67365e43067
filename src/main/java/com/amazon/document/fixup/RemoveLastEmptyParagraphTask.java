/*
 * Looks only at the last p in the body, in document order and possibly nested. It removes that
 * paragraph when its text is blank and it holds no img, svg or object, and records one removal.
 */
package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Removes the body's last paragraph when it shows nothing: no text other than white space and no image.
 */
public class RemoveLastEmptyParagraphTask extends PostProcessTask {

	public RemoveLastEmptyParagraphTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	@Override
	public void execute() {
		Elements paragraphs = document.body().select("p");
		if (paragraphs.isEmpty()) {
			return;
		}
		Element last = paragraphs.last();
		// trim() strips only characters up to U+0020, so no-break spaces are first turned into
		// plain spaces to let a paragraph of only no-break spaces count as empty.
		if (last.text().replace('\u00A0', ' ').trim().isEmpty() && last.select("img, svg, object").isEmpty()) {
			last.remove();
			count("lastEmptyParagraphRemoved", 1);
		}
	}
}
