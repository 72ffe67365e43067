/*
 * A view over a row that the renderer visits as a group, holding one ColumnView for each of the
 * row's columns, each built with the row's origin and its index.
 */
package com.calnodor.layout;

import java.util.ArrayList;

class CellGroup extends LayoutView {

	/**
	 * MIN_VALUE marks the index as not yet computed; getIndex fills it in on the first call and
	 * reuses it afterwards.
	 */
	private int cachedIndex = Integer.MIN_VALUE;

	CellGroup(Part row) {
		super(row);
	}

	@Override
	void accept(Renderer visitor) throws Exception {
		ColumnPart row = (ColumnPart)element;

		visitor.visitGroup(this);
		ArrayList<ColumnPart> cells = (ArrayList<ColumnPart>)row.getColumns();
		for (ColumnPart item : cells) {
			ColumnView cell = new ColumnView (item, this.element.getOrigin(), getIndex());
			cell.accept(visitor);
		}

		visitor.endGroup(this);
	}

	int getIndex() throws Exception {
		if (cachedIndex == Integer.MIN_VALUE)
			cachedIndex = ColumnPart.indexOf((ColumnPart)element);
		return cachedIndex;
	}

}
