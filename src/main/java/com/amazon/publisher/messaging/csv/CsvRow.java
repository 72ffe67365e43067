package com.amazon.publisher.messaging.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a CSV report: its cells in order.
 */
public class CsvRow {
	private final List<String> cells = new ArrayList<String>();

	public void add(String cell) {
		// Null is stored as "", so the writer never meets a null cell.
		cells.add(cell == null ? "" : cell);
	}

	public void addEmpty() {
		cells.add("");
	}

	List<String> getCells() {
		return cells;
	}
}
