/*
 * Adjusts drop-cap spans that sit inside an element whose epub:type yields a type, then removes
 * the whitespace-only text nodes that directly follow them. One traversal rewrites each span's
 * style through StyleMapper using the property names in DROP_CAP_STYLES and collects the blank
 * nodes. Those nodes are removed only after the traversal finishes. Documents rejected by
 * ClassNameUpdater.isEligible are left unchanged.
 */
package com.amazon.document.fixup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import com.amazon.epub.util.EpubTypeUtil;
import com.amazon.conversion.common.StyleMapper;
import com.amazon.image.style.ClassNameUpdater;

/**
 * RemoveDropCaps adjusts the styles of drop caps inside an epub:type section
 * and removes the blank text that follows them.
 * 
 **/
public class RemoveDropCapsTask extends PostProcessTask {

	private static final Logger logger = Logger.getLogger(RemoveDropCapsTask.class);

	public RemoveDropCapsTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	@Override
	public void execute() {
		if (!ClassNameUpdater.isEligible(document)) {
			return;
		}
		List<Node> trailingLineBreakNodes = new ArrayList<Node>();
		collectDropCaps(trailingLineBreakNodes);
		try {
			// Failures while removing are only logged.
			removeNodes(trailingLineBreakNodes);
		} catch (Exception e) {
			logger.warn("Exception occured while removing drop-caps for document." + e.toString());
		}
	}

	private void collectDropCaps(final List<Node> dropCaps) {
		NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {
			@Override
			public void head(Node node, int depth) {
				// A span needs a dropcap attribute and an epub:type ancestor with a recognized
				// type.
				if ("span".equalsIgnoreCase(node.nodeName()) && node.hasAttr("dropcap")) {
					if (isInDropCap(node)) {
						StyleMapper mapper = new StyleMapper(node);

						// A styling failure is logged, and the span's trailing blanks are still
						// collected.
						try {
							Map<String, String> localStyles = mapper.extractStyles(DROP_CAP_STYLES);
							mapper.replaceStyles((Element) node, "style", localStyles);
						} catch (Exception ex) {
							logger.warn("Exception occured while removing drop-caps for document." + ex.toString());
						}

						Node next = node.nextSibling();
						// Collects consecutive whitespace-only text nodes, stopping at non-blank
						// text or any element; e.g. span, " ", "\n", "Once" collects two nodes.
						while ((next instanceof TextNode)) {
							if (((TextNode) next).isBlank()) {
								dropCaps.add(next);
								next = next.nextSibling();
							} else {
								break;
							}
						}
					}
				}
			}

			@Override
			public void tail(Node node, int depth) {
			}
		});
		traversor.traverse(document);
	}

	private static void removeNodes(List<Node> nodes) {
		if (nodes == null) {
			return;
		}
		for (Node node : nodes) {
			node.remove();
		}
	}

	/**
	 * Property names passed to StyleMapper.extractStyles for each drop-cap span.
	 */
	private static final Set<String> DROP_CAP_STYLES = new HashSet<String>();

	static {
		DROP_CAP_STYLES.add("float");
		DROP_CAP_STYLES.add("vertical-align");
		DROP_CAP_STYLES.add("line-height");
		DROP_CAP_STYLES.add("font-size");
	}

	/**
	 * Walks up to the nearest ancestor with epub:type and checks whether EpubTypeUtil.extractType
	 * finds a type there. Null input or no such ancestor gives false, and ancestors farther up are
	 * never checked.
	 */
	public static boolean isInDropCap(Node n) {
		boolean res = false;
		if (n == null) {
			return res;
		}
		Node p = n.parent();
		while (p != null && !p.hasAttr("epub:type")) {
			p = p.parent();
		}
		if ((p != null) && (EpubTypeUtil.extractType(p.attr("epub:type")) != null)) {
			res = true;
		}
		return res;
	}

}
