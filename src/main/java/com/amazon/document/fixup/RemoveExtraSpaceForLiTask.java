/*
 * Finds elements whose whole text is exactly an em dash and checks the next element sibling. When
 * that sibling's text is exactly six non-breaking spaces, it is emptied and a 1.05em left padding
 * is appended to its style. Each replacement is counted in the wordConversion metric under the
 * task's locale.
 */
package com.amazon.document.fixup;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import com.amazon.conversion.common.Metric;

public class RemoveExtraSpaceForLiTask extends PostProcessTask {

	private static final Logger logger = Logger.getLogger(RemoveInvalidStylesTask.class);
	/**
	 * Compared with an element's whole text(), which includes descendants, so the element must
	 * hold nothing but the symbol.
	 */
	private static final List<String> LI_SYMBOLS = new ArrayList<>();

	static {
		LI_SYMBOLS.add("\u2014");
	}

	public RemoveExtraSpaceForLiTask(Document document, String writingMode, String model, String locale,
			String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	@Override
	public void execute() {
		new NodeTraversor(new NodeVisitor() {
			@Override
			public void head(Node node, int depth) {
				checkListItem(node);
			}

			private void checkListItem(Node node) {
				if (!(node instanceof Element)) {
					return;
				}
				
				Element e = (Element) node;
				if (LI_SYMBOLS.contains(e.text())) {
					// nextElementSibling skips any text nodes between the two elements.
					Element nextNonSpaceElement = e.nextElementSibling();
					if (nextNonSpaceElement != null && "\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0".equals(nextNonSpaceElement.text())) {
						logger.info("Found unsupported li charcter with extra space: " + nextNonSpaceElement);
						nextNonSpaceElement.text("");
						String currentStyle = nextNonSpaceElement.attr("style");
						// Appends to the existing style; an empty style gives
						// ";padding-left:1.05em;".
						nextNonSpaceElement.attr("style", currentStyle + ";padding-left:1.05em;");
						// metrics must already be set through setMetrics.
						metrics.record("wordConversion", "listItemSpecialCharacterWithExtraSpace", 1, locale,Metric.MetricType.COUNT_METRIC);
					}
				}
			}

			@Override
			public void tail(Node node, int depth) {

			}
		}).traverse(document);
	}
}
