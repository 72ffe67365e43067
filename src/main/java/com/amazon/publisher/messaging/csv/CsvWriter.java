package com.amazon.publisher.messaging.csv;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the rows of a CSV report and writes them as UTF-8, one line per row. A cell holding a
 * comma, a quote or a line break is quoted, with its quotes doubled.
 */
public class CsvWriter {
	private final List<CsvRow> rows = new ArrayList<CsvRow>();

	public void addRow(CsvRow row) {
		rows.add(row);
	}

	public void insertRow(int index, CsvRow row) {
		// Throws IndexOutOfBoundsException unless 0 <= index <= row count.
		rows.add(index, row);
	}

	public void addBlankLine() {
		rows.add(new CsvRow());
	}

	public List<CsvRow> getRows() {
		return rows;
	}

	public void write(String path) throws IOException {
		// Creates the file or truncates an existing one; no byte order mark is written.
		try (Writer out = new OutputStreamWriter(Files.newOutputStream(new File(path).toPath()), StandardCharsets.UTF_8)) {
			for (CsvRow row : rows) {
				StringBuilder line = new StringBuilder();
				List<String> cells = row.getCells();
				for (int i = 0; i < cells.size(); i++) {
					if (i > 0) {
						line.append(',');
					}
					line.append(quote(cells.get(i)));
				}
				out.write(line.toString());
				// Every row, the last and blank ones included, ends with CRLF.
				out.write("\r\n");
			}
		}
	}

	private static String quote(String cell) {
		if (cell.indexOf(',') < 0 && cell.indexOf('"') < 0 && cell.indexOf('\n') < 0 && cell.indexOf('\r') < 0) {
			return cell;
		}
		// Example: a"b becomes "a""b".
		return '"' + cell.replace("\"", "\"\"") + '"';
	}
}
