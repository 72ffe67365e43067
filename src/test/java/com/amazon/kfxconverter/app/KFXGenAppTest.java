/*
 * Tests the converter program end to end by launching it in a separate JVM with output and temp
 * folders under a temp directory, then reading the conversionMetrics object from the metrics file
 * it writes. Inputs are made by hand: a one-chapter EPUB, a Palm database that may carry that EPUB
 * in a source record, an HTML page, a plain text file, a bare Word archive and a pair of files for
 * the location-only mode. Each test checks the per-stage status map and the files left in the
 * output and temp folders.
 */
package com.amazon.kfxconverter.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs KFXGenApp as its own program (it ends with System.exit) on hand-made books.
 */
class KFXGenAppTest {

    @TempDir
    Path dir;

    @Test
    void convertsAnEpubIntoOutputsMetricsAndLog() throws Exception {
        File epub = dir.resolve("book.epub").toFile();
        writeEpub(epub);
        JSONObject metrics = convert(epub, "-reflow");

        assertEquals("SUCCESS", metrics.getJSONObject("processStatus").getString("PEPUB"));
        assertEquals("SUCCESS", metrics.getJSONObject("processStatus").getString("CY"));
        assertTrue(new File(metrics.getString("pathToKdf"), "book.kdf").isFile());
        assertTrue(new File(metrics.getString("pathToMasterMobi")).isFile());
        assertEquals("2", metrics.getJSONObject("ET").getString("SC"));
        String log = FileUtils.readFileToString(dir.resolve("out/book-ConversionLog.csv").toFile(), StandardCharsets.UTF_8);
        assertTrue(log.contains("Stand-in MOBI generator"), log);
        // Without -saveTemps the test expects the temp folder to be gone once the program ends.
        assertFalse(dir.resolve("tmp").toFile().exists());
    }

    @Test
    void convertsAMobiThroughItsEmbeddedSourceArchive() throws Exception {
        File mobi = dir.resolve("book.mobi").toFile();
        writeMobi(mobi, true);
        // -saveTemps keeps the temp folder, which is what lets the test open the cleaned EPUB that
        // the PEPUB stage left under tmp/PEPUB/output.
        JSONObject metrics = convert(mobi, "-saveTemps");

        assertEquals("SUCCESS", metrics.getJSONObject("processStatus").getString("SS"));
        assertEquals("SUCCESS", metrics.getJSONObject("processStatus").getString("PEPUB"));
        try (ZipFile cleaned = new ZipFile(dir.resolve("tmp/PEPUB/output/book.epub").toFile())) {
            String page = new String(cleaned.getInputStream(cleaned.getEntry("OEBPS/ch1.xhtml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(page.contains("Hello world."), page);
        }
    }

    @Test
    void failsTheStripStageOfAMobiWithoutSourceArchive() throws Exception {
        File mobi = dir.resolve("book.mobi").toFile();
        writeMobi(mobi, false);
        JSONObject metrics = convert(mobi);

        // With no SRCS record the strip stage fails with a message starting "No source archive",
        // and PEPUB, which follows it, is marked NOT_RUN rather than FAILED.
        assertEquals("FAILED", metrics.getJSONObject("processStatus").getString("SS"));
        assertTrue(metrics.getJSONObject("failures").getJSONArray("SS").getString(0).startsWith("No source archive"));
        assertEquals("NOT_RUN", metrics.getJSONObject("processStatus").getString("PEPUB"));
    }

    @Test
    void mobiOnlyLeavesTheMasterMobiInTheOutputFolder() throws Exception {
        File prc = dir.resolve("book.prc").toFile();
        writeMobi(prc, true);
        JSONObject metrics = convert(prc, "-mobiOnly");

        // The master Mobi keeps the input's name and extension, so a .prc input gives
        // out/book.prc; the expected path is made canonical to match the path stored in the
        // metrics.
        assertEquals(dir.resolve("out/book.prc").toFile().getCanonicalPath(), metrics.getString("pathToMasterMobi"));
        assertTrue(dir.resolve("out/book.prc").toFile().isFile());
    }

    /** A PDB of three records, the second one the SRCS record of an EPUB when withSource is set. */
    private void writeMobi(File mobi, boolean withSource) throws Exception {
        File epub = dir.resolve("source.epub").toFile();
        writeEpub(epub);
        // Record 0 is 64 zero bytes; record 1 is either a 16-byte SRCS header ("SRCS" and 12 NULs)
        // or four bytes of text; record 2 is four zero bytes.
        byte[][] records = {new byte[64], withSource ? ("SRCS" + "\0".repeat(12)).getBytes(StandardCharsets.US_ASCII)
                : "text".getBytes(StandardCharsets.US_ASCII), new byte[4]};
        if (withSource) {
            // The SRCS record grows to hold the whole EPUB after its 16-byte header.
            records[1] = Arrays.copyOf(records[1], 16 + (int) epub.length());
            System.arraycopy(FileUtils.readFileToByteArray(epub), 0, records[1], 16, (int) epub.length());
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(mobi))) {
            // The 60 zero bytes, the "BOOKMOBI" type and creator, and 8 more zero bytes put the
            // record count at offset 76, as in a Palm database header.
            out.write(new byte[60]);
            out.writeBytes("BOOKMOBI");
            out.write(new byte[8]);
            out.writeShort(records.length);
            // Record entries start at 78, so the first record begins right after the three 8-byte
            // entries, at 102, with no padding; each entry writes the record index as its second
            // int.
            int offset = 78 + 8 * records.length;
            for (int i = 0; i < records.length; i++) {
                out.writeInt(offset);
                out.writeInt(i);
                offset += records[i].length;
            }
            for (byte[] record : records) {
                out.write(record);
            }
        }
    }

    private static void writeEpub(File epub) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            put(zip, "mimetype", "application/epub+zip");
            // The container file points to OEBPS/content.opf, whose spine lists the single chapter
            // ch1.xhtml that the Mobi test later looks for.
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                    + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                    + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<dc:identifier id=\"id\">t1</dc:identifier><dc:title>T</dc:title><dc:language>en</dc:language></metadata>"
                    + "<manifest><item id=\"c1\" href=\"ch1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/></spine></package>");
            put(zip, "OEBPS/ch1.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                    + "<head><title>One</title></head><body><p>Hello world.</p></body></html>");
        }
    }

    @Test
    void convertsAnHtmlFile() throws Exception {
        File html = dir.resolve("page.html").toFile();
        FileUtils.writeStringToFile(html, "<html><head><title>T</title></head><body><p>Some text.</p></body></html>",
                StandardCharsets.UTF_8);
        JSONObject metrics = convert(html, "-reflow");

        assertEquals("SUCCESS", metrics.getJSONObject("processStatus").getString("PEPUB"));
        assertEquals("SUCCESS", metrics.getString("kdfConversionStatus"));
        assertEquals("HTML", metrics.getJSONObject("fileMetrics").getString("inputFileType"));
        assertTrue(dir.resolve("out/page-ConversionLog.csv").toFile().isFile());
    }

    @Test
    void reportsAnUnknownInputType() throws Exception {
        File text = dir.resolve("notes.txt").toFile();
        FileUtils.writeStringToFile(text, "plain text", StandardCharsets.UTF_8);
        // A .txt input reaches no stage at all: the only record is the INPUT_TYPE_CANNOT_CONVERT
        // error, and processStatus stays empty.
        JSONObject metrics = convert(text);

        assertEquals("[\"INPUT_TYPE_CANNOT_CONVERT\"]", metrics.getJSONArray("kprErrors").toString());
        assertTrue(metrics.getJSONObject("processStatus").isEmpty());
    }

    @Test
    void recordsTheRefusedWordConversionAsFailed() throws Exception {
        File docx = dir.resolve("letter.docx").toFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(docx))) {
            // A zip holding only word/document.xml under a .docx name reaches the Word conversion
            // stage, which fails and takes the Mobi conversion status with it, leaving one error
            // metric.
            put(zip, "word/document.xml", "<w:document/>");
        }
        JSONObject metrics = convert(docx);

        assertEquals("FAILED", metrics.getJSONObject("processStatus").getString("WC"));
        assertEquals("FAILED", metrics.getString("mobiConversionStatus"));
        assertEquals(1, metrics.getJSONObject("wordConversionMetrics").getJSONObject("ErrorMetrics").length());
    }

    @Test
    void locationOnlyModeMakesOnlyTheLocationMetrics() throws Exception {
        File book = dir.resolve("book.kdf").toFile();
        File mobi = dir.resolve("book.mobi").toFile();
        FileUtils.writeStringToFile(book, "yj", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(mobi, "x".repeat(400), StandardCharsets.UTF_8);
        // Location-only mode gets just the source book and Mobi paths and no -input; a single
        // stage runs, its latency is recorded under CPL, and no file metrics are written.
        JSONObject metrics = run("-locationOnly", "-locationSource", book.getPath(), "-locationMobi", mobi.getPath());

        assertEquals(1, metrics.getJSONObject("processStatus").length());
        assertTrue(metrics.getJSONObject("latencies").has("CPL"));
        assertFalse(metrics.has("fileMetrics"));
    }

    /**
     * Puts -input and the file before any extra options.
     */
    private JSONObject convert(File input, String... options) throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList("-input", input.getPath()));
        args.addAll(Arrays.asList(options));
        return run(args.toArray(new String[0]));
    }

    /** Runs the program and returns the conversionMetrics of its metrics file. */
    private JSONObject run(String... options) throws Exception {
        // The child JVM uses the same java binary and class path as the test, and always gets the
        // output and temp folders before the test's own options.
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                KFXGenApp.class.getName(), "-output", dir.resolve("out").toString(), "-temp", dir.resolve("tmp").toString()));
        command.addAll(Arrays.asList(options));
        // The child's combined output goes to run.log in the temp directory, which is where to
        // look when a run fails.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(dir.resolve("run.log").toFile());
        // The environment points the program at the html cleaner launcher under stubs/bin,
        // resolved from the working directory, and gives that cleaner the test class path.
        builder.environment().put("yjhtmlcleaner_path", new File("stubs/bin/htmlcleanerapp").getAbsolutePath());
        builder.environment().put("HTMLCLEANER_CLASSPATH", System.getProperty("java.class.path"));
        // Every run must exit with 0, even one whose stages fail, so failures are read from the
        // metrics and not from the exit code.
        assertEquals(0, builder.start().waitFor());
        File metrics = dir.resolve("out/conv_metrics/conv_metrics.json").toFile();
        return new JSONObject(FileUtils.readFileToString(metrics, StandardCharsets.UTF_8)).getJSONObject("conversionMetrics");
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
