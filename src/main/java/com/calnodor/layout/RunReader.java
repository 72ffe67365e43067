/*
 * Reads run-level XML (runs, their properties, and the text, breaks, symbols, notes, fields,
 * drawings, ruby and alternate content inside them) from the context's reader and adds the
 * resulting layout nodes to the context's current node. Text is gathered in the reader's shared
 * text buffer and becomes a NoteRef run node in flushText. Most handlers that emit a node of their
 * own flush first, so buffered text keeps its place before that node. Child elements are
 * dispatched by their index in ELEMENT_NAMES, and readRunElements, readRunChild and
 * readRunContainer call one another recursively for nested runs. Paragraph and section breaks
 * close the current paragraph, parse the enclosed structure with the strict or WordML parser
 * chosen by context.isStrict(), and push a fresh paragraph.
 */
package com.calnodor.layout;

import app.stream.MessageFormat;
import app.stream.Strings;
import app.stream.NameIndex;
import app.stream.Casts;
import app.stream.TextBuffers;
import java.util.ArrayList;

class RunReader {
	/**
	 * Characters trimmed from both ends of collapsed text in readRunSequence.
	 */
	private static char[] WHITESPACE_CHARS = new char[] { ' ', '\t' };
	/**
	 * Element and attribute names looked up by indexOf in every switch here; a case label is a
	 * position in this list, e.g. 7 is "rPr", 43 is "r", 40 is "br" and 47 is "id". Index 0 is the
	 * empty name, under which readRunSequence treats node values as text, so inserting or
	 * reordering entries shifts every case label.
	 */
	private static final NameIndex ELEMENT_NAMES = new NameIndex("", "noBreakHyphen", "p",
			"tbl", "rsidDel", "rsidR", "rsidRPr", "rPr", "rFonts", "ruby", "t",
			"instrText", "delText", "delInstrText", "tab", "cr", "softHyphen",
			"sym", "endnoteReference", "endnote", "footnoteReference",
			"footnote", "footnoteRef", "endnoteRef", "separator",
			"continuationSeparator", "commentReference", "annotation",
			"content", "annotationRef", "pgNum", "AlternateContent", "ptab",
			"altChunk", "alignment", "leader", "relativeTo", "pict", "object",
			"drawing", "br", "fldChar", "fldSimple", "r", "body", "del", "ins",
			"id", "type", "customMarkFollows", "suppressRef", "clear", "Choice",
			"Fallback", "Requires", "rubyPr", "rt", "rubyBase", "rubyAlign",
			"hps", "hpsRaise", "hpsBaseText", "lid");

	/**
	 * Entry for a run element: it is read with a new ParagraphProperties, so nothing is inherited
	 * from a caller.
	 */
	static void readRuns(ParseContext context) throws Exception {
		RunReader.readRunContainer(context, null);
	}

	/**
	 * Reads the child nodes of a text-bearing element (t, instrText, delText, delInstrText) into
	 * the text buffer; p, tbl and other element children are dispatched instead of being appended.
	 */
	static void readRunSequence(ParseContext context,
			ParagraphProperties props) throws Exception {
		StyleElementReader reader = context.getReader();
		String elementName = reader.getName();
		// Whitespace is collapsed only in plain "t" text without xml:space="preserve".
		boolean keepSpace = (context.isSuppressed() || "preserve".equals(reader
				.getAttribute("space", "")))
				|| !"t".equals(elementName);

		while (reader.readChildNode(elementName, 3))
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			// A "p" child flushes buffered text, then a paragraph is read and placed in front of
			// the current node.
			case 2:
				RunReader.readNestedTable(context, props);
				break;
			case 3:
				RunReader.readSectionBreak(context);
				break;
			// Index 0, the empty name: a node value. Paragraph, cell and section marks become
			// spaces and newlines are removed before any whitespace collapsing.
			case 0:
				String text = reader.getValue().replace(NodeConstants.PARAGRAPH_MARK,
						NodeConstants.SPACE);
				text = MessageFormat.stripChar(text, '\n');
				text = text.replace(NodeConstants.CELL_MARK, NodeConstants.SPACE);
				text = text.replace(NodeConstants.SECTION_MARK, NodeConstants.SPACE);

				// Example: " a\tb " in a plain t is trimmed to "a\tb" and its tab replaced, giving
				// "a b".
				if (!keepSpace) {
					text = MessageFormat.trim(text,
							RunReader.WHITESPACE_CHARS);
					text = text.replace('\t', ' ');
				}

				// A lone en space becomes a symbol node carrying that character, text that starts
				// with a carriage return and is otherwise blank is dropped, and anything else
				// waits in the buffer for the next flush.
				if (RunReader.isEnSpace(text))
					RunReader.readSymbol(context, props, text.charAt(0));
				else if (!RunReader.isLineBreakText(text))
					TextBuffers.append(reader.getTextBuffer(), text);
				break;
			case 1:
				TextBuffers.append(reader.getTextBuffer(), NodeConstants.NON_BREAKING_HYPHEN);
				break;
			default:
				RunReader.readRunChild(context, props);
			}
	}

	/**
	 * Reads an "r" element: its rsidR and rsidRPr attributes go into props, then its children are
	 * read, then the remaining buffered text is flushed with these props.
	 */
	private static void readRunContainer(ParseContext context,
			ParagraphProperties props) throws Exception {
		if (null == props)
			props = new ParagraphProperties();

		StyleElementReader reader = context.getReader();
		while (reader.nextAttribute()) {
			int tabWidth;
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			// rsidR is stored as attribute 40 only when it parses (not Integer.MIN_VALUE) and
			// differs from the reader's default rsid; rsidRPr in case 6 only needs to parse.
			case 5:
				tabWidth = RsidParser.parse(reader.getValue());
				if (tabWidth != Integer.MIN_VALUE
						&& tabWidth != reader.getDefaultRsid())
					props.setAttr(40, Integer.valueOf(tabWidth));
				break;
			case 6:
				tabWidth = RsidParser.parse(reader.getValue());
				if (tabWidth != Integer.MIN_VALUE)
					props.setAttr(30, Integer.valueOf(tabWidth));
				break;
			}
		}

		RunReader.readRunElements(context, props);
		RunReader.flushText(context, props);
	}

	/**
	 * Dispatches each child element of the current element. props may be swapped for a new object
	 * when run properties change, while runProps keeps the caller's object for the check at the
	 * end.
	 */
	private static void readRunElements(ParseContext context,
			ParagraphProperties props) throws Exception {
		StyleElementReader reader = context.getReader();
		// Stays false until the first rPr is seen, so the first rPr never causes a flush.
		boolean firstProperties = false;
		ParagraphProperties runProps = props;
		String previousDiff = "";
		reader.moveToElement();

		String elementName = reader.getName();
		while (reader.readChildElement(elementName))
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 7:
				// A run properties element that differs from the previous one starts a new run.
				if (firstProperties
						&& MessageFormat.differs(previousDiff,
								reader.getElementSignature())) {
					RunReader.flushText(context, props);
					// The new object starts empty, so the next rPr's values are not merged with
					// the previous ones; text already flushed keeps the old object.
					props = new ParagraphProperties();
				}

				firstProperties = true;
				previousDiff = reader.getElementSignature();
				if (context.isStrict())
					StrictRunPropertyReader.readRunProperties(context,
							props);
				else
					RunPropertyReader.readRunProperties(context,
							props);
				break;
			case 8:
				if (context.isStrict())
					StrictRunPropertyReader.readFonts(reader, props);
				else
					RunPropertyReader.readFontOptions(reader, props);
				break;
			case 9:
				RunReader.readRubyRun(context, props);
				break;
			// ptab: buffered text goes first, then an absolute tab node built from the element's
			// attributes.
			case 32:
				RunReader.flushText(context, props);
				RunReader.readRunProperties(context, props);
				break;
			case 43:
				RunReader.readRunContainer(context, props);
				break;
			// t, instrText, delText and delInstrText all gather text through readRunSequence,
			// which decides per element whether whitespace is kept.
			case 11:
			case 12:
			case 13:
			case 10:
				RunReader.readRunSequence(context, props);
				break;
			// ins (46) is read as plain runs; del (45) is skipped whole by readRevision.
			case 46:
				RunReader.readRevision(context, props, false);
				break;
			case 45:
				RunReader.readRevision(context, props, true);
				break;
			// Comment anchors (in WordML, an aml:annotation in a run).
			case 27:
			case 28:
			case 26:
				RunReader.readFieldAnchor(context, props);
				break;
			// pict and object go through the shape reader; drawing (39) goes through
			// readFrameShape.
			case 37:
			case 38:
				RunReader.readDrawings(context, props);
				break;
			case 39:
				RunReader.readFrameShape(context, props);
				break;
			// The fixed characters here and below (noBreakHyphen, tab, softHyphen, cr) go into the
			// buffer and so join the next flushed run instead of forming nodes of their own.
			case 1:
				TextBuffers.append(reader.getTextBuffer(), NodeConstants.NON_BREAKING_HYPHEN);
				break;
			// annotationRef, continuationSeparator, separator and footnoteRef/endnoteRef become
			// CharShape nodes with the codes 5, 4, 3 and 2 as they stand.
			case 29:
				RunReader.readSymbol(context, props,
						(char) 5);
				break;
			case 14:
				TextBuffers.append(reader.getTextBuffer(), NodeConstants.TAB);
				break;
			case 16:
				TextBuffers.append(reader.getTextBuffer(), NodeConstants.SOFT_HYPHEN);
				break;
			case 15:
				TextBuffers.append(reader.getTextBuffer(), NodeConstants.LINE_BREAK);
				break;
			// fldChar goes to the field parser after a flush.
			case 41:
				RunReader.readSmartTag(context, props);
				break;
			case 17:
				RunReader.readSymbolChar(context, props);
				break;
			case 25:
				RunReader.readSymbol(context, props, (char) 4);
				break;
			case 42:
				SimpleFieldReader.read(context);
				break;
			// endnoteReference and endnote pass mark type 1; footnoteReference and footnote pass
			// mark type 0.
			case 18:
			case 19:
				RunReader.readNoteReference(context, props, 1);
				break;
			case 20:
			case 21:
				RunReader.readNoteReference(context, props, 0);
				break;
			case 24:
				RunReader.readSymbol(context, props, (char) 3);
				break;
			case 22:
			case 23:
				RunReader.readSymbol(context, props, (char) 2);
				break;
			// These indexes (id, leader, alignment, relativeTo, type, br, clear, Requires) share
			// the default: readRunChild handles what it can, such as br, and anything else is
			// skipped so the reader moves past it.
			case 47:
			case 35:
			case 34:
			case 36:
			case 48:
			case 40:
			case 51:
			case 54:
			default:
				if (!RunReader.readRunChild(context, props))
					reader.skip();
				break;
			case 33:
				AltChunkParser.parseAltChunk(context);
				break;
			case 30:
				RunReader.readMultipleElements(context, props);
				break;
			case 31:
				RunReader.readAlternateContent(context, props);
				break;
			}
		// After a differing rPr, props is a new object the caller never sees; flushing here gives
		// the trailing text those properties, since readRunContainer would flush with the original
		// object.
		if (props != runProps)
			RunReader.flushText(context, props);
	}

	/**
	 * Builds an absolute tab node from the ptab attributes alignment, leader and relativeTo; other
	 * attributes are ignored, and the node is added even when none of them is present.
	 */
	private static void readRunProperties(ParseContext context,
			ParagraphProperties props) {
		StyleElementReader reader = context.getReader();
		AbsoluteTabNode tabNode = new AbsoluteTabNode(
				context.getSection(), props);

		while (reader.nextAttribute())
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 34:
				tabNode.setAlignment(ValueMapper.toTabAlignment(reader
						.getValue()));
				break;
			case 35:
				tabNode.setLeader(ValueMapper.toTabLeader(reader
						.getValue()));
				break;
			case 36:
				tabNode.setRelativeTo(ValueMapper.toTabRelativeTo(reader
						.getValue()));
				break;
			}

		context.addNodeToCurrent(tabNode);
	}

	/**
	 * Turns the buffered text into a NoteRef run node carrying props, adds it to the current node,
	 * normalizes it, then empties the buffer.
	 */
	static void flushText(ParseContext context,
			ParagraphProperties props) throws Exception {
		StyleElementReader reader = context.getReader();
		String text = reader.getTextBuffer().toString();

		// Attribute 885 is the ruby data set by readRubyRun, so a ruby run yields a node even with
		// no buffered text. When neither holds, the buffer is left untouched and its content
		// carries into the next flush.
		if (Strings.hasText(text)
				|| props.hasAttr(
						885)) {
			NoteRef box = new NoteRef(
					context.getSection(), text, props);
			context.addNodeToCurrent(box);
			RunNormalizer.normalize(box);
			reader.getTextBuffer().setLength(0);
		}
	}

	/**
	 * True only for a one-character string holding U+2002, the en space.
	 */
	private static boolean isEnSpace(String text) {
		return text.length() == 1 && text.charAt(0) == '\u2002';
	}

	/**
	 * True when the text starts with a carriage return and Strings.isBlank holds for it; empty
	 * text gives false. E.g. "\r" gives true and "\rA" gives false.
	 */
	private static boolean isLineBreakText(String text) {
		return text.length() > 0 && text.charAt(0) == '\r' ? Strings
				.isBlank(text) : false;
	}

	/**
	 * Handles the child elements shared by several readers and reports whether it did; false lets
	 * the caller skip the element. Covers tbl, body, r, br, fldChar, fldSimple, p, rPr, pict,
	 * object, drawing, del and ins.
	 */
	static boolean readRunChild(ParseContext context,
			ParagraphProperties props) throws Exception {
		StyleElementReader reader = context.getReader();
		boolean handled = true;

		switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
		case 3:
			RunReader.readSectionBreak(context);
			break;
		case 44:
			RunReader.readParagraphBreak(context);
			break;
		case 43:
			RunReader.readRunContainer(context, props);
			break;
		// br: the break character from readSymbolCode (11 when there is no type attribute) is
		// appended to the buffer, and any clear attribute is stored on props.
		case 40:
			char symbolCode = RunReader.readSymbolCode(reader, props);
			reader.getTextBuffer().append(symbolCode);
			break;
		case 41:
			RunReader.readSmartTag(context, props);
			break;
		case 42:
			SimpleFieldReader.read(context);
			break;
		// p: what happens depends on the current node's type; readSwitchedElement returns false
		// when that type is not handled.
		case 2:
			handled = RunReader.readSwitchedElement(context, props);
			break;
		case 7:
			StrictRunPropertyReader.readRunProperties(context, props);
			break;
		case 37:
		case 38:
			RunReader.readDrawings(context, props);
			break;
		case 39:
			RunReader.readFrameShape(context, props);
			break;
		case 45:
			RunReader.readRevision(context, props, true);
			break;
		case 46:
			RunReader.readRevision(context, props, false);
			break;
		default:
			handled = false;
		}

		return handled;
	}

	/**
	 * On a body element inside runs, the current paragraph is closed (and removed if it has no
	 * children), the body content is parsed at that level, and a new empty paragraph is pushed so
	 * later runs continue in it.
	 */
	private static void readParagraphBreak(ParseContext context)
			throws Exception {
		ElementNode paragraph = (ElementNode) context
				.getCurrent();
		// The paragraph reference is taken before closeNode, so the emptiness check and the
		// removal apply to the node that was current.
		context.closeNode(8);
		boolean isEmpty = paragraph.getChildNodes().getCount() == 0;
		if (isEmpty) {
			paragraph.remove();
		}

		if (context.isStrict()) {
			BodyParser.parseElement(context);
		} else {
			XmlStructureHandler.processElement(context);
		}

		paragraph = new ElementNode(context.getSection());
		context.pushNode(paragraph);
	}

	/**
	 * Same sequence as readParagraphBreak, but the content between the two paragraphs is parsed as
	 * a table by TableParser.
	 */
	private static void readSectionBreak(ParseContext context)
			throws Exception {
		ElementNode paragraph = (ElementNode) context
				.getCurrent();
		context.closeNode(8);
		boolean isEmpty = paragraph.getChildNodes().getCount() == 0;
		if (isEmpty) {
			paragraph.remove();
		}

		if (context.isStrict())
			TableParser.parse(context);
		else
			TableParser.parseWordMl(context);

		paragraph = new ElementNode(context.getSection());
		context.pushNode(paragraph);
	}

	/**
	 * Flushes text, then parses paragraphs at the parent level of the current node and moves the
	 * last node produced there in front of the current node; current is then restored, so later
	 * runs keep going into the same node.
	 */
	static void readNestedTable(ParseContext context,
			ParagraphProperties props) throws Exception {
		RunReader.flushText(context, props);
		NodeList2 nestedTable = context.getCurrent();
		context.setCurrent(nestedTable.getParentNode());
		if (context.isStrict())
			ParagraphParser.parse(context);
		else {
			TagHandler.readParagraphs(context);
		}

		ElementNode paragraph = Casts.tryCast(context
				.getCurrent().getLastChild(),
				ElementNode.class);
		nestedTable.getParentNode().insertBefore(paragraph,
				nestedTable);
		context.setCurrent(nestedTable);
	}

	/**
	 * Flushing first keeps buffered text ahead of the symbol node in document order.
	 */
	private static void readSymbol(ParseContext context,
			ParagraphProperties props, char symbol) throws Exception {
		RunReader.flushText(context, props);
		context.addNodeToCurrent(new CharShape(
				context.getSection(), symbol, props));
	}

	/**
	 * The symbol run gets a deep copy of props with attribute 400 removed and any values set by
	 * readSymbolChar, so the shared props of the surrounding text stay unchanged.
	 */
	private static void readSymbolChar(ParseContext context,
			ParagraphProperties props) throws Exception {
		RunReader.flushText(context, props);
		ParagraphProperties symbolProps = props
				.deepClone();
		symbolProps.removeAttr(400);
		char symbol = context.getReader().readSymbolChar(
				symbolProps);

		context.addNodeToCurrent(new NoteRef(
				context.getSection(), Character
						.toString(symbol),
				symbolProps));
	}

	/**
	 * Creates a footnote or endnote node for markType (0 or 1 as passed by readRunElements) from
	 * the id and custom-mark attributes.
	 */
	private static void readNoteReference(ParseContext context,
			ParagraphProperties props, int markType) throws Exception {
		RunReader.flushText(context, props);
		// id stays -1 when the element has no id attribute.
		int id = -1;
		boolean customMark = false;
		StyleElementReader reader = context.getReader();

		while (reader.nextAttribute())
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 47:
				id = reader.getValueAsInt();
				break;
			// customMarkFollows and suppressRef both set customMark; when both are present the
			// later attribute wins.
			case 49:
				customMark = reader.getValueAsBoolean();
				break;
			case 50:
				customMark = reader.getValueAsBoolean();
			}

		Footnote footnote = null;
		// Strict documents look up the note by type and id and add nothing when none is returned;
		// otherwise a new Footnote is built and its content is read within runWithScope.
		if (context.isStrict()) {
			footnote = context.createElement(markType, id);
		} else {
			footnote = new Footnote(context.getSection(),
					markType, true, null, props);
			XmlStructureHandler.runWithScope(context, footnote);
		}

		if (null != footnote) {
			// A custom mark turns automatic numbering off, and the mark text is read from the
			// following child element.
			footnote.setAutoNumbered(!customMark);
			footnote.setPrimaryProperties(props);

			if (customMark)
				RunReader.readNoteMark(context, props, reader,
						footnote);

			context.addNodeToCurrent(footnote);
		}
	}

	/**
	 * Reads the custom mark from the next child of "r": t, delText or instrText with a text child
	 * gives that text, br gives its break character and sym its symbol character. Any other
	 * element, including a text element without a text node, throws IllegalStateException, as does
	 * a missing child.
	 */
	private static void readNoteMark(ParseContext context,
			ParagraphProperties props, StyleElementReader reader,
			Footnote footnote) {
		if (reader.readChildElement("r")) {
			if (("t".equals(reader.getName()) || "delText"
					.equals(reader.getName())
					|| "instrText".equals(reader.getName()))
					&& reader.readChildNode("t", 3)
					&& "".equals(reader.getName()))
				footnote.setCustomMark(reader.getValue());
			else if ("br".equals(reader.getName())) {
				char ch = RunReader.readSymbolCode(reader,
						props);
				footnote.setCustomMark(Character.toString(ch));
			} else {
				if (!"sym".equals(reader.getName()))
					throw new IllegalStateException(
							"Unsupported footnote reference mark.");

				char ch = context.getReader().readSymbolChar(props);
				footnote.setCustomMark(Character.toString(ch));
			}

		} else
			throw new IllegalStateException(
					"Unable to find footnote reference mark.");
	}

	/**
	 * Comment anchors: strict documents find the node by its id attribute (0 when absent), others
	 * go through InlineHandler; a null result adds nothing.
	 */
	private static void readFieldAnchor(ParseContext context,
			ParagraphProperties props) throws Exception {
		RunReader.flushText(context, props);
		DocumentInfo fieldState;

		if (context.isStrict())
			fieldState = context
					.findStyle(context.getReader().getAttributeInt("id", 0));
		else
			fieldState = InlineHandler.readCommentAnchor(props, context);

		if (null != fieldState) {
			fieldState.setPrimaryProperties(props);
			context.addNodeToCurrent(fieldState);
		}
	}

	/**
	 * Adds each non-null shape read by GlossaryHandler with props as its primary properties; shape
	 * type 75 is cast to AutoShape and its bounds are updated with the strict flag before it is
	 * added.
	 */
	private static void readDrawings(ParseContext context,
			ParagraphProperties props) throws Exception {
		RunReader.flushText(context, props);
		ArrayList<Node2> objects = (ArrayList<Node2>) GlossaryHandler
				.readShapes(context);
		for (Node2 graphic : objects)
			if (graphic != null) {
				graphic.setPrimaryProperties(props);
				boolean needsBoundsUpdate = graphic.getShapeType() == 75;
				if (needsBoundsUpdate)
					((AutoShape) graphic)
							.updateBounds(context.isStrict());

				context.addNodeToCurrent(graphic);
			}
	}

	/**
	 * Reads one drawing; pending revision marks from context.marks are copied onto props before
	 * they become the shape's properties.
	 */
	private static void readFrameShape(ParseContext context,
			ParagraphProperties props) throws Exception {
		RunReader.flushText(context, props);
		Node2 shape = context.readDrawing(props);
		if (null != shape) {
			MarkState pendingChange = context.marks;
			if (null != pendingChange.getInsertion())
				props.setInsertRevision(pendingChange.getInsertion());

			if (null != pendingChange.getDeletion())
				props.setDeleteRevision(pendingChange.getDeletion());

			// moveTo is applied after the insertion and moveFrom after the deletion, so a move
			// overrides a plain revision when both are pending. props is the run's shared object,
			// so the marks stay on it for later text flushed with it.
			if (null != pendingChange.getMoveTo())
				props.setInsertRevision(pendingChange.getMoveTo());

			if (null != pendingChange.getMoveFrom())
				props.setDeleteRevision(pendingChange.getMoveFrom());

			shape.setPrimaryProperties(props);
		}

		// indexNode receives the shape even when readDrawing returned null.
		context.indexNode(shape);
	}

	private static void readSmartTag(ParseContext context,
			ParagraphProperties props) throws Exception {
		RunReader.flushText(context, props);
		FieldParser.parseFields(context, props);
	}

	/**
	 * Page number fields: each node PageNumberReader returns is added in array order.
	 */
	private static void readMultipleElements(ParseContext context,
			ParagraphProperties props) throws Exception {
		RunReader.flushText(context, props);
		ContainerNode[] elements = PageNumberReader.read(context.getSection(),
				props);

		for (int index = 0; index < elements.length; ++index)
			context.addNodeToCurrent(elements[index]);
	}

	/**
	 * A tracked insertion (ins) or deletion (del) around runs. As in ParagraphParser, deleted
	 * content is not kept, so the text is the accepted one; inserted runs are read as plain runs.
	 */
	private static void readRevision(ParseContext context,
			ParagraphProperties props, boolean deleted) throws Exception {
		// A deleted element is skipped whole; otherwise runs (r) and other children readRunChild
		// handles are read, and any child it does not handle is skipped.
		StyleElementReader reader = context.getReader();
		if (deleted) {
			reader.skip();
			return;
		}
		String name = reader.getName();
		while (reader.readChildElement(name))
			if (!RunReader.readRunChild(context, props))
				reader.skip();
	}

	/**
	 * Returns the break character for a br: 11 by default, or what ValueMapper.parseBreakType maps
	 * the type attribute to. A clear attribute is stored on props as attribute 45, a side effect
	 * on the caller's properties.
	 */
	static char readSymbolCode(StyleElementReader reader,
			ParagraphProperties props) {
		char symbolCode = 11;

		while (reader.nextAttribute())
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 48:
				symbolCode = ValueMapper.parseBreakType(reader.getValue());
				break;
			case 51:
				int hex = ValueMapper.parseBreakClear(reader.getValue());
				props.setAttr(45, Integer.valueOf(hex));
			}

		return symbolCode;
	}

	/**
	 * A Fallback that comes before any Choice is read straight into the current node and ends the
	 * loop. After a Choice, even one that returned null, the Fallback is read (into the current node
	 * when the Choice added none) and the load state records that alternate content was used.
	 */
	private static void readAlternateContent(ParseContext context,
			ParagraphProperties props) throws Exception {
		// choice holds the result of the latest Choice; chosen records whether that Choice added a
		// child to the current node, found by comparing the last child before and after it.
		AlternateChoice choice = null;
		StyleElementReader reader = context.getReader();
		boolean hasChoice = false;
		boolean chosen = false;

		while (reader.readChildElement("AlternateContent"))
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 52:
				ContainerNode last = context.getCurrent().getLastChild();
				choice = RunReader.readChoice(context, props);
				chosen = context.getCurrent().getLastChild() != last;
				hasChoice = true;
				break;
			case 53:
				// A Choice that gave no node (a DrawingML shape with no picture, chart or text box) leaves
				// the Fallback (its VML shape) to be read as normal runs.
				RunReader.readFallback(context, props, chosen ? choice : null);
				if (!hasChoice)
					return;

				context.getLoadState().setAlternateContentUsed(true);
				break;
			// Any child other than Choice or Fallback is reported as a problem, and the loop goes
			// on.
			default:
				reader.reportProblem(
						16777216, 15, reader.getName());
			}
	}

	/**
	 * Accepts the Choice only if a Requires prefix is non-empty and resolves to a supported
	 * namespace or extension; its runs are then read and an AlternateChoice listing those prefixes
	 * is returned. Otherwise null is returned, and other attributes are reported through
	 * addProblem.
	 */
	private static AlternateChoice readChoice(ParseContext context,
			ParagraphProperties props) throws Exception {
		boolean hasPrefix = false;
		AlternateChoice choice = new AlternateChoice();
		StyleElementReader reader = context.getReader();

		while (reader.nextAttribute())
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 54:
				String prefix = reader.getValue();
				if (Strings.hasText(prefix)) {
					String namespace = reader.lookupNamespace(prefix);
					if (XmlNamespaces.isSupportedNamespace(namespace)
							|| XmlNamespaces.isSupportedExtension(namespace)) {
						hasPrefix = true;
						choice.addRequiredPrefix(prefix);
					}
				}
				break;
			default:
				reader.addProblem(
						16777216, 15, reader.getName());
			}

		if (hasPrefix) {
			// The choice content is read into a detached copy and then moved back.
			NodeList2 alternateParent = context.getCurrent();
			// The current node is closed and removed, an empty shallow copy is pushed and the runs
			// go into it; once the copy is closed and the original pushed again, the copy's
			// children are moved one by one to the end of the original.
			context.closeNode(alternateParent.getNodeType());
			alternateParent.remove();
			NodeList2 elementParent = (NodeList2) alternateParent
					.cloneNode(false);
			context.pushNode(elementParent);
			RunReader.readRunElements(context, props);
			context.closeNode(elementParent.getNodeType());
			elementParent.remove();
			context.pushNode(alternateParent);

			while (elementParent.hasChildren())
				context.getCurrent().appendChild(
						elementParent.getFirstChild());

			return choice;
		}

		return null;
	}

	/**
	 * With a chosen Choice, the Fallback is read into a detached shallow copy with a deep copy of
	 * props, so its rPr changes don't reach the shared props; the copy becomes the choice's
	 * fallback and the choice is stored on props as attribute 790 for runs flushed later with
	 * them. Without a choice, the Fallback is read as normal runs into the current node.
	 */
	private static void readFallback(ParseContext context,
			ParagraphProperties props, AlternateChoice choice) throws Exception {
		if (null != choice) {
			NodeList2 originalParent = context.getCurrent();
			NodeList2 fallbackParent = (NodeList2) originalParent
					.cloneNode(false);
			context.pushNode(fallbackParent);
			RunReader.readRunElements(context,
					props.deepClone());
			choice.setFallback(fallbackParent);
			props.setAttr(790, choice);
			context.closeNode(context.getCurrent().getNodeType());
			fallbackParent.remove();
		} else
			RunReader.readRunElements(context, props);
	}

	/**
	 * For a p child: under a node of type 28 it ends a row through readRowEnd, under type 8 it
	 * goes to readNestedTable, and any other type returns false so the caller skips it.
	 */
	private static boolean readSwitchedElement(ParseContext context,
			ParagraphProperties props) throws Exception {
		boolean handled = true;
		switch (context.getCurrent().getNodeType()) {
		case 28:
			RunReader.readRowEnd(context);
			break;
		case 8:
			RunReader.readNestedTable(context, props);
			break;
		default:
			handled = false;
		}

		return handled;
	}

	/**
	 * Parses paragraphs into the current node. If it then has exactly one child, that paragraph's
	 * children are moved up into the node and the paragraph is removed; otherwise the last child
	 * is appended to the node's grandparent.
	 */
	private static void readRowEnd(ParseContext context) throws Exception {
		NodeList2 rowEnd = context.getCurrent();
		if (context.isStrict())
			ParagraphParser.parse(context);
		else
			TagHandler.readParagraphs(context);

		if (rowEnd.getChildNodes().getCount() == 1) {
			ElementNode paragraph = (ElementNode) rowEnd
					.getLastChild();

			while (paragraph.hasChildren())
				rowEnd.appendChild(paragraph.getFirstChild());

			paragraph.remove();
		} else {
			rowEnd.getParentNode().getParentNode()
					.appendChild(rowEnd.getLastChild());
		}
	}

	/**
	 * Puts a new RubyInfo on props as attribute 885 before reading, so flushText emits a node for
	 * the ruby run even with no buffered text; rubyPr, rt and rubyBase fill it, and other children
	 * are skipped.
	 */
	private static void readRubyRun(ParseContext context,
			ParagraphProperties props) throws Exception {
		RubyInfo ruby = new RubyInfo();
		props.setAttr(885, ruby);
		StyleElementReader reader = context.getReader();

		while (reader.readChildElement("ruby"))
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 55:
				RunReader.readRubyProperties(context, ruby);
				break;
			case 56:
				// rt and rubyBase are each read into their own box, and its text and run
				// properties are copied onto the RubyInfo.
				NoteRef rt = RunReader.readRubyText(context);
				ruby.rubyText = rt.getText();
				ruby.rubyTextProperties = rt.getRunProperties();
				break;
			case 57:
				NoteRef rubyBase = RunReader.readRubyText(context);
				ruby.baseText = rubyBase.getText();
				ruby.baseTextProperties = rubyBase.getRunProperties();
				break;
			default:
				reader.skip();
			}
	}

	/**
	 * Reads each r child of rt or rubyBase into a new scratch ElementNode, making it current for
	 * the call and restoring the previous current node afterwards; other children are skipped, and
	 * the box's content is returned as one text run.
	 */
	private static NoteRef readRubyText(ParseContext context)
			throws Exception {
		StyleElementReader reader = context.getReader();
		String parent = reader.getName();
		ElementNode box = new ElementNode(context
				.getSection());

		while (reader.readChildElement(parent))
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 43:
				NodeList2 previousCurrent = context.getCurrent();
				context.setCurrent(box);
				RunReader.readRuns(context);
				context.setCurrent(previousCurrent);
				break;
			default:
				reader.skip();
			}

		return box.toTextRun();
	}

	/**
	 * Maps rubyPr children: lid to languageId (with the strict flag), rubyAlign to alignment, hps
	 * to fontSize, hpsBaseText to baseFontSize and hpsRaise to raise; other children are skipped.
	 */
	private static void readRubyProperties(ParseContext context, RubyInfo ruby) {
		StyleElementReader reader = context.getReader();

		while (reader.readChildElement("rubyPr"))
			switch (RunReader.ELEMENT_NAMES.indexOf(reader.getName())) {
			case 62:
				ruby.languageId = ValueMapper.parseLanguageId(reader.getVal(),
						context.isStrict());
				break;
			case 58:
				ruby.alignment = ValueMapper.parseRubyAlign(reader.getVal());
				break;
			case 59:
				ruby.fontSize = reader.getIntValue();
				break;
			case 61:
				ruby.baseFontSize = reader.getIntValue();
				break;
			case 60:
				ruby.raise = reader.getIntValue();
				break;
			default:
				reader.skip();
			}
	}
}
