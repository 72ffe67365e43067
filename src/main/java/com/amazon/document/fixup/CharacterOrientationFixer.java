/*
 * In vertical documents, wraps each run of one or two digits found in text nodes in a span styled
 * text-combine-upright:all, and records how many runs were wrapped. Elements whose own style
 * already mentions text-combine are skipped. Each text node with a match is rebuilt as HTML,
 * inserted before the original node, and the original is then removed.
 */
package com.amazon.document.fixup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * In vertical documents, sets runs of one or two half-width digits upright across the line (tate-chu-yoko), as vertical Japanese text writes them.
 */
public class CharacterOrientationFixer extends PostProcessTask {

	public CharacterOrientationFixer(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	/**
	 * The lookbehind and lookahead keep longer numbers whole: in "123 pages, 7 lines" only "7"
	 * matches, because "123" has more than two digits.
	 */
	private static final Pattern SHORT_NUMBER = Pattern.compile("(?<![0-9])[0-9]{1,2}(?![0-9])");

	@Override
	public void execute() {
		if (!isVertical()) {
			return;
		}
		int combined = 0;
		// The element list is taken before any change, so the spans inserted below are not visited
		// again.
		for (Element element : document.body().getAllElements()) {
			if (element.attr("style").contains("text-combine")) {
				continue;
			}
			for (TextNode text : element.textNodes()) {
				String original = text.getWholeText();
				Matcher matcher = SHORT_NUMBER.matcher(original);
				if (!matcher.find()) {
					continue;
				}
				StringBuilder html = new StringBuilder();
				int last = 0;
				do {
					// The text around matches is escaped because before() parses the string as
					// HTML; an unescaped < or & would otherwise turn into markup.
					html.append(escape(original.substring(last, matcher.start())));
					html.append("<span style=\"text-combine-upright:all\">").append(matcher.group()).append("</span>");
					last = matcher.end();
					combined++;
				} while (matcher.find());
				html.append(escape(original.substring(last)));
				text.before(html.toString());
				text.remove();
			}
		}
		count("characterOrientationUpdated", combined);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
