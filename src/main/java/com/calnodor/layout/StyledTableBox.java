package com.calnodor.layout;

import app.stream.ColorValue;
import app.stream.StringUtil;

class StyledTableBox extends BaseStyleWriter {
	StyledTableBox(Document2 doc, boolean resize, RenderOptions options, ImageStore imageStore, DocumentContext context, ShapeStore shapes, StyleCache styleCache) throws Exception {
		super(doc, resize, options, context, shapes, imageStore, styleCache);
	}

	@Override
	void styleBox(ParagraphMarker photo) {
		super.styleBox(photo);
		PropertyMap style = new PropertyMap();
		// Borders are collected only for a non-empty marker, and only when trimmed output is on.
		boolean includeBorders = (!photo.isEmpty() && getRenderOptions().isTrimmed());
		collectStyle(photo.getNode(), style, includeBorders);
		writeStyle(style);
	}

	@Override
	void styleText(InlineRun chartRun, int startIndex, int endIndex, PropertyMap property) throws Exception {
		PropertyMap wrapperStyleMap = new PropertyMap();
		if (property != null) {
			wrapperStyleMap.merge(property);
		}
		InlineStyles.apply(wrapperStyleMap, chartRun, startIndex, endIndex, isFirstInBlock(), isLastInBlock());
		// A color is written only when it differs from the base color and no color has been set
		// already, which avoids repeating the inherited value.
		if ((getBaseColor() != null) && (wrapperStyleMap.get("color") == null)) {
			ColorValue textColor = chartRun.getColor();
			if (!ColorValue.same(textColor, getBaseColor())) {
				wrapperStyleMap.put("color", StyleValue.of(textColor));
			}
		}
		adjustStyle(wrapperStyleMap);
		String styleString = wrapperStyleMap.format(getRenderOptions().getFormat());
		// An empty style string leaves the element without a style attribute.
		if (!StringUtil.isEqual(styleString, "")) {
			getElement().setAttribute("style", styleString);
		}
	}

	@Override
	void styleRow(Table box, double totalWidth) throws Exception {
		PropertyMap style = TableStyles.forRow(box, totalWidth, getRenderOptions().isCollapsing());
		writeStyle(style);
	}

	@Override
	void styleBoxBorders(FieldNode boxField) {
		PropertyMap style = TableStyles.forMetrics(boxField.getMetrics());
		writeStyle(style);
	}

	@Override
	void styleCaption(CaptionNode box) throws Exception {
		PropertyMap style = TableStyles.forCaption(box, getRenderOptions().isCollapsing());
		writeStyle(style);
	}

	@Override
	void finishStyle() throws Exception {
		PropertyMap pending = getPendingStyle();
		if (pending != null) {
			String styleString = pending.format(getRenderOptions().getFormat());
			getElement().setAttribute("style", styleString);
		}
	}

	protected PropertyMap buildStyle(ElementNode elementNode, CharProperties properties, int listLevel) throws Exception {
		double[] indentLeft = new double[]{0.0}, indentRight = new double[]{0.0};
		boolean[] contextual = new boolean[]{false};
		elementNode.measure(indentLeft, indentRight, contextual);
		ParagraphBox paragraphBox = new ParagraphBox(properties, elementNode.getOwner().getSource());
		PropertyMap style = ParagraphStyleBuilder.buildParagraphStyle(paragraphBox, indentRight[0], listLevel, getRenderOptions().getFontCode(), ParagraphStyleBuilder.hasSameBlockBefore(elementNode), ParagraphStyleBuilder.hasSameBlockAfter(elementNode), LengthResolver.resolveFor(elementNode), getParagraphOptions());
		ElementNode headingNode = null;
		int level = elementNode.getElementInfo().getLevel();
		// Only levels 1 to 6 count as headings; any other level passes null to mergeStyle.
		if ((level >= 1) && (level <= 6)) {
			headingNode = elementNode;
		}
		mergeStyle(style, headingNode, true);
		return style;
	}
}
