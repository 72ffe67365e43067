/*
 * Merges each span with the spans that directly follow it when their attributes are equal. The
 * children of each follower move into the first span, the follower is removed, and the number of
 * merges is recorded. Only adjacent element siblings merge, so any text node between two spans,
 * even white space, ends the run.
 */
package com.amazon.document.fixup;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Merges neighbouring spans that carry the same attributes into one span.
 */
public class CollateSpanNodesTask extends PostProcessTask {

	public CollateSpanNodesTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	@Override
	public void execute() {
		int merged = 0;
		for (Element span : document.select("span")) {
			// A span merged earlier has been removed but is still in the selected list; its null
			// parent marks it to be skipped.
			if (span.parent() == null) {
				continue;
			}
			Node next = span.nextSibling();
			while (next instanceof Element && "span".equals(next.nodeName())
					&& next.attributes().equals(span.attributes())) {
				Element following = (Element) next;
				// The children are copied to an array first because appendChild moves each child
				// out of the list being walked.
				for (Node child : following.childNodes().toArray(new Node[0])) {
					span.appendChild(child);
				}
				next = following.nextSibling();
				following.remove();
				merged++;
			}
		}
		count("spanNodesCollated", merged);
	}
}
