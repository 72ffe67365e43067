/*
 * Turns a TableGrid into a Table through the DocumentBuilder, emitting top captions, grid rows and
 * bottom captions as builder rows in that order. Each cell with an HTML element is opened on
 * parentBox so its computed style is available, gets borders resolved in collapsed or separate
 * mode, and is handed to the listener; spanned cells take borders from their master or fallback
 * cell. The container is then appended, row borders and indent adjusted, and an empty trailing row
 * or the container may be removed. grid, currentRow, inFirstPass and rtl are per-call state.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.ColorValue;
import app.stream.MathUtil;
import java.util.ArrayList;
import java.util.Iterator;

class TableLayoutPass {
	private DocumentBuilder context;
	private ElementLayout parentBox;
	private NodeHandler listener;

	private TableGrid grid;
	private GridRow currentRow;
	private boolean inFirstPass;
	private boolean rtl;

	TableLayoutPass(DocumentBuilder context, ElementLayout parentBox, NodeHandler listener) {
		this.context = context;
		this.parentBox = parentBox;
		this.listener = listener;
	}

	/**
	 * Returns null without starting a table when the grid has no rows or no columns. Each caption
	 * and each displayed grid row makes one builder row, so the caption counts mark which
	 * container rows hold grid content.
	 */
	Table layoutTable(TableGrid grid, ArrayList keepFields) throws Exception {
		this.grid = grid;
		if (this.grid.getRowCount() == 0 || this.grid.getColumnCount() == 0) {
			return null;
		}

		var container = context.startTable();
		this.rtl = parentBox.isRightToLeft();
		context.getRunProperties().clear();

		int topCaptions = 0;
		for (int i = 0; i < this.grid.getCaptionCount(); i++) {
			var caption = this.grid.getCaption(i);
			if (caption.isTop()) {
				topCaptions++;
				layoutCaption(caption);
			}
		}

		inFirstPass = true;
		for (int i = 0; i < this.grid.getRowCount(); i++) {
			layoutRow(i, keepFields);
		}

		int bottomCaptions = 0;
		for (int i = 0; i < this.grid.getCaptionCount(); i++) {
			var caption = this.grid.getCaption(i);
			if (!caption.isTop()) {
				bottomCaptions++;
				layoutCaption(caption);
			}
		}

		// appendBox gets the caption counts and runs before the border and indent adjustments;
		// endTable follows them.
		container.setFinished(true);
		parentBox.appendBox(container, topCaptions, bottomCaptions);
		adjustRowHeights(container, topCaptions, bottomCaptions);
		setContentHeight(container);
		context.endTable();

		// The container is returned even when detached; one that stays attached without cell
		// content gets ensureRow.
		if (removeEmptyBox(container)) {
			if (!container.hasCellContent()) {
				container.ensureRow();
			}
		}

		return container;
	}

	/**
	 * Returns false only when the container itself was detached, meaning its field has zero size,
	 * its height rule is not 2 (auto), and it has at most one content entry. With more content only the field is
	 * detached.
	 */
	private static boolean removeEmptyBox(Table container) {
		var field = container.getLastRow();
		var metrics = field.getMetrics();
		if (metrics.getHeightRule() != 2) {
			if (metrics.getSize() == 0.0) {
				if (container.getRows().getCount() > 1) {
					field.remove();
				} else {
					container.remove();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Opens the row group element and then the row element so computed style reflects them, and
	 * closes both even when the display mode is not 0, in which case no cells or builder row are
	 * made. Cells are laid out before startRow. currentRow is set only during this call, so the
	 * border helpers see null for captions.
	 */
	private void layoutRow(int rowIndex, ArrayList keepFields) throws Exception {
		currentRow = grid.getRow(rowIndex);
		parentBox.openElement(currentRow.getGroup().getElement());
		parentBox.openElement(currentRow.getElement());
		if (parentBox.getDisplayMode() == 0) {
			for (int col = 0; col < currentRow.size(); col++) {
				layoutCell(currentRow.cellAt(col), rowIndex, col, keepFields);
			}
			context.startRow();
			FieldNode rowField = context.getCurrentRun().getParentRow();
			notifyBoxListeners(rowField);
			// A declared row height larger than the measured size replaces it, with the height
			// rule 0 (at least).
			if (!MathUtil.isUndefined(currentRow.getHeight()) && currentRow.getHeight() > rowField.getMetrics().getSize()) {
				rowField.getMetrics().setHeight(currentRow.getHeight());
				rowField.getMetrics().setHeightRule(0);
			}
			// Rows are fixed until the first row whose group is not a header (thead). After that
			// inFirstPass stays false, so later rows in header groups are not fixed either.
			if (inFirstPass) {
				if (currentRow.getGroup().isHeader()) {
					rowField.getMetrics().setFixed(true);
				} else {
					inFirstPass = false;
				}
			}
			context.endRow();
		}
		parentBox.closeElement();
		parentBox.closeElement();
		currentRow = null;
	}

	private void layoutCell(GridCell cell, int rowIndex, int colIndex, ArrayList keepFields) throws Exception {
		if (cell.getElement() != null) {
			parentBox.openElement(cell.getElement());
		}
		TableCell box = context.getCell();
		cell.bindChart(box);
		if (!box.getLayout().isInitialized()) {
			box.getLayout().setInitialized(true);
		}
		context.getPictureHelper().reset();
		context.getPictureHelper().setColumn(cell.getMode());
		context.getPictureHelper().setRow(cell.getHorizontalMerge());
		context.getPictureHelper().setSpan(1);
		if (cell.getElement() != null) {
			layoutBox(box, rowIndex);
		}
		// Runs after layoutBox and overrides what it resolved, so continuation and span cells show
		// the borders of the cell they belong to.
		GridCell styleCell = (cell.getMaster() != null) ? cell.getMaster() : cell.getFallback();
		if (styleCell != null) {
			copyBorders(styleCell.getChart().getBorders().getValues(), box.getBorders().getValues());
		}
		if (cell.getElement() != null) {
			listener.handleNode(cell.getElement());
			parentBox.closeElement();
		} else {
			// Cells without an element clear run properties instead of visiting content.
			context.getRunProperties().clear();
		}
		// Only for the first grid cell, whose previous sibling is an element node: trailing
		// children of node type 9 or 10 whose names are in keepFields move, last first, to the
		// front of the cell's first paragraph, which keeps their order; the first unlisted one
		// ends the method. Captions pass -1, so their null keepFields is never read.
		if ((rowIndex == 0) && (colIndex == 0) && (box.getLayout().getPreviousSibling() instanceof ElementNode)) {
			ElementNode ownerNode = (ElementNode) box.getLayout().getPreviousSibling();
			while ((ownerNode.getLastChild() != null) && ((ownerNode.getLastChild().getNodeType() == 9) || (ownerNode.getLastChild().getNodeType() == 10))) {
				String tag = "";
				switch (ownerNode.getLastChild().getNodeType()) {
					case 9:
						tag = ((NamedShapeOption) ownerNode.getLastChild()).getName();
						break;
					case 10:
						tag = ((NamedFieldNode) ownerNode.getLastChild()).getName();
						break;
				}
				if (!keepFields.contains(tag)) {
					return;
				}
				ContainerNode node = ownerNode.getLastChild();
				node.remove();
				box.getFirstParagraph().prependChild(node);
			}
		}
	}

	/**
	 * Lays a caption out as one full-width row: with 3 columns, the caption element goes in a type
	 * 1 cell followed by two type 2 cells linked to it. Indexes of -1 select only the cell's own
	 * borders in alignCellBorders.
	 */
	private void layoutCaption(TableCaption caption) throws Exception {
		GridCell cell = new GridCell(caption.getElement());
		if (grid.getColumnCount() > 1) {
			cell.setType(1);
		}
		layoutCell(cell, -1, -1, null);
		for (int i = 1; i < grid.getColumnCount(); i++) {
			GridCell nextCell = new GridCell();
			nextCell.setType(2);
			nextCell.linkTo(cell);
			layoutCell(nextCell, -1, -1, null);
		}
		context.startRow();
		context.endRow();
	}

	private static void copyBorders(EdgeSet source, EdgeSet target) throws Exception {
		copyBorderEdge(source.getTop(), target.getTop());
		copyBorderEdge(source.getRight(), target.getRight());
		copyBorderEdge(source.getBottom(), target.getBottom());
		copyBorderEdge(source.getLeft(), target.getLeft());
	}

	/**
	 * Each property is written only when it differs, the width by approximate comparison.
	 */
	private static void copyBorderEdge(Edge source, Edge target) throws Exception {
		if (target.getLineStyle() != source.getLineStyle()) {
			target.setLineStyle(source.getLineStyle());
		}
		if (!MathUtil.approxEquals(target.getLineWidth(), source.getLineWidth())) {
			target.setLineWidth(source.getLineWidth());
		}
		if (!ColorValue.same(target.getColor(), source.getColor())) {
			target.setColor(source.getColor());
		}
	}

	private void notifyBoxListeners(FieldNode field) throws Exception {
		Iterator iterator = parentBox.getComputedStyle().iterator();
		while (iterator.hasNext()) {
			((StyleVisitor) iterator.next()).visitField(field);
		}
	}

	/**
	 * Collapsed tables merge borders from cell, row, row group, column and column group; separate
	 * tables use only the cell's own. Style visitors then run over the borders, and the background
	 * uses the declared column at this index, or an empty BoxValue when none exists.
	 */
	private void layoutBox(TableCell box, int rowIndex) throws Exception {
		if (grid.isCollapsed()) {
			alignCellBorders(box, rowIndex);
		} else {
			applyBorders(box.getBorders().getValues());
		}

		Iterator iterator = parentBox.getComputedStyle().iterator();
		while (iterator.hasNext()) {
			((StyleVisitor) iterator.next()).visit(box.getBorders());
		}

		BoxValue style = null;
		if (grid.getColumnCountInGroups() > box.indexInParent()) {
			TableColumn column = grid.getColumn(box.indexInParent());
			style = column.getBox();
		} else {
			style = new BoxValue();
		}

		BackgroundApplier.apply(parentBox.getComputedStyle(), style, box.getBorders());
	}

	/**
	 * In right-to-left tables CSS left and right go to the target's right and left; only set sides
	 * are applied.
	 */
	private void applyBorders(EdgeSet target) throws Exception {
		CellBorders source = CellBorders.fromBox(parentBox.getComputedStyle());
		if (source.getTop().isSet()) {
			source.getTop().apply(target.getTop());
		}
		if (source.getBottom().isSet()) {
			source.getBottom().apply(target.getBottom());
		}
		if (source.getLeft().isSet()) {
			source.getLeft().apply(rtl ? target.getRight() : target.getLeft());
		}
		if (source.getRight().isSet()) {
			source.getRight().apply(rtl ? target.getLeft() : target.getRight());
		}
	}

	/**
	 * Sides run top, right, bottom, left, with right and left mirrored in right-to-left tables. A
	 * negative index applies only the cell's own borders. Otherwise the first greatest of the five
	 * candidates by compareTo wins, ties going to the earlier one, and is applied only if set.
	 */
	private void alignCellBorders(TableCell box, int index) throws Exception {
		CellBorders cellBorders = CellBorders.fromBox(parentBox.getComputedStyle());
		if (index < 0) {
			cellBorders.apply(box.getBorders().getValues());
		} else {
			CellBorders rowBorders = captionBorderEdges(box.indexInParent());
			CellBorders rowGroupBorders = columnBorderEdges(box.indexInParent(), index);
			CellBorders columnBorders = rowBorderEdges(box.indexInParent(), index);
			CellBorders columnGroupBorders = cellBorderEdges(box.indexInParent(), index);
			for (int i = 0; i < cellBorders.count(); i++) {
				// the strongest of the competing sides wins
				CssBorderSide[] sides = new CssBorderSide[]{
						cellBorders.edgeAt(i),
						rowBorders.edgeAt(i),
						rowGroupBorders.edgeAt(i),
						columnBorders.edgeAt(i),
						columnGroupBorders.edgeAt(i)
				};
				CssBorderSide mainSide = sides[0];
				for (int j = 1; j < sides.length; j++) {
					if (mainSide.compareTo(sides[j]) < 0) {
						mainSide = sides[j];
					}
				}
				Edge target = null;
				switch (i) {
					case 0:
						target = box.getBorders().getValues().getTop();
						break;
					case 1:
						target = rtl ? box.getBorders().getValues().getLeft() : box.getBorders().getValues().getRight();
						break;
					case 2:
						target = box.getBorders().getValues().getBottom();
						break;
					case 3:
						target = rtl ? box.getBorders().getValues().getRight() : box.getBorders().getValues().getLeft();
						break;
				}
				if (mainSide.isSet()) {
					mainSide.apply(target);
				}
			}
		}
	}

	/**
	 * Edges from the column group of column colIndex: top only in the first row, bottom only in
	 * the last, left and right dropped where the neighbour column is in the same group. Column 0
	 * and the row's last cell have no neighbour on that side, so they keep the group edge.
	 */
	private CellBorders cellBorderEdges(int colIndex, int rowIndex) {
		CellBorders newBorders = null;
		if (grid.getColumnCountInGroups() > colIndex) {
			TableColumn cellColumn = grid.getColumn(colIndex);
			TableColumn leftColumn = (colIndex != 0) ? grid.getColumn(colIndex - 1) : null;
			TableColumn rightColumn = ((colIndex != currentRow.size() - 1) && (grid.getColumnCountInGroups() > colIndex + 1)) ? grid.getColumn(colIndex + 1) : null;
			CellBorders initialBorders = cellColumn.getGroup().getBorders();
			CssBorderSide topSide = (rowIndex == 0) ? initialBorders.getTop() : CssBorderSide.none();
			CssBorderSide rightSide = (rightColumn != null) && (cellColumn.getGroup() == rightColumn.getGroup()) ? CssBorderSide.none() : initialBorders.getRight();
			CssBorderSide bottomSide = (rowIndex == grid.getRowCount() - 1) ? initialBorders.getBottom() : CssBorderSide.none();
			CssBorderSide leftSide = (leftColumn != null) && (cellColumn.getGroup() == leftColumn.getGroup()) ? CssBorderSide.none() : initialBorders.getLeft();
			newBorders = new CellBorders(topSide, rightSide, bottomSide, leftSide);
		} else {
			newBorders = CellBorders.empty();
		}
		return newBorders;
	}

	/**
	 * Edges from the declared column: left and right always, top only in the first row, bottom
	 * only in the last.
	 */
	private CellBorders rowBorderEdges(int colIndex, int rowIndex) {
		CellBorders newBorders = null;
		if (grid.getColumnCountInGroups() > colIndex) {
			CellBorders initialBorders = grid.getColumn(colIndex).getBorders();
			CssBorderSide topSide = (rowIndex == 0) ? initialBorders.getTop() : CssBorderSide.none();
			CssBorderSide rightSide = initialBorders.getRight();
			CssBorderSide bottomSide = (rowIndex == grid.getRowCount() - 1) ? initialBorders.getBottom() : CssBorderSide.none();
			CssBorderSide leftSide = initialBorders.getLeft();
			newBorders = new CellBorders(topSide, rightSide, bottomSide, leftSide);
		} else {
			newBorders = CellBorders.empty();
		}
		return newBorders;
	}

	/**
	 * Edges from the current row: top and bottom always, left only for the first cell, right only
	 * for the last.
	 */
	private CellBorders captionBorderEdges(int colIndex) {
		CellBorders newBorders = null;
		if (currentRow != null) {
			CellBorders initialBorders = currentRow.getBorders();
			CssBorderSide topSide = initialBorders.getTop();
			CssBorderSide rightSide = (colIndex == currentRow.size() - 1) ? initialBorders.getRight() : CssBorderSide.none();
			CssBorderSide bottomSide = initialBorders.getBottom();
			CssBorderSide leftSide = (colIndex == 0) ? initialBorders.getLeft() : CssBorderSide.none();
			newBorders = new CellBorders(topSide, rightSide, bottomSide, leftSide);
		} else {
			newBorders = CellBorders.empty();
		}
		return newBorders;
	}

	/**
	 * Edges from the current row's group: top unless the previous row shares the group, bottom
	 * unless the next one does, so in a three-row group only the first row gets the top edge and
	 * only the third the bottom.
	 */
	private CellBorders columnBorderEdges(int colIndex, int rowIndex) {
		CellBorders newBorders = null;
		if ((currentRow != null) && (currentRow.getGroup() != null)) {
			CellBorders initialBorders = currentRow.getGroup().getBorders();
			CssBorderSide topSide = ((rowIndex != 0) && (grid.getRow(rowIndex - 1).getGroup() == currentRow.getGroup())) ? CssBorderSide.none() : initialBorders.getTop();
			CssBorderSide rightSide = (colIndex == currentRow.size() - 1) ? initialBorders.getRight() : CssBorderSide.none();
			CssBorderSide bottomSide = ((rowIndex != grid.getRowCount() - 1) && (grid.getRow(rowIndex + 1).getGroup() == currentRow.getGroup())) ? CssBorderSide.none() : initialBorders.getBottom();
			CssBorderSide leftSide = (colIndex == 0) ? initialBorders.getLeft() : CssBorderSide.none();
			newBorders = new CellBorders(topSide, rightSide, bottomSide, leftSide);
		} else {
			newBorders = CellBorders.empty();
		}
		return newBorders;
	}

	/**
	 * With 1 top caption, 1 bottom caption and 7 container rows, rows 1 to 5 get the table's
	 * default borders.
	 */
	private void adjustRowHeights(Table container, int topCaptions, int bottomCaptions) throws Exception {
		int startContent = topCaptions;
		int endContent = container.getRows().getCount() - bottomCaptions - 1;
		for (int i = startContent; i <= endContent; i++) {
			EdgeSet field = container.getRows().get(i).getBorders();
			grid.getDefaultBorders().apply(field);
		}
	}

	/**
	 * With fixed spacing, four page metric values go into the first row's properties through
	 * Codes.toTwips, top and bottom raised to at least 0. Otherwise the indent starts from the
	 * left metric, or the right one for bidi tables; without cell content the first cell's left
	 * padding and, for a non-zero left line style, half its width are added, so 10 + 5 + 2 / 2
	 * gives 16. It is set only when it differs from the current left indent.
	 */
	private void setContentHeight(Table container) throws Exception {
		if (container.isSpacingFixed()) {
			if (container.getFirstRow() != null) {
				Config config = container.getFirstRow().getProps();
				config.setValue(4210, Math.max(Codes.toTwips(parentBox.getPageMetrics().getTop()), 0));
				config.setValue(4270, Math.max(Codes.toTwips(parentBox.getPageMetrics().getBottom()), 0));
				config.setValue(4220, Codes.toTwips(parentBox.getPageMetrics().getLeft()));
				config.setValue(4280, Codes.toTwips(parentBox.getPageMetrics().getRight()));
			}
		} else {
			double contentHeight = (container.isBidi()) ? parentBox.getPageMetrics().getRight() : parentBox.getPageMetrics().getLeft();
			if (container.getFirstRow() != null && container.getFirstRow().getFirstCell() != null) {
				if (!container.hasCellContent()) {
					InlineBox lineState = container.getFirstRow().getFirstCell().getBorders();
					contentHeight += lineState.getLeftPadding();
					if ((lineState.getValues().getLeft() != null) && (lineState.getValues().getLeft().getLineStyle() != 0)) {
						contentHeight += lineState.getValues().getLeft().getLineWidth() / 2.0;
					}
				}
			}
			if (!MathUtil.approxEquals(container.getLeftIndent(), contentHeight)) {
				container.setRowIndent(contentHeight);
			}
		}
	}
}
