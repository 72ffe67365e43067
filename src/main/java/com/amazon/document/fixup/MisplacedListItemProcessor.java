/*
 * Wraps each li whose parent is not a ul or ol in a new ul inserted where the li stood. It then
 * pulls the li siblings that follow into that list, skipping blank text between them, until
 * another node appears. Each moved item adds one to the recorded count.
 */
package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Puts list items that stand outside a list into a list: each run of such neighbouring items is wrapped in one ul.
 */
public class MisplacedListItemProcessor extends PostProcessTask {

	public MisplacedListItemProcessor(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	@Override
	public void execute() {
		int moved = 0;
		for (Element item : document.select("li")) {
			Element parent = item.parent();
			// Items pulled into a list earlier now have a ul parent, so the loop skips them when
			// it reaches them.
			if (parent == null || "ul".equals(parent.tagName()) || "ol".equals(parent.tagName())) {
				continue;
			}
			Element list = document.createElement("ul");
			item.before(list);
			list.appendChild(item);
			moved++;
			Node next = list.nextSibling();
			while (next != null) {
				// The next sibling is read first because appendChild moves next into the list,
				// which changes what next's sibling is.
				Node after = next.nextSibling();
				if (next instanceof Element && "li".equals(next.nodeName())) {
					list.appendChild(next);
					moved++;
				} else if (!(next instanceof TextNode && ((TextNode) next).isBlank())) {
					break;
				}
				next = after;
			}
		}
		count("misplacedListItemMoved", moved);
	}
}
