package com.amazon.document.fixup;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.nodes.Document;

import com.amazon.conversion.common.Metric;

/**
 * Replaces the private-use characters that symbol fonts leave in converted text (U+F0xx) with the Unicode characters they draw, for the symbols used as bullets and marks.
 */
public class ReplaceUnsupportedCharactersTask extends PostProcessTask {

	public ReplaceUnsupportedCharactersTask(Document document, String writingMode, String model, String locale, String filePath) {
		super(document, writingMode, model, locale, filePath);
	}

	private void count(String name, int changed) {
		if (metrics != null && changed > 0) {
			metrics.record("wordConversion", name, changed, locale, Metric.MetricType.COUNT_METRIC);
		}
	}

	/**
	 * Filled once in the static block and only read afterwards. Every key is a single char in the
	 * private-use range.
	 */
	private static final Map<Character, Character> REPLACEMENTS = new HashMap<Character, Character>();

	static {
		REPLACEMENTS.put('\uF0B7', '\u2022'); // bullet
		REPLACEMENTS.put('\uF0A7', '\u25AA'); // small black square
		REPLACEMENTS.put('\uF06E', '\u25A0'); // black square
		REPLACEMENTS.put('\uF06F', '\u25A1'); // white square
		REPLACEMENTS.put('\uF0A8', '\u25CB'); // white circle
		REPLACEMENTS.put('\uF076', '\u2756'); // black diamond minus white x
		REPLACEMENTS.put('\uF0D8', '\u27A2'); // arrowhead
		REPLACEMENTS.put('\uF0E0', '\u2192'); // right arrow
		REPLACEMENTS.put('\uF0FC', '\u2714'); // check mark
		REPLACEMENTS.put('\uF0FB', '\u2718'); // ballot x
		REPLACEMENTS.put('\uF02D', '\u2013'); // dash
	}

	@Override
	public void execute() {
		int replaced = 0;
		// getAllElements includes the root, and each text node has a single parent, so each text
		// node is visited once.
		for (Element element : document.getAllElements()) {
			for (TextNode text : element.textNodes()) {
				// getWholeText keeps white space as it is, so only the mapped characters differ in
				// the result.
				String original = text.getWholeText();
				StringBuilder updated = new StringBuilder(original.length());
				// Surrogate halves are never keys, so characters outside the BMP pass through
				// unchanged.
				for (int i = 0; i < original.length(); i++) {
					char c = original.charAt(i);
					Character replacement = REPLACEMENTS.get(c);
					updated.append(replacement == null ? c : replacement.charValue());
				}
				// A node with no mapped character is not rewritten.
				if (!updated.toString().equals(original)) {
					text.text(updated.toString());
					// Counts text nodes changed, not characters replaced.
					replaced++;
				}
			}
		}
		count("unsupportedCharacterReplaced", replaced);
	}
}
