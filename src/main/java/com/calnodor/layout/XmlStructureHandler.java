package com.calnodor.layout;

import app.stream.StringSwitch;

class XmlStructureHandler {
	private final static StringSwitch blockTags = new StringSwitch(
			"p", "tbl","annotation", "sectPr", "binData", "pict", "permStart",
			"permEnd");

	static void runWithScope(ParseContext context, ContentNode scope)
			throws Exception {
		// The previous node scope is restored after consuming, so nested scopes unwind in order.
		ContentNode previous = context.getNodes();
		context.setNodes(scope);
		consumeElements(context);
		context.setNodes(previous);
	}

	private static void consumeElements(ParseContext context) throws Exception {
		StyleElementReader reader = context.getReader();
		reader.reset();
		String s = reader.getCurrentName();
		// Elements are processed while the reader stays on elements with the starting name.
		while (reader.hasElementNamed(s)) {
			processElement(context);
		}
	}

	static void processElement(ParseContext context) throws Exception {
		boolean runTagEnded = false;
		StyleElementReader reader = context.getReader();
		// check for patent violation
		if (context.isViolation()) {
			context.reportProblem(1, 14,
					"Violation of i4i's patent #5,787,449. Custom xml will no longer be supported.");
		} else
			// process tag
			switch (blockTags.indexOf(reader.getCurrentName())) {
			// p
			case 0:
				runTagEnded = TagHandler.handle(context);
				break;
			// tbl
			case 1:
				ElementHandler.handle(context);
				break;
			// annotation
			case 2:
				InlineHandler.handle(context);
				break;
			// sectPr
			case 3:
				// Only a node of type 3, which is a ParagraphHolder, carries text for this
				// handler.
				if (context.getNodes().getType() == 3) {
					PictureHandler.handle(context, ((ParagraphHolder) context
							.getNodes()).getContent().getText());
				}
				break;
			// binData
			case 4:
				context.skip();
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
				// Unknown tags are not skipped; their children are consumed recursively.
				consumeElements(context);
			}

		// start a new paragraph when the paragraph handler asks for it
		if (runTagEnded) {
			// The parser pops to depth 3 and then 2 before a paragraph marker and a fresh holder
			// are added.
			context.popTo(3);
			context.popTo(2);
			Document2 document = (Document2) context.getDocument();
			context.add(new ParagraphMarker(document));
			context.add(new ParagraphHolder(document));
		}
	}

	private static void processWrappedNode(ParseContext context)
			throws Exception {
		ContentNode previous = context.getNodes();
		context.setNodes(new ElementNode(context.getDocument()));
		HeaderHandler.process(context);
		// The parser pops back to the temporary node's depth before the previous scope is
		// restored.
		context.popTo(context.getNodes().getDepth());
		context.setNodes(previous);
	}
}
