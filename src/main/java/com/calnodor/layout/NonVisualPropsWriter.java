/*
 * Writes a shape's non-visual properties as XML elements through the exporter's current writer.
 * writeShapeNode picks the layout by namespace prefix. For wpg, wpc and wps it writes cNvPr (only
 * inside a container of node type 17) and the holder-specific element with no wrapper. For any
 * other prefix it wraps both in an element named from the info's kind, leaving cNvPr out for kind
 * 5. The holder type, 0 to 5, selects both the holder-specific element and the name of its locks
 * child, and lock slots 0 to 13 each map to one attribute name.
 */
package com.calnodor.layout;

import app.stream.MessageFormat;
import app.stream.Strings;

class NonVisualPropsWriter {
	
	/**
	 * Writes a shape's non-visual properties node.
	 * @param prefix The namespace prefix.
	 * @param shape The shape to be written.
	 * @param writer The writer to write to.
	 */
	static void writeShapeNode(String prefix, Shape shape, DocxExporter writer) {
		// Nothing to write without non-visual info.
		if (shape.getNonVisualInfo() == null)
			return;
		// These prefixes get no wrapping element.
		if ("wpg".equals(prefix) || "wpc".equals(prefix) || "wps".equals(prefix)) {
			// A shape with no container, or with a container of any other node type, gets only the
			// holder-specific element here.
			if (shape.getContainer() != null && shape.getContainer().getNodeType() == 17)
				NonVisualPropsWriter.writeCommonProps(
					prefix,
					shape.getNonVisualInfo().getCommonProps(),
					writer);
			NonVisualPropsWriter.writeNonVisual(
				prefix,
				shape.getNonVisualInfo().getHolder(),
				writer);
			// Returning here skips the wrapper built below, so no element is left open.
			return;
		}
		// Write the shape's non-visual properties node.
		String elementName = MessageFormat.format(
			"{0}:{1}",
			new Object[] {
				prefix,
				NonVisualPropsWriter.nonVisualElementName(shape.getNonVisualInfo().getKind()) });
		// With prefix "pic" and kind 3 the name is "pic:nvPicPr"; a kind outside 0 to 5 throws
		// while the name is built, before any element is opened.
		XmlWriter2 xmlWriter = writer.currentWriter();
		xmlWriter.writeStartElement(elementName);
		// Kind 5, the nvContentPartPr wrapper, gets no cNvPr child.
		if (shape.getNonVisualInfo().getKind() != 5)
			NonVisualPropsWriter.writeCommonProps(prefix, shape.getNonVisualInfo().getCommonProps(), writer);
		NonVisualPropsWriter.writeNonVisual(
			prefix,
			shape.getNonVisualInfo().getHolder(),
			writer);
		// The end tag uses the same name as the start tag, so cNvPr and the holder element end up
		// nested inside the wrapper.
		xmlWriter.writeEndElement(elementName);
	}
	
	/**
	 * Writes cNvPr with id and name always, descr through the optional-attribute call and hidden
	 * through the flag call, then the hyperlink child.
	 */
	private static void writeCommonProps(
		String prefix,
		NonVisualProps commonProps,
		DocxExporter writer) {
		XmlWriter2 xmlWriter = writer.currentWriter();
		String elementName =
			MessageFormat.format("{0}:cNvPr", new Object[] { prefix });
		xmlWriter.writeStartElement(elementName);
		xmlWriter.writeAttribute("id", commonProps.getId());
		xmlWriter.writeAttribute("name", commonProps.getName());
		xmlWriter.writeOptionalAttribute("descr",
			commonProps.getDescription());
		xmlWriter.writeFlagAttribute("hidden",
			commonProps.isHidden());
		// The hyperlink is written before the end tag, so it becomes a child of cNvPr.
		NonVisualPropsWriter.writeHyperlink(commonProps, writer);
		xmlWriter.writeEndElement(elementName);
	}
	
	private static void writeHyperlink(
		NonVisualProps commonProps,
		DocxExporter writer) {
		XmlWriter2 xmlWriter = writer.currentWriter();
		// With no hyperlink set, no hlinkClick element is written at all.
		if (commonProps.getHyperlink() == null)
			return;
		xmlWriter.writeStartElement("a:hlinkClick");
		// A relationship is added only when the hyperlink has text; otherwise r:id is written as
		// an empty string and no relationship is created.
		xmlWriter.writeAttribute("r:id",
			Strings.hasText(commonProps.getHyperlink()) ? writer.addHyperlinkRelationship(commonProps.getHyperlink()) : "");
		xmlWriter.writeOptionalAttribute("tgtFrame",
			commonProps.getTargetFrame());
		xmlWriter.writeOptionalAttribute("tooltip",
			commonProps.getTooltip());
		// The r namespace is declared on hlinkClick itself, so r:id resolves even when no ancestor
		// declares it.
		xmlWriter.writeOptionalAttribute("xmlns:r",
			com.calnodor.layout.XmlNamespaces.getUri(0, false));
		xmlWriter.writeEndElement("a:hlinkClick");
	}
	
	private static void writeNonVisual(
		String prefix,
		NonVisualHolder holder,
		DocxExporter writer) {
		// Each case casts the holder to the class its type code stands for; a holder whose code
		// and class disagree fails with ClassCastException.
		switch (holder.getHolderType()) {
			case 0:
				NonVisualPropsWriter.writeConnectorProps(
					prefix,
					(ConnectorProps)holder,
					writer);
				break;
			case 1:
				NonVisualPropsWriter.writeFrameProps(
					prefix,
					(FrameProps)holder,
					writer);
				break;
			case 2:
				NonVisualPropsWriter.writeGroupProps(
					prefix,
					(GroupProps)holder,
					writer);
				break;
			case 3:
				NonVisualPropsWriter.writePictureProps(
					prefix,
					(PictureProps)holder,
					writer);
				break;
			case 4:
				NonVisualPropsWriter.writeShapeProps(
					prefix,
					(ShapeProps)holder,
					writer);
				break;
			case 5:
				NonVisualPropsWriter.writeContentPartProps(
					prefix,
					(ContentPartProps)holder,
					writer);
				break;
			default:
				throw new IllegalArgumentException("Unexpected non-visual properties holder.");
		}
	}
	
	private static void writeContentPartProps(
		String prefix,
		ContentPartProps nonVisualProps,
		DocxExporter writer) {
		XmlWriter2 xmlWriter = writer.currentWriter();
		String elementName =
			MessageFormat.format("{0}:cNvContentPartPr", new Object[] { prefix });
		xmlWriter.writeStartElement(elementName);
		// isComment is written only when false.
		if (!nonVisualProps.isComment())
			xmlWriter.writeBooleanAttribute(
				"isComment",
				nonVisualProps.isComment());
		// Locks are a child element, so they are written after every attribute of the start tag.
		NonVisualPropsWriter.writeLocks(nonVisualProps, writer);
		xmlWriter.writeEndElement(elementName);
	}
	
	private static void writeConnectorProps(
		String prefix,
		ConnectorProps nonVisualProps,
		DocxExporter writer) {
		XmlWriter2 xmlWriter = writer.currentWriter();
		// Only the wps prefix uses the name cNvCnPr; any other prefix gets cNvCxnSpPr, so "a"
		// gives "a:cNvCxnSpPr".
		String elementName = "wps".equals(prefix) ? "wps:cNvCnPr"
			: MessageFormat.format("{0}:cNvCxnSpPr", new Object[] { prefix });
		xmlWriter.writeStartElement(elementName);
		// Write visual property locks.
		NonVisualPropsWriter.writeLocks(nonVisualProps, writer);
		// Write start/end connection references.
		if (nonVisualProps.getStartConnection() != null)
			xmlWriter.writeElementWithAttributes(
				"a:stCxn",
				"id",
				nonVisualProps.getStartConnection().getId(),
				"idx",
				nonVisualProps.getStartConnection()
					.getIndex());
		// Each connection reference is written only when set; each one carries the connected
		// shape's id and the connection index.
		if (nonVisualProps.getEndConnection() != null)
			xmlWriter.writeElementWithAttributes(
				"a:endCxn",
				"id",
				nonVisualProps.getEndConnection().getId(),
				"idx",
				nonVisualProps.getEndConnection()
					.getIndex());
		xmlWriter.writeEndElement(elementName);
	}
	
	/**
	 * Frame, group and picture holders write no attributes of their own, only the optional locks
	 * child.
	 */
	private static void writeFrameProps(
		String prefix,
		FrameProps nonVisualProps,
		DocxExporter writer) {
		XmlWriter2 xmlWriter = writer.currentWriter();
		String elementName =
			MessageFormat.format("{0}:cNvGraphicFramePr", new Object[] { prefix });
		xmlWriter.writeStartElement(elementName);
		NonVisualPropsWriter.writeLocks(nonVisualProps, writer);
		xmlWriter.writeEndElement(elementName);
	}
	
	private static void writeGroupProps(
		String prefix,
		GroupProps nonVisualProps,
		DocxExporter writer) {
		XmlWriter2 xmlWriter = writer.currentWriter();
		String elementName =
			MessageFormat.format("{0}:cNvGrpSpPr", new Object[] { prefix });
		xmlWriter.writeStartElement(elementName);
		NonVisualPropsWriter.writeLocks(nonVisualProps, writer);
		xmlWriter.writeEndElement(elementName);
	}
	
	private static void writePictureProps(
		String prefix,
		PictureProps nonVisualProps,
		DocxExporter writer) {
		XmlWriter2 xmlWriter = writer.currentWriter();
		String elementName =
			MessageFormat.format("{0}:cNvPicPr", new Object[] { prefix });
		xmlWriter.writeStartElement(elementName);
		NonVisualPropsWriter.writeLocks(nonVisualProps, writer);
		xmlWriter.writeEndElement(elementName);
	}
	
	private static void writeShapeProps(
		String prefix,
		ShapeProps nonVisualProps,
		DocxExporter writer) {
		XmlWriter2 xmlWriter = writer.currentWriter();
		String elementName =
			MessageFormat.format("{0}:cNvSpPr", new Object[] { prefix });
		xmlWriter.writeStartElement(elementName);
		// Write text box flag.
		xmlWriter.writeFlagAttribute("txBox",
			nonVisualProps.isTextBox());
		NonVisualPropsWriter.writeLocks(nonVisualProps, writer);
		xmlWriter.writeEndElement(elementName);
	}
	
	/**
	 * An empty lock map writes nothing. Otherwise the element name comes from the holder type, for
	 * example type 4 gives "a:spLocks", and each set slot adds one attribute.
	 */
	private static void writeLocks(NonVisualHolder nonVisualProps, DocxExporter writer) {
		if (nonVisualProps.getLocks()
			.getCount() == 0)
			return;
		XmlWriter2 xmlWriter = writer.currentWriter();
		String elementName =
			MessageFormat.format("a:{0}", new Object[] { NonVisualPropsWriter.locksElementName(nonVisualProps.getHolderType()) });
		xmlWriter.writeStartElement(elementName);
		// Slots 0 to 13 are exactly the codes lockAttributeName accepts, so this loop never
		// reaches its exception; unset slots are skipped in writeLock.
		for (int i = 0; i <= 13; i++) {
			NonVisualPropsWriter.writeLock(
				i,
				nonVisualProps.getLocks(),
				xmlWriter);
		}
		xmlWriter.writeEndElement(elementName);
	}
	
	private static void writeLock(int code, AttributeMap locksProps, XmlWriter2 writer) {
		Object lockValue = locksProps.get(code);
		// A null slot means the lock is unset and writes no attribute. Any other value is written
		// as it is stored, so slot 3 gives noChangeAspect.
		if (lockValue == null)
			return;
		writer.writeAttribute(NonVisualPropsWriter.lockAttributeName(code), lockValue);
	}
	
	/**
	 * These codes match the holder types used in writeNonVisual and locksElementName, so one code
	 * names the wrapper, the holder element and the locks element.
	 */
	private static String nonVisualElementName(int formatCode) {
		switch (formatCode) {
			case 0:
				return "nvCxnSpPr";
			case 1:
				return "nvGraphicFramePr";
			case 2:
				return "nvGrpSpPr";
			case 3:
				return "nvPicPr";
			case 4:
				return "nvSpPr";
			case 5:
				return "nvContentPartPr";
			default:
				throw new IllegalArgumentException("Unexpected non-visual properties holder.");
		}
	}
	
	private static String locksElementName(int formatCode) {
		switch (formatCode) {
			case 0:
				return "cxnSpLocks";
			case 1:
				return "graphicFrameLocks";
			case 2:
				return "grpSpLocks";
			case 3:
				return "picLocks";
			case 4:
				return "spLocks";
			case 5:
				return "cpLocks";
			default:
				throw new IllegalArgumentException("Unexpected non-visual properties holder.");
		}
	}
	
	/**
	 * The case order fixes the order in which lock attributes appear in the output, from noGrp to
	 * noTextEdit.
	 */
	private static String lockAttributeName(int lockType) {
		switch (lockType) {
			case 0:
				return "noGrp";
			case 1:
				return "noSelect";
			case 2:
				return "noRot";
			case 3:
				return "noChangeAspect";
			case 4:
				return "noMove";
			case 5:
				return "noResize";
			case 6:
				return "noEditPoints";
			case 7:
				return "noAdjustHandles";
			case 8:
				return "noChangeArrowheads";
			case 9:
				return "noChangeShapeType";
			case 10:
				return "noDrilldown";
			case 11:
				return "noUngrp";
			case 12:
				return "noCrop";
			case 13:
				return "noTextEdit";
			default:
				throw new IllegalArgumentException("Unexpected lock type.");
		}
	}
}
