/*
 * Writes stage message files and a status file as JSON into a temporary folder, runs
 * CsvReportWriter.writeCsv on the status file and checks the lines of the resulting CSV. The
 * status file's messageIonFilePaths maps stage keys to the message files. write returns each path
 * with forward slashes so that it can be pasted into a JSON string. report always writes
 * status.json and reads report.csv back as UTF-8 lines.
 */
package com.amazon.publisher.messaging.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvReportWriterTest {

    @TempDir
    Path dir;

    private String write(String name, String text) throws Exception {
        Path file = dir.resolve(name);
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        // Backslashes in Windows paths would be escape characters inside the JSON strings built
        // from this path, so they are turned into forward slashes.
        return file.toString().replace("\\", "/");
    }

    private List<String> report(String status) throws Exception {
        String csv = dir.resolve("report.csv").toString();
        new CsvReportWriter().writeCsv(write("status.json", status), csv);
        return Files.readAllLines(dir.resolve("report.csv"), StandardCharsets.UTF_8);
    }

    @Test
    void writesMobiToolMessagesThenEtErrorsFromTheStatusFile() throws Exception {
        String mobi = write("kg.ion", "{\"messages\":["
                + "{\"severity\":\"WARNING\",\"code\":\"W1\",\"text\":\"Cover too small\",\"fix\":\"Use a larger cover\"},"
                + "{\"severity\":\"INFO\",\"code\":\"I1\",\"text\":\"Build started\"},"
                + "{\"severity\":\"ERROR\",\"code\":\"E1\",\"text\":\"Bad, broken \\\"OPF\\\"\",\"file\":\"book.opf\",\"line\":7}]}");
        String epub = write("epub.ion", "{\"messages\":["
                + "{\"severity\":\"ERROR\",\"code\":\"E2\",\"text\":\"Internal failure\"},"
                + "{\"severity\":\"ERROR\",\"code\":\"E3\",\"text\":\"Nested table\",\"fix\":\"Flatten the table\",\"file\":\"c1.html\"}]}");
        // The CY stage is given only blanks, and the eight expected lines hold nothing from it.
        List<String> lines = report("{\"messageIonFilePaths\":{\"CM\":\"" + mobi + "\",\"PEPUB\":\"" + epub
                + "\",\"CY\":\"  \"}}");

        assertEquals(8, lines.size(), lines.toString());
        assertEquals("Type,Description,Source File,Line Number,Recommended Fix", lines.get(3));
        // Errors come first, then the held-back warnings; INFO is left out.
        assertEquals("Blocking,\"Bad, broken \"\"OPF\"\"\",book.opf,7", lines.get(4));
        assertEquals("Kindlegen Warning,Cover too small,,", lines.get(5));
        // The error without a fix is not an ET error: one generic row heads the ET section.
        assertEquals("ET Error,The book has errors that keep Enhanced Typesetting from being enabled.,,,"
                + "\"Check the book's source files and convert it again; if the error stays, contact support.\"", lines.get(6));
        // E3 has a fix, so it gets its own ET row with its file, an empty line number and the fix.
        assertEquals("ET Error,Nested table,c1.html,,Flatten the table", lines.get(7));
    }

    @Test
    void reportsSuccessWhenNoStageHasMessages() throws Exception {
        String empty = write("empty.ion", "{\"messages\":[]}");
        List<String> lines = report("{\"messageIonFilePaths\":{\"CY\":\"" + empty + "\"}}");

        // With no messages, the report's six lines end in a blank line and then the success text.
        assertEquals(6, lines.size(), lines.toString());
        assertEquals("", lines.get(4));
        assertEquals("No errors were found.", lines.get(5));
    }
}
