/*
 * Reads field character elements into the node tree being built and tracks open fields on the
 * reader's name stack. A begin pushes a FieldBegin, and a separate pushes a FieldResult unless one
 * is already on top. An end adds an end node and pops the separator and begin into a FieldRange,
 * whose type comes from the field code. A few types then get more work: some become form fields,
 * some go to the equation parser, and one turns its content into a shape. Child elements leave
 * binary field data on the reader or are read as form field data.
 */
package com.calnodor.layout;

import app.stream.BinaryText;
import app.stream.StringIndex;

class FieldParser {

	private static final StringIndex FIELD_CHAR_NAMES = new StringIndex(
		"fldCharType",
		"dirty",
		"fldLock",

		"begin",
		"separate",
		"end",

		"fldData",
		"ffData"
	);

	static void parseFields(ParseContext context, ParagraphProperties properties) throws Exception {
		StyleElementReader reader = context.getReader();
		boolean end = false;

		// An end is only noted during the attribute loop, so endField runs after the dirty and
		// lock flags reach the stack top; endField pops that top.
		while (reader.nextAttribute()) {
			switch (FIELD_CHAR_NAMES.indexOf(reader.getLocalName())) {
				case 0: // type
					switch (FIELD_CHAR_NAMES.indexOf(reader.getValue())) {
						case 3: // begin
							beginField(context, properties);
							break;

						case 4: // separate
							separateField(context, properties);
							break;

						case 5: // end
							end = true;
							break;
					}
					break;

				case 1: // dirty
					// Flags go to the element on top of the name stack; when the stack is empty
					// they are dropped.
					if (reader.getNameStack().size() > 0)
						((BoxElement)reader.getNameStack().peek())
							.setDirty(reader.getBooleanValue());
					break;

				case 2: // locked
					if (reader.getNameStack().size() > 0)
						((BoxElement)reader.getNameStack().peek())
							.setLocked(reader.getBooleanValue());
					break;
			}
		}

		if (end) endField(context, properties);

		while (reader.nextChild("fldChar")) {
			switch (FIELD_CHAR_NAMES.indexOf(reader.getLocalName())) {
				case 6:
					reader.binaryData = BinaryText.decode(reader.readString());
					break;

				case 7:
					FormFieldXmlReader.read(reader);
					break;

				default:
					reader.skip();
					break;
			}
		}
	}

	private static void beginField(ParseContext context, ParagraphProperties paragraph) {
		FieldBegin begin = new FieldBegin(context.getSection(), paragraph, 0);
		
		context.addNodeToCurrent(begin);
		context.getReader().getNameStack().push(begin);
	}

	private static void separateField(ParseContext context, ParagraphProperties paragraph) {
		// A repeated separate is ignored while a FieldResult is still on top of the stack.
		if (context.getReader().getNameStack().size() > 0 &&
			context.getReader().getNameStack().peek() instanceof FieldResult) return;

		FieldResult result = new FieldResult(context.getSection(), paragraph, 0);

		context.addNodeToCurrent(result);
		context.getReader().getNameStack().push(result);
	}

	private static void endField(ParseContext context, ParagraphProperties paragraph) throws Exception {
		StyleElementReader reader = context.getReader();

		// The end node is added even when no field is open, and an empty stack then ends the work
		// here.
		LineElement end = new LineElement(context.getSection(), paragraph, 0, false);
		context.addNodeToCurrent(end);

		if (reader.getNameStack().size() == 0) return;
		FieldRange fieldRange = new FieldRange();

		fieldRange.setEnd(end);

		if (reader.getNameStack().peek() instanceof FieldResult)
			fieldRange.setSeparator((FieldResult)reader.getNameStack().pop());

		// A separator with no begin under it leaves an incomplete range, which is discarded with
		// removeNodes.
		if (reader.getNameStack().size() == 0) {
			fieldRange.removeNodes();
			return;
		}

		fieldRange.setStart((FieldBegin)reader.getNameStack().pop());

		int kind = FieldTypeNames.parseType(fieldRange.getCode());
		fieldRange.setType(kind);

		// A field with no separator and result kind 2 gets a generated FieldResult placed just
		// before its end node.
		if (fieldRange.getSeparator() == null && FieldTypeNames.getResultKind(kind) == 2) {
			fieldRange.setSeparator(new FieldResult(context.getSection(), paragraph, kind));
			context.insertBefore(context.getCurrent(), fieldRange.getSeparator(), fieldRange.getEnd());
		}

		// The end is highlighted exactly when the field has a separator, given or generated.
		fieldRange.getEnd().setHighlighted(fieldRange.getSeparator() != null);
		fieldRange.syncFlags();

		dispatchField(context, fieldRange);
	}

	private static void dispatchField(ParseContext context, FieldRange range) throws Exception {
		switch (range.getStart().getFieldType()) {
			case 67:
				if (!context.getContext().skipFieldShapes()) formatField(context, range);
				break;

			case 70:
			case 71:
			case 83:
				insertField(context, range);
				break;

			case 49:
				FieldConverter.parseEquation(range);
				break;
		}
	}

	private static void insertField(ParseContext context, FieldRange range) throws Exception {
		boolean strict = context.isStrict();
		StyleElementReader reader = context.getReader();
		FieldState peeked = reader.peekElement();

		// Strict input needs a peeked element and other input needs binary data on the reader;
		// without it no form field is made.
		if (!(strict ? peeked != null : reader.binaryData != null)) return;

		ParagraphProperties paragraph = range.getStart().getFormat().deepClone();
		FieldState content = strict ? peeked : BinaryFormFieldReader.read(reader.binaryData);
		FormField field = new FormField(context.getSection(), content, paragraph);

		ContainerNode end = range.getInsertionPoint();
		context.insertBefore(end.getParentNode(), field, end);

		if (peeked != null) reader.popElement();
	}

	private static void formatField(ParseContext context, FieldRange range) throws Exception {
		AutoShape shape;
		// The node right after the separator decides where the shape comes from. Type 9 holds it
		// as a child and is moved before the begin, type 17 is followed by it, and type 18 is the
		// shape. Type 24 gets a new 1 by 1 shape after the separator, and any other type leaves
		// the field untouched.
		ContainerNode node = range.getSeparator().getNextSibling();

		switch (node.getNodeType()) {
			case 9: {
				shape = (AutoShape)node.findChildOfType(18);
				NamedShapeOption str = (NamedShapeOption)node;

				context.insertBefore(range.getStart().getParentNode(), str, range.getStart());
				break;
			}

			case 17:
				shape = (AutoShape)node.getNextSibling();
				break;

			case 18:
				shape = (AutoShape)node;
				break;

			case 24:
				shape = new AutoShape(context.getSection(), 75);
				shape.setWidth(1.0);
				shape.setHeight(1.0);
				shape.setPrimaryType(0);
				context.insertAfter(range.getSeparator().getParentNode(), shape, range.getSeparator());
				break;

			default: return;
		}
		
		if (!shape.hasPrimaryType()) shape.setPrimaryType(0);
		// A shape with no text takes the text parsed from the field code.
		if (!shape.getGeometry().hasText())
			shape.getGeometry().setText(FieldInstruction.parse(range.getCode()).getText());

		clearFieldContent(range);
	}

	private static void clearFieldContent(FieldRange range) {
		ContainerNode current = range.getStart();

		// the end's next sibling is looked up once, before the end itself may be removed
		ContainerNode stop = range.getEnd().getNextSibling();
		while (current != stop) {
			ContainerNode next = current.getNextSibling();

			// Nodes of type 17 and 18 stay, so the shape survives while every other node from the
			// begin through the end is removed.
			switch (current.getNodeType()) {
				case 17:
				case 18:
					break;

				default: current.remove();
					break;
			}

			current = next;
		}
	}
}
