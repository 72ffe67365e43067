/*
 * Strips font-family declarations from every style attribute except on nodes treated as part of a
 * drop cap, where the declaration is rewritten with a fallback family appended. A node counts as a
 * drop cap when its nearest epub:type ancestor yields a type. The exception is a drop-cap type
 * section, where the node must also carry a dropcap attribute.
 */
package com.amazon.document.fixup;

import java.util.regex.Matcher;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

import com.amazon.epub.util.EpubTypeUtil;
import com.amazon.epub.util.FontFamilyUtil;
import com.amazon.image.style.CssPatterns;

/**
 * RemoveFontFamilyReferencesTask is a class used to remove all of the font
 * family references from the container DOM.
 * 
 */
public class RemoveFontFamilyReferencesTask extends PostProcessTask {

	public RemoveFontFamilyReferencesTask(Document document, String writingMode, String model,String locale,
			String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	@Override
	public void execute() {
		NodeTraversor traversor = new NodeTraversor(new NodeVisitor() {
			@Override
			public void head(Node node, int depth) {
				if (node.hasAttr("style")) {
					boolean dropCap = false;
					Node p = node.parent();
					while (p != null && !p.hasAttr("epub:type")) {
						p = p.parent();
					}
					if (p != null) {
						String epubType = EpubTypeUtil.extractType(p.attr("epub:type"));
						if (epubType != null) {
							// if epub:type exists then, it is definitely part of a dropcap.
							dropCap = true;
							// Inside a drop-cap type section, only nodes marked dropcap keep their
							// font family.
							if (EpubTypeUtil.isDropCapType(epubType) && !node.hasAttr("dropcap")) {
								dropCap = false;
							}
						}
					}
					String style = node.attr("style");
					Matcher matcher = CssPatterns.FONT_FAMILY_PATTERN.matcher(style);
					if (matcher.find()) {
						// An empty replacement deletes the declaration for non-drop-cap nodes.
						String replaceStr = "";
						if (dropCap) {
							String fontFamily = matcher.group(1);
							String fallbackFontFamily = FontFamilyUtil.getFallbackFamily(fontFamily);
							if (fallbackFontFamily != null) {
								// E.g. family "X" with fallback "Y" becomes "X,Y"; with no
								// fallback it stays as captured.
								fontFamily += "," + fallbackFontFamily;
							}
							replaceStr = "font-family:" + fontFamily + ";";
						}
						// replaceAll uses the pattern's source text, so every match in the style
						// gets the same string, built from the first match's family.
						node.attr("style", style.replaceAll(CssPatterns.FONT_FAMILY_PATTERN.toString(), replaceStr));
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
