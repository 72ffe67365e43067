/*
 * Finds the point size that carries the most own text and rescales every point font-size to rem
 * against it, so that size becomes 1.000rem. A first pass sums, for each size string, the own-text
 * length of the elements whose style sets that size, and the largest sum picks the base. A second
 * pass rewrites each pt value as its ratio to the base, formatted to three decimals.
 */
package com.amazon.document.fixup;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;

import com.amazon.image.style.CssPatterns;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Turns font sizes in points into rem, relative to the body text size: the size that most text of the document has becomes 1rem.
 */
public class FontSizeFixer extends PostProcessTask {

	public FontSizeFixer(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	private static final Pattern POINT_SIZE = Pattern.compile("font-size:\\s*([0-9]*\\.?[0-9]+)pt");

	@Override
	public void execute() {
		Map<String, Integer> textBySize = new HashMap<String, Integer>();
		for (Element element : document.select("[style*=font-size]")) {
			Matcher matcher = POINT_SIZE.matcher(element.attr("style"));
			// Only the first pt size in a style is counted here, but the second pass rewrites all
			// of them.
			if (matcher.find()) {
				// Sizes are keyed by their text, so 12pt and 12.0pt count as different sizes.
				Integer length = textBySize.get(matcher.group(1));
				textBySize.put(matcher.group(1), (length == null ? 0 : length) + element.ownText().length());
			}
		}
		String bodySize = null;
		for (Map.Entry<String, Integer> entry : textBySize.entrySet()) {
			// On a tie, the size that the HashMap iterates first is kept.
			if (bodySize == null || entry.getValue() > textBySize.get(bodySize)) {
				bodySize = entry.getKey();
			}
		}
		// If there are no point sizes, or the base is zero, every style is left unchanged; a zero
		// base would make every ratio Infinity.
		if (bodySize == null || Double.parseDouble(bodySize) <= 0) {
			return;
		}
		double base = Double.parseDouble(bodySize);
		int updated = 0;
		for (Element element : document.select("[style*=font-size]")) {
			Matcher matcher = POINT_SIZE.matcher(element.attr("style"));
			StringBuffer style = new StringBuffer();
			while (matcher.find()) {
				// Example: with a base of 12, font-size:18pt becomes font-size:1.500rem and 9pt
				// becomes font-size:0.750rem.
				double rem = Double.parseDouble(matcher.group(1)) / base;
				matcher.appendReplacement(style, "font-size:" + String.format(CssPatterns.FORMAT_LOCALE, "%.3f", rem) + "rem");
				updated++;
			}
			matcher.appendTail(style);
			element.attr("style", style.toString());
		}
		count("fontSizeUpdated", updated);
	}
}
