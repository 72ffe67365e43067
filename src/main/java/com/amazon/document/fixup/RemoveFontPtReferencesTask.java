package com.amazon.document.fixup;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import com.amazon.image.style.CssPatterns;

/**
 * RemoveFontPtReferencesTask is a class used to remove all of the font size
 * references expressed in point size from the container DOM.
 * 
 */
public class RemoveFontPtReferencesTask extends PostProcessTask {

	public RemoveFontPtReferencesTask(Document document, String writingMode, String model,String locale,
			String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	@Override
	public void execute() {
		NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {
			@Override
			public void head(Node node, int depth) {
				if (node.hasAttr("style")) {
					String style = node.attr("style");
					// matches() needs the whole style to match FONT_SIZE_PATTERN, so styles with
					// other declarations keep their point sizes.
					if (CssPatterns.FONT_SIZE_PATTERN.matcher(style).matches()) {
						// Removes every "font-size:Npt" along with its optional ";" and trailing
						// spaces: "font-size:12pt; " becomes "".
						node.attr("style", style.replaceAll("font-size:([0-9]*\\.?[0-9]*)pt;? *", ""));
					}
				}
			}

			@Override
			public void tail(Node node, int depth) {
			}
		});
		traversor.traverse(document);
	}
}
