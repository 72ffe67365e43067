/*
 * Implements CssWriter's styling hooks so that paragraph boxes, text runs, table rows, row fields
 * and captions each build a StyleMap and write it, mostly through writeStyle. Run styling starts
 * from the given properties, adds inline styles and a color only where needed, and writes a style
 * attribute only when the formatted result is non-empty.
 */
package com.calnodor.layout;

import app.stream.ResultValue;
import app.stream.StringUtil;

class StyledTableBox extends CssWriter {
	StyledTableBox(Document2 doc, boolean resize, SaveOptions options, TextBuffer imageStore, HtmlOutputListener context, ElementRenderer shapes, WarningCollector styleCache) throws Exception {
		super(doc, resize, options, imageStore, context, shapes, styleCache);
	}

	@Override
	void styleBox(ParagraphMarker photo) {
		// The inherited styling runs before this box's page-setup style is collected and written.
		super.styleBox(photo);
		StyleMap style = new StyleMap();
		boolean includeBorders = (!photo.isEmpty() && getRenderOptions().isExportTablesAsSpans());
		collectStyle(photo.getPageSetup(), style, includeBorders);
		writeStyle(style);
	}

	@Override
	void styleText(InlineRun chartRun, int startIndex, int endIndex, StyleMap property) throws Exception {
		StyleMap wrapperStyleMap = new StyleMap();
		if (property != null) {
			wrapperStyleMap.merge(property);
		}
		InlineStyles.apply(wrapperStyleMap, chartRun, startIndex, endIndex, isFirstInBlock(), isLastInBlock());
		// A color is added only when a base color exists and neither the given properties nor the
		// inline styles set one; a run color equal to the base color is left out.
		if ((getBaseColor() != null) && (wrapperStyleMap.get("color") == null)) {
			ResultValue textColor = chartRun.getColor();
			if (!ResultValue.areEqual(textColor, getBaseColor())) {
				wrapperStyleMap.put("color", toCssColor(textColor));
			}
		}
		adjustStyle(wrapperStyleMap);
		String styleString = wrapperStyleMap.format(getRenderOptions().isPrettyFormat());
		// An empty result leaves the element with no style attribute at all.
		if (!StringUtil.isEqual(styleString, "")) {
			getElement().setAttribute("style", styleString);
		}
	}

	@Override
	void styleRow(Table box, double totalWidth) throws Exception {
		StyleMap style = TableStyles.forRow(box, totalWidth, getRenderOptions().isCollapsing());
		writeStyle(style);
	}

	@Override
	void styleBoxBorders(FieldNode boxField) {
		StyleMap style = TableStyles.forMetrics(boxField.getMetrics());
		writeStyle(style);
	}

	@Override
	void styleCaption(TableCaption box) throws Exception {
		StyleMap style = TableStyles.forCaption(box, getRenderOptions().isCollapsing());
		writeStyle(style);
	}

	@Override
	void finishStyle() throws Exception {
		// Unlike styleText, a pending style is written even when it formats to an empty string.
		StyleMap pending = getPendingStyle();
		if (pending != null) {
			String styleString = pending.format(getRenderOptions().isPrettyFormat());
			getElement().setAttribute("style", styleString);
		}
	}

	/**
	 * Reads the left and right indents through single-element arrays used as out parameters,
	 * builds the paragraph style from the layout and the right indent, and merges heading style
	 * only for outline levels 1 to 6; other levels pass null to mergeStyle.
	 */
	protected StyleMap buildStyle(ElementNode elementNode, CharProperties properties, int listLevel) throws Exception {
		double[] indentLeft = new double[]{0.0}, indentRight = new double[]{0.0};
		boolean[] contextual = new boolean[]{false};
		elementNode.measure(indentLeft, indentRight, contextual);
		ParagraphBox paragraphBox = elementNode.getLayout();
		StyleMap style = ParagraphStyleBuilder.buildParagraphStyle(paragraphBox, indentRight[0], listLevel, getRenderOptions().isAllowNegativeIndent(), ParagraphStyleBuilder.hasSameBlockBefore(elementNode), ParagraphStyleBuilder.hasSameBlockAfter(elementNode), LengthResolver.resolveFor(elementNode), getParagraphOptions());
		ElementNode headingNode = null;
		int level = properties.getOutlineLevel();
		if ((level >= 1) && (level <= 6)) {
			headingNode = elementNode;
		}
		mergeStyle(style, headingNode, true);
		return style;
	}
}
