/*
 * Checks clean-up tasks that TaskFactory builds by name and runs on a Jsoup document. run parses
 * the HTML, then creates and executes each named task in turn on the same document, so later tasks
 * see earlier edits. It passes a fixed "docx" source type and "book.html" file name along with the
 * given writing mode and locale. The NCX cases instead pass a real path and read the book.ncx
 * written beside it.
 */
package com.amazon.document.fixup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.amazon.common.util.Metric;
import com.amazon.conversion.common.ConversionReporter;

class TaskFactoryTest {

	/**
	 * A new reporter exists per test method, so metrics from one test never show up in another.
	 */
	private final ConversionReporter reporter = new ConversionReporter();

	private Document run(String html, String writingMode, String locale, String... tasks) {
		Document document = Jsoup.parse(html);
		for (String task : tasks) {
			// createTask throws IllegalArgumentException for an unknown name, which
			// unknownTaskNameIsRefused relies on.
			TaskFactory.createTask(task, document, writingMode, "docx", locale, "book.html", reporter).execute();
		}
		return document;
	}

	@Test
	void characterTasksReplaceSymbolsAndSetShortNumbersUprightInVerticalText() {
		Document doc = run("<p>\uF0B7 item 12 of 345</p>", "vertical-rl", "JA",
				"ReplaceUnsupportedCharactersToUnicodeTask", "UpdateCharacterOrientationForVerticalDocumentTask");
		assertEquals("\u2022 item 12 of 345", doc.select("p").text());
		assertEquals(1, doc.select("span[style=text-combine-upright:all]").size());
		assertEquals("12", doc.select("span").text());

		// Horizontal text gets no upright spans.
		Document horizontal = run("<p>item 12</p>", "horizontal-tb", "JA", "UpdateCharacterOrientationForVerticalDocumentTask");
		assertTrue(horizontal.select("span").isEmpty());
	}

	@Test
	void styleTasksCleanDeclarationsAndScaleFontSizes() {
		// 12pt maps to 1.000rem and 24pt to 2.000rem. The empty color: and the bare "bad" are
		// dropped, margin:0 is kept, and text-indent is removed from the inline-block span.
		Document doc = run("<p style='font-size:12pt;color:;bad;margin:0'>body text here</p>"
				+ "<h1 style='font-size:24pt'>T</h1><span style='display:inline-block;text-indent:2em'>x</span>",
				null, "EN", "RemoveInvalidStylesTask", "UpdateFontSizeTask", "RemoveInlineBlockIndent");
		assertEquals("font-size:1.000rem;margin:0;", doc.select("p").attr("style"));
		assertEquals("font-size:2.000rem;", doc.select("h1").attr("style"));
		assertEquals("display:inline-block;", doc.select("span").attr("style"));

		// The pt font size is dropped and color is kept.
		Document pt = run("<p style='color:red;font-size:10pt;'>a</p>", null, "EN", "RemoveFontPtReferencesTask");
		assertEquals("color:red;", pt.select("p").attr("style"));
	}

	@Test
	void structureTasksRemoveEmptyAndHiddenPartsAndRepairLists() {
		// The loose li items are wrapped in one ul. The two class-a spans merge into xy, and the
		// empty span goes. Of three paragraphs, only the one with spans remains after the hidden
		// one and the &nbsp; one are removed.
		Document doc = run("<div><li>one</li> <li>two</li></div>"
				+ "<p><span class='a'>x</span><span class='a'>y</span><span></span></p>"
				+ "<p style='display: none'>hidden</p><p>&nbsp;</p>",
				null, "EN", "RemoveEmptySpan", "CollateSpanNodesTask", "RemoveHiddenItems",
				"MisplacedListItemProcessor", "RemoveLastEmptyParagraphTask");
		assertEquals(1, doc.select("ul").size());
		assertEquals(2, doc.select("ul > li").size());
		assertEquals(1, doc.select("span").size());
		assertEquals("xy", doc.select("span").text());
		assertEquals(1, doc.select("p").size());
		assertFalse(doc.text().contains("hidden"));
	}

	@Test
	void languageTasksOnlyChangeTheirLanguage() {
		// ar sets dir=rtl on both the body and the paragraphs.
		Document arabic = run("<p>a</p>", null, "ar", "ArabicPostProcess");
		assertEquals("rtl", arabic.body().attr("dir"));
		assertEquals("rtl", arabic.select("p").attr("dir"));

		// Under ta, letter-spacing is removed, and ArabicPostProcess adds no dir.
		Document tamil = run("<p style='letter-spacing:1pt;color:red'>a</p>", null, "ta", "TamilPostProcessTask", "ArabicPostProcess");
		assertEquals("color:red", tamil.select("p").attr("style"));
		assertFalse(tamil.body().hasAttr("dir"));
	}

	@Test
	void japaneseTasksChangeOnlyJapaneseDocuments() {
		String html = "<p><span style='font-family:MS Mincho'>a b</span>"
				+ "<span style='text-combine-upright:all;color:red'>12</span></p>";
		// Under JA, the space inside the MS Mincho span becomes U+3000 and text-combine-upright is
		// removed. EN leaves the upright style in place.
		Document japanese = run(html, "vertical-rl", "JA", "UpdateSpacesToIdeographicSpacesTask", "UpdateTextRotation");
		assertEquals("a\u3000b", japanese.select("span").first().text());
		assertEquals("color:red", japanese.select("span").last().attr("style"));

		Document english = run(html, "vertical-rl", "EN", "UpdateTextRotation");
		assertEquals("text-combine-upright:all;color:red", english.select("span").last().attr("style"));
	}

	@Test
	void tableTaskBordersTheOuterTableAroundAPlainNestedOne() {
		// Only the outer table, which carries a border style, gets border=1.
		Document tables = run("<table style='border:1px solid'><tr><td><table><tr><td>x</td></tr></table></td></tr></table>",
				null, "EN", "UpdateTableTagTask");
		assertEquals("1", tables.select("table").first().attr("border"));
		assertFalse(tables.select("table table").first().hasAttr("border"));
	}

	@Test
	void letterSpacingTaskMovesTheLastCharacterBeforeAFontChange() {
		// ab is split into a and b ahead of the font change, and b's span ends with
		// letter-spacing:0.5pt.
		Document spaced = run("<p><span style='font-family:A;letter-spacing:2'>ab</span><span style='font-family:B'>c</span></p>",
				null, "EN", "UpdateLetterSpacingTask");
		assertEquals(3, spaced.select("span").size());
		assertEquals("a", spaced.select("span").get(0).text());
		assertTrue(spaced.select("span").get(1).attr("style").endsWith("letter-spacing:0.5pt"));
		assertEquals("b", spaced.select("span").get(1).text());
	}

	@Test
	void ncxTaskWritesTheSectionAfterAnUnlistedSectionOfItsType(@TempDir Path dir) throws Exception {
		// The input file is never written; only its path fixes where book.ncx goes.
		File input = dir.resolve("book.html").toFile();
		Document document = Jsoup.parse("<section epub:type='chapter'>One</section>"
				+ "<a name='c2'></a><section epub:type='chapter'>Two</section>");

		// The c2 anchor comes just before the second chapter section, and the NCX entry for Two
		// points at it.
		TaskFactory.createTask("NCXGeneratorTask", document, null, "docx", "EN", input.getPath(), reporter).execute();

		String ncx = new String(Files.readAllBytes(dir.resolve("book.ncx")), "UTF-8");
		assertTrue(ncx.contains("Two") && ncx.contains("book.html#c2"));
	}

	@Test
	void unknownTaskNameIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> run("<p/>", null, "EN", "NoSuchTask"));
	}

	@Test
	void ncxTaskWritesNestedNavPointsFromTocLinks(@TempDir Path dir) throws Exception {
		// The TOC paragraphs differ only in left margin: 0pt for chapters and 18pt for the part.
		// The larger margin nests the part under the entry above it.
		String html = "<html><body>"
				+ "<p style='margin:0pt 0pt 0pt 0pt'><a href='#_Toc1'>Chapter One</a></p>"
				+ "<p style='margin:0pt 0pt 0pt 18pt'><a href='#_Toc2'>Part &amp; Two</a></p>"
				+ "<p style='margin:0pt 0pt 0pt 0pt'><a href='#_Toc3'>Chapter Three</a></p>"
				+ "<h1><a name='_Toc1'></a>Chapter One</h1><h2><a name='_Toc2'></a>Part &amp; Two</h2>"
				+ "<h1><a name='_Toc3'></a>Chapter Three</h1></body></html>";
		File input = dir.resolve("book.html").toFile();
		Files.write(input.toPath(), html.getBytes("UTF-8"));
		// Unlike run, this test writes the HTML to a file and parses it from there.
		Document document = Jsoup.parse(input, "UTF-8");

		TaskFactory.createTask("NCXGeneratorTask", document, null, "docx", "EN", input.getPath(), reporter).execute();

		File ncx = dir.resolve("book.ncx").toFile();
		assertTrue(ncx.isFile());
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Stops Xerces from loading the NCX's external DTD while parsing.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		org.w3c.dom.Document xml = factory.newDocumentBuilder().parse(ncx);
		Element navMap = (Element) xml.getElementsByTagName("navMap").item(0);
		NodeList top = navMap.getChildNodes();
		int topPoints = 0;
		// Counts only the direct navPoint children of navMap.
		for (int i = 0; i < top.getLength(); i++) {
			if ("navPoint".equals(top.item(i).getNodeName())) {
				topPoints++;
			}
		}
		assertEquals(2, topPoints);
		NodeList points = xml.getElementsByTagName("navPoint");
		assertEquals(3, points.getLength());
		// In document order the second navPoint is the nested one, and its label has &amp; decoded
		// to &.
		Element nested = (Element) points.item(1);
		assertEquals("navPoint", nested.getParentNode().getNodeName());
		assertEquals("Part & Two", nested.getElementsByTagName("text").item(0).getTextContent());
		assertEquals("book.html#_Toc2", ((Element) nested.getElementsByTagName("content").item(0)).getAttribute("src"));
		// The task also adds one a name=toc anchor to the document and records TOCcreation.success
		// as a count metric of 1.
		assertEquals(1, document.select("a[name=toc]").size());
		assertTrue(reporter.getMetrics().stream().anyMatch(m -> "TOCcreation.success".equals(m.getName())
				&& m.getValue() == 1 && m.getType() == Metric.MetricType.COUNT_METRIC));
	}
}
