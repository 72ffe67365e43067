/*
 * Builds a grid of rows and cells from an HTML table tree, walking it depth-first while the layout
 * box tracks each element's computed style. Start tags add rows, cells, captions, row groups and
 * columns; end tags close groups and keep the widest row in columnCount. Afterwards row spans push
 * continuation cells into the rows below, and every row is padded with empty cells to columnCount.
 */
package com.calnodor.layout;

import app.stream.ListUtil;
import app.stream.MathUtil;
import app.stream.RegexMatcher;
import app.stream.StringUtil;
import app.stream.TagIndex;
import java.util.ArrayList;

class TableGrid {
	private ArrayList rows;
	private ArrayList captions;
	private TableRowGroup currentRowGroup;
	private TableColumnGroup currentColumnGroup;
	private ArrayList columns;
	private ElementLayout box;
	private int columnCount;
	private boolean hasSeenRow;
	private boolean hasRowSpan;
	private boolean collapsedBorders;
	private CellBorders defaultBorders;

	/**
	 * The tag order gives the case numbers in the handlers: 0 is table, 1 tr, 2 and 3 th and td,
	 * through 9 for col.
	 */
	private static final TagIndex TABLE_TAGS = new TagIndex("table", "tr", "th",
			"td", "caption", "thead", "tbody", "tfoot", "colgroup", "col");

	private TableGrid(ElementLayout box) {
		this.box = box;
		this.rows = new ArrayList();
		this.captions = new ArrayList();
		this.columns = new ArrayList();
		var properties = box.getComputedStyle();
		this.defaultBorders = CellBorders.fromBox(properties);
		var prop = properties.getProperty("border-collapse");
		// Every cell later resolves its borders in collapsed or separate mode from this one flag.
		this.collapsedBorders = ((prop != null) && prop.getValue().matches(CssKeyword.COLLAPSE));
	}

	static TableGrid create(Element3 container, ElementLayout box) {
		var table = new TableGrid(box);
		table.buildTable(container);
		return table;
	}

	TableCaption getCaption(int caption) {
		return (TableCaption) captions.get(caption);
	}

	TableColumn getColumn(int column) {
		return (TableColumn) columns.get(column);
	}

	/**
	 * spanRows must run before fillRows because it can insert cells and raise columnCount.
	 */
	private void buildTable(Element3 container) {
		visitNode(container);
		if (hasRowSpan) {
			spanRows();
		}
		fillRows();
	}

	/**
	 * Children are visited only when the display mode is 0 and the start tag was consumed;
	 * closeElement runs either way, keeping the box's element stack balanced.
	 */
	private void visitNode(Element3 child) {
		box.openElement(child);
		if (box.getDisplayMode() == 0) {
			if (handleStartTag(child)) {
				for (HtmlNode childNode : child.childNodes()) {
					if (childNode instanceof Element3) {
						visitNode((Element3) childNode);
					}
				}
				handleEndTag(child);
			}
		}
		box.closeElement();
	}

	private boolean handleStartTag(Element3 child) {
		boolean consume = true;
		switch (TABLE_TAGS.index(child.tagName())) {
			// Only the first table element is consumed, so a later table, such as a nested one, is
			// not descended into.
			case 0:
				if (!hasSeenRow) {
					hasSeenRow = true;
				} else {
					consume = false;
				}
				break;
			case 1:
				ListUtil.add(rows, new GridRow(child, box.getComputedStyle(), currentRowGroup));
				break;
			case 2:
			case 3:
				String style = child.attributes().attr("style", "");
				var matcher = new RegexMatcher("width:0pt; height:\\d+(\\.\\d+)?pt; border:none");
				// Textless cells whose style matches this zero-width borderless pattern are
				// dropped, as is any cell before the first row; break still returns true, so their
				// children are visited.
				if (StringUtil.isEqual(child.textContent(), "") && matcher.matches(style) || rows.size() == 0) {
					break;
				}
				int colSpan = child.attributes().getIntAttr("colspan", 1);
				int rowSpan = child.attributes().getIntAttr("rowspan", 1);
				GridCell parentCell = new GridCell(child);
				parentCell.setRowSpan(rowSpan);
				if (!addCell(parentCell)) {
					break;
				}
				if (rowSpan > 1) {
					this.hasRowSpan = true;
				}
				// A colspan of n makes the cell type 1 and appends n - 1 linked type 2 cells with
				// the same row span, so colspan 3 adds three entries unless the row reaches 63
				// first.
				if (colSpan > 1) {
					parentCell.setType(1);
					while (--colSpan > 0) {
						GridCell refCell = new GridCell();
						refCell.setType(2);
						refCell.linkTo(parentCell);
						refCell.setRowSpan(rowSpan);
						if (!addCell(refCell)) {
							break;
						}
					}
				}
				// Only single-row cells raise the row height, and only to a defined height larger
				// than the current one.
				if (rowSpan == 1) {
					StyleProperty sizeStyle = box.getComputedStyle().getProperty("height");
					if (sizeStyle != null) {
						double value = LengthResolver.toPixels(sizeStyle.getValue());
						if (!MathUtil.isUndefined(value) && value > lastRow().getHeight()) {
							lastRow().setHeight(value);
						}
					}
				}
				break;
			case 4:
				TableCaption caption = new TableCaption(child, box.getComputedStyle());
				ListUtil.add(captions, caption);
				consume = false;
				break;
			case 5:
			case 6:
			case 7:
				currentRowGroup = new TableRowGroup(child, box.getComputedStyle());
				break;
			case 8:
				currentColumnGroup = new TableColumnGroup(box.getComputedStyle());
				break;
			case 9:
				if (currentColumnGroup == null) {
					currentColumnGroup = new TableColumnGroup();
				}
				// A col outside any colgroup gets a new group that stays current until a colgroup
				// end tag; columns stop at 63.
				int span = child.attributes().getIntAttr("span", 1);
				for (int i = 0; i < span && columns.size() < 63; i++) {
					TableColumn column = new TableColumn(box.getComputedStyle(), currentColumnGroup);
					ListUtil.add(columns, column);
				}
				consume = false;
				break;
			default:
				consume = false;
				break;
		}
		return consume;
	}

	private void handleEndTag(Element3 child) {
		switch (TABLE_TAGS.index(child.tagName())) {
			case 1:
				// Linked span cells count, so a colspan 2 cell plus one other cell gives 3.
				columnCount = Math.max(columnCount, lastRow().size());
				break;
			case 5:
			case 6:
			case 7:
				currentRowGroup = null;
				break;
			case 8:
				currentColumnGroup = null;
				break;
		}
	}

	private boolean addCell(GridCell cell) {
		if (lastRow().size() >= 63) {
			return false;
		}
		ListUtil.add(lastRow(), cell);
		return true;
	}

	/**
	 * Example: inserting X at 1 into [A, B, C], all mode 0, appends a slot, moves C then B right
	 * and gives [A, X, B, C].
	 */
	private void insertCell(int rowIndex, int colIndex, GridCell cell) {
		var row = getRow(rowIndex);
		ListUtil.add(row, null);
		int i = row.size() - 1;
		int j = i - 1;
		// Cells are shifted right one at a time from the end to make room at colIndex, skipping
		// over cells that continue a row span (vertical merge mode not 0).
		while (j >= colIndex) {
			while (row.cellAt(j).getMode() != 0) {
				j--;
			}
			row.setCellAt(i, row.cellAt(j));
			i = j;
			j = i - 1;
		}
		row.setCellAt(colIndex, cell);
	}

	/**
	 * Appends count empty cells to the row at index colIndex; spanRows passes a row index.
	 */
	private void padRow(int colIndex, int count) {
		for (int i = 0; i < count; i++) {
			GridRow dstRow = getRow(colIndex);
			GridCell padCell = new GridCell();
			ListUtil.add(dstRow, padCell);
		}
	}

	private void fillRows() {
		for (int i = 0; i < rows.size(); i++) {
			var row = getRow(i);
			while (row.size() < columnCount) {
				GridRow dstRow = getRow(i);
				GridCell padCell = new GridCell();
				ListUtil.add(dstRow, padCell);
			}
		}
	}

	/**
	 * Works column by column so cells inserted for one column shift later columns before they are
	 * visited. A span is clamped to the rows left: rowspan 3 on the second of three rows gives
	 * delta 2. The spanning cell gets mode 1; each row below gets a mode 2 cell at that column
	 * recording the owner, its type and master, after padding a short row or inserting an empty
	 * cell before a non-mode-2 one.
	 */
	private void spanRows() {
		for (int colIndex = 0; colIndex < getColumnCount(); colIndex++) {
			for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
				var row = getRow(rowIndex);
				if (row.size() > colIndex) {
					GridCell cell = row.cellAt(colIndex);
					int delta = Math.min(cell.getRowSpan(), rows.size() - rowIndex);
					if (delta > 1) {
						cell.setMode(1);
						for (int j = 1; j < delta; j++) {
							int nextRow = rowIndex + j;
							if (colIndex + 1 > getRow(nextRow).size()) {
								padRow(nextRow, (colIndex - getRow(nextRow).size()) + 1);
							} else if (getRow(nextRow).cellAt(colIndex).getMode() != 2) {
								insertCell(nextRow, colIndex, new GridCell());
							}
							columnCount = Math.max(columnCount, getRow(nextRow).size());
							var refCell = getRow(nextRow).cellAt(colIndex);
							refCell.setMode(2);
							refCell.setOwner(cell);
							refCell.setType(cell.getType());
							refCell.linkTo(cell.getMaster());
						}
					}
				}
			}
		}
	}

	public GridRow getRow(int rowNo) {
		return (GridRow) rows.get(rowNo);
	}

	public int getRowCount() {
		return rows.size();
	}

	int getCaptionCount() {
		return captions.size();
	}

	int getColumnCount() {
		return columnCount;
	}

	int getColumnCountInGroups() {
		return columns.size();
	}

	CellBorders getDefaultBorders() {
		return defaultBorders;
	}

	boolean isCollapsed() {
		return collapsedBorders;
	}

	/**
	 * Throws when no row exists; cell handling checks rows.size() first.
	 */
	private GridRow lastRow() {
		return (GridRow) rows.get(rows.size() - 1);
	}
}
