/*
 * Base for RTF entry destinations that are read into a field. startShape begins a field in the
 * builder and appends the subclass's prefix. startPicture, called when the destination ends,
 * appends a space and the subclass's switches, then closes the field. It then clears hidden
 * formatting and wraps the entry text in double quotes unless it is already quoted at both ends.
 */
package com.calnodor.layout;

import app.stream.Strings;
import app.stream.TypeCast;
import java.util.Iterator;

/**
 * Base class for handlers that build a field from an RTF entry destination.
 */
abstract class RtfFieldWriter extends TextGroupHandler {

	/**
	 * Field begin created by startShape and read by startPicture, so startShape must run first.
	 */
	private FieldBegin entryNode;

	protected RtfFieldWriter(RtfParserState context) {
		super(context);
	}

	/**
	 * Starts the field and writes its prefix.
	 */
	protected void startShape() throws Exception {
		entryNode = getWriter().beginGroup();
		getWriter().appendText(getFieldPrefix());
	}

	/**
	 * Ends the field and quotes its text where needed.
	 */
	protected void startPicture() throws Exception {
		// The entry text spans from the second sibling after the field begin to the builder's
		// current node.
		ElementCollection field = new ElementCollection(
				entryNode.getNextSibling().getNextSibling(), getWriter().currentNode());

		getWriter().appendText(" ");

		writeSwitches();

		LineElement end = getWriter().processControl();
		// With the begin's options enabled, attribute 130 is removed from every text node between
		// the begin and the end; otherwise hidden text is cleared in the entry text.
		if (entryNode.getAttributes().getOptions().isEnabled()) {
			ElementCollection compositeFields = new ElementCollection(entryNode, end);
			Iterator nodes = compositeFields.iterator();

			while (nodes.hasNext()) {
				ContainerNode node = (ContainerNode)nodes.next();
				NoteBlock text = TypeCast.asType(node, NoteBlock.class);
				if (text != null) {
					text.getFormatting().remove(130);
				}
			}
		} else {
			HiddenTextClearer clear = new HiddenTextClearer(field, true);
			SelectionApplier.apply(field, entryNode, clear);
		}

		String fieldCode = RangeTextReader.read(field);
		boolean shapeText = fieldCode.startsWith("\"");
		boolean pictureText = fieldCode.endsWith("\"");

		// Text already quoted at both ends, or blank, is left as it is.
		if (shapeText && pictureText || !Strings.isNotBlank(fieldCode))
			return;

		// Wrap the field text in quotes.
		if (!shapeText) {
			// An opening quote copying the formatting of the first text node in the range is
			// inserted before that node; the search stops at the node after the range.
			ContainerNode currentNode = field.getEnd().getNode().getNextSibling();
			ContainerNode fieldBegin = field.getStart().getNode();
			while (fieldBegin != null && !(fieldBegin instanceof NoteBlock)) {
				fieldBegin = fieldBegin.getNextNode(currentNode);
			}
			NoteRef aText = new NoteRef(getDocumentState(), "\"", ((NoteBlock)fieldBegin).getFormatting().deepClone());
			fieldBegin.getParentNode().insertBefore(aText, fieldBegin);
		}

		if (!pictureText) {
			// Likewise, a closing quote is added after the last text node. For example, Intro
			// becomes "Intro", while "Intro gets only the closing quote.
			ContainerNode currentNode = field.getStart().getNode().getPreviousSibling();
			ContainerNode fieldEnd = field.getEnd().getNode();
			while (fieldEnd != null && !(fieldEnd instanceof NoteBlock)) {
				fieldEnd = fieldEnd.getPreviousNode(currentNode);
			}
			NoteRef aText = new NoteRef(getDocumentState(), "\"", ((NoteBlock)fieldEnd).getFormatting().deepClone());
			fieldEnd.getParentNode().insertAfter(aText, fieldEnd);
		}
	}

	/**
	 * Writes the switches for this field.
	 */
	protected abstract void writeSwitches() throws Exception;

	/**
	 * Returns the leading field prefix.
	 * @return The leading field prefix.
	 */
	protected abstract String getFieldPrefix();
}
