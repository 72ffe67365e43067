/*
 * Walks the child elements of the reader's current element and hands each block-level tag to its
 * handler, descending into unknown tags so that their children are still read. runWithScope makes
 * a given node list current for one walk and then restores the previous one. When the paragraph
 * handler reports that its run ended, the open paragraph nodes are closed and a fresh marker and
 * holder are pushed for the next paragraph.
 */
package com.calnodor.layout;

import app.stream.StringSwitch;

class XmlStructureHandler {
	private final static StringSwitch blockTags = new StringSwitch(
			"p", "tbl","annotation", "sectPr", "binData", "pict", "permStart",
			"permEnd");

	static void runWithScope(ParseContext context, NodeList2 scope)
			throws Exception {
		// Saved so the caller's node list is current again once the walk returns.
		NodeList2 previous = context.getCurrent();
		context.setCurrent(scope);
		consumeElements(context);
		context.setCurrent(previous);
	}

	private static void consumeElements(ParseContext context) throws Exception {
		StyleElementReader reader = context.getReader();
		reader.enter();
		String s = reader.currentName();
		// Loops once for each child element the reader yields under the element entered above.
		while (reader.nextElement(s)) {
			processElement(context);
		}
	}

	static void processElement(ParseContext context) throws Exception {
		boolean runTagEnded = false;
		StyleElementReader reader = context.getReader();
		// check for patent violation (isBodyWritten is the first commit's isViolation: TagHandler
		// reads a paragraph's children only when it is false)
		if (context.isBodyWritten()) {
			// Once the body is written, every element is only logged and none is handled, so
			// runTagEnded stays false.
			context.addLogEntry(1, 14,
					"Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
		} else
			// process tag
			switch (blockTags.indexOf(reader.currentName())) {
			// p
			case 0:
				runTagEnded = TagHandler.readParagraphs(context);
				break;
			// tbl
			case 1:
				TableParser.parseWordMl(context);
				break;
			// annotation
			case 2:
				InlineHandler.readInline(context);
				break;
			// sectPr
			case 3:
				// Section properties are read only when the current node has type 3, the
				// ParagraphHolder that the cast below needs.
				if (context.getCurrent().getNodeType() == 3) {
					SectionPropertiesReader.read(context, ((ParagraphHolder) context
							.getCurrent()).getBody().getData());
				}
				break;
			// binData
			case 4:
				reader.skip();
				break;
			// pict
			case 5:
				processWrappedNode(context);
				break;
			// permStart
			case 6:
				FieldHandler.parseStart(context);
				break;
			// permEnd
			case 7:
				FieldHandler.parseEnd(context);
				break;

			// unknown tags: descend into their children
			default:
				consumeElements(context);
			}

		// start a new paragraph when the paragraph handler asks for it
		if (runTagEnded) {
			// Closes node types 3 then 2, inner first, and pushes the marker before the holder so
			// that the holder nests inside it again.
			context.closeNode(3);
			context.closeNode(2);
			Document2 document = (Document2) context.getDocument();
			context.pushNode(new ParagraphMarker(document));
			context.pushNode(new ParagraphHolder(document));
		}
	}

	private static void processWrappedNode(ParseContext context)
			throws Exception {
		NodeList2 previous = context.getCurrent();
		// A fresh ElementNode collects the picture's inline content, and popTo its depth closes
		// whatever the handler left open before the previous list returns.
		context.setCurrent(new ElementNode(context.getDocument()));
		HeaderHandler.readInlineContent(context);
		context.popTo(context.getCurrent().getDepth());
		context.setCurrent(previous);
	}
}
