package com.calnodor.layout;

import app.stream.MessageFormat;

class GroupShapeWriter {
	
	/**
	 * Writes a DOCX shape group.
	 * @param shapeReference The node of the shape group.
	 * @param writer The writer to write to.
	 */
	static void writeGroupShape(
		Node2 shapeReference,
		DocxExporter writer)
		throws Exception {
		// Only shape types 3 and 9 are groups; any other type throws.
		Shape group = shapeReference.getListener();
		int formatCode = group.getShapeType();
		
		// Determine the namespace.
		if (formatCode != 3 && formatCode != 9)
			throw new IllegalArgumentException("Unexpected group shape type.");
		// With no group parent, the group's own type chooses the prefix.
		Node2 parent = GroupShapeWriter.findGroupParent(shapeReference);
		int parentFormat = parent != null ? parent.getListener()
			.getShapeType() : formatCode;
		String prefix = formatCode == 3 ? "a" : "wpg";
		// A parent of type 9 or 10 forces the wpg prefix.
		if (parentFormat == 9 ||
			parentFormat == 10)
			prefix = "wpg";
		String elementName = formatCode == 3 ? MessageFormat.format("{0}:grpSp", new Object[] { prefix })
			: "wpg:wgp";
		
		GroupShapeInfo info = (GroupShapeInfo)group;
		
		XmlWriter xmlWriter = writer.currentWriter();
		// The element stays open so child shapes can be written inside it; finishGroup closes it.
		xmlWriter.writeStartElement(elementName);
		if (formatCode == 9)
			xmlWriter.writeOptionalAttribute(
				"xmlns:wpg",
				XmlNamespaces.getUri(9));
		NonVisualPropsWriter.writeShapeNode(prefix, info, writer);
		GroupShapeWriter.writeGroupProperties(prefix, info, writer);
		GroupShapeWriter.noOp();
	}
	
	static void finishGroup(DocxExporter writer) {
		writer.currentWriter().closeElement();
	}
	
	/**
	 * Finds the first group or canvas up the hierarchy.
	 * @param node The starting point of the search.
	 * @return The nearest ancestor container of group shapes.
	 */
	private static Node2 findGroupParent(Node2 node) {
		// Climbs only through parents of node type 17 or 18; any other parent ends the search with
		// null.
		if (node.isTopLevel())
			return node;
		if (node.getParentNode().getNodeType() != 18 &&
			node.getParentNode().getNodeType() != 17)
			return null;
		return GroupShapeWriter.findGroupParent((Node2)node.getParentNode());
	}
	
	private static void noOp() {}
	
	/**
	 * Writes group properties.
	 * @param prefix The namespace prefix.
	 * @param group The group whose properties should be written.
	 * @param writer The writer to write to.
	 */
	static void writeGroupProperties(
		String prefix,
		com.calnodor.layout.GroupSettings group,
		DocxExporter writer)
		throws Exception {
		// Children are written in this fixed order: fill format, fill, effects, shadow.
		XmlWriter xmlWriter = writer.currentWriter();
		String elementName = MessageFormat.format("{0}:grpSpPr", new Object[] { prefix });
		xmlWriter.writeStartElement(elementName);
		FillWriter.write(group.getFillFormat(), writer);
		FillXmlWriter.writeFill(group.getFill(), writer, false);
		EffectXmlWriter.write(group.getEffects(), writer);
		EffectXmlWriter.writeOuterShadow(group.getShadow(), writer, false);
		xmlWriter.writeEndElement(elementName);
	}
}
