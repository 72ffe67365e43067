/*
 * Runs EpubProcessorApp as a separate JVM on small EPUBs written into a temporary folder, then
 * checks its exit code, its combined output, the cleaned EPUB and the JSON report it leaves in the
 * output folder. Each test builds a zip with addPackageFiles and add, then calls run with the
 * input path, the output folder and a temporary folder, plus any flags. run sets
 * yjhtmlcleaner_path to stubs/bin/htmlcleanerapp and hands this run's class path both to the JVM
 * and through HTMLCLEANER_CLASSPATH, so the cleaner the program starts can load the same classes.
 * The last test builds EpubProcessor directly to check its refusal without starting a process.
 */
package com.amazon.html.cleaner.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EpubProcessorApp cleans an EPUB through the HTML cleaner program ($yjhtmlcleaner_path, here the
 * stand-in of stubs/bin) into a new EPUB and its JSON report.
 */
class EpubProcessorAppTest {

    /**
     * JUnit gives each test a fresh folder, so the fixed names book.epub, out and tmp never
     * collide.
     */
    @TempDir
    Path dir;

    /** The class path of this test run, also when a launcher loads the classes itself. */
    static String classPath() {
        // java.class.path alone can miss classes a launcher loads through its own loader, so the
        // URLs of a URLClassLoader context loader are appended to it.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Only a URLClassLoader exposes its URLs this way; any other loader adds nothing.
        if (loader instanceof java.net.URLClassLoader) {
            for (java.net.URL url : ((java.net.URLClassLoader) loader).getURLs()) {
                cp.append(File.pathSeparator).append(url.getPath());
            }
        }
        return cp.toString();
    }

    /** The mimetype and the container that names OPS/book.opf. */
    private static void addPackageFiles(ZipOutputStream zip) throws Exception {
            // mimetype is written first, and the cleaned-EPUB test checks that the output archive
            // also starts with it.
            add(zip, "mimetype", "application/epub+zip");
            // The container names OPS/book.opf, so every test must add its package under exactly
            // that name.
            add(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                    + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OPS/book.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
    }

    private static void add(ZipOutputStream zip, String name, String text) throws Exception {
        // Each entry is written as UTF-8 text and closed before the next one starts.
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    void cleansEpubIntoNewEpubAndReport() throws Exception {
        Path epub = dir.resolve("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub.toFile()))) {
            addPackageFiles(zip);
            // Unlike the packages of the NCX, outside-entry and plus-sign tests, this one carries
            // a generator meta, and the report's isKCCreatedEpub flag is asserted true.
            add(zip, "OPS/book.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                    + "<metadata><meta name=\"generator\" content=\"Kindle Create\"/></metadata>"
                    + "<manifest><item id=\"c\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c\"/></spine></package>");
            // The first p is never closed and br has no end tag, so the cleaner must close them.
            add(zip, "OPS/c1.xhtml", "<html><body><p>One<br>Two<p>Three</body></html>");
        }
        Path out = dir.resolve("out");
        Path tmp = dir.resolve("tmp");
        // Exit code 0 is required; the log is kept to show in any failing assertion.
        String log = run(0, epub.toString(), out.toString(), tmp.toString());

        JSONObject report = new JSONObject(new String(Files.readAllBytes(out.resolve("epubProcessorOutput.json")),
                StandardCharsets.UTF_8));
        assertTrue(report.getBoolean("isKCCreatedEpub"), log);
        try (ZipFile cleaned = new ZipFile(out.resolve("book.epub").toFile())) {
            // The first entry of the cleaned archive must still be mimetype.
            assertEquals("mimetype", cleaned.entries().nextElement().getName());
            assertTrue(cleaned.getEntry("OPS/c1.xhtml") != null, log + java.util.Collections.list(cleaned.entries()));
            String page = new String(cleaned.getInputStream(cleaned.getEntry("OPS/c1.xhtml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            // The br now carries amzn-src-id 2 and is self-closed, and Three sits in a p of its
            // own with id 3 and an added end tag.
            assertTrue(page.contains("<br amzn-src-id=\"2\" />Two</p><p amzn-src-id=\"3\">Three</p>"), page);
        }
        // The processing log is written to the temporary folder, not the output folder.
        assertTrue(Files.exists(tmp.resolve("epubProcessorLog.json")), log);
    }

    /** Runs the program with the stand-in cleaner, checks its exit code and returns its output. */
    private static String run(int exitCode, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        // The java launcher of the JVM running the test, so the child runs on the same Java.
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(EpubProcessorApp.class.getName());
        cmd.addAll(List.of(args));
        // Standard error is merged into standard output, so the single read below collects both.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        // Resolved against the working directory, so the tests must run from the folder that holds
        // stubs/bin.
        pb.environment().put("yjhtmlcleaner_path", Paths.get("stubs/bin/htmlcleanerapp").toAbsolutePath().toString());
        // merge keeps an HTMLCLEANER_CLASSPATH already in the environment and appends this run's
        // class path after it; with none set, the class path is used alone.
        pb.environment().merge("HTMLCLEANER_CLASSPATH", classPath(), (given, own) -> given + File.pathSeparator + own);
        Process p = pb.start();
        // All output is read before waitFor, so the child never stalls on a full pipe while the
        // test waits for it.
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The log is the failure message, so a wrong exit code shows what the program printed.
        assertEquals(exitCode, p.waitFor(), log);
        return log;
    }

    @Test
    void cleansNcxAndSvgKeepingTheirNamesAndDropsBrokenNcxEntries() throws Exception {
        Path epub = dir.resolve("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub.toFile()))) {
            addPackageFiles(zip);
            // Version 2.0, with a spine toc naming the NCX item.
            add(zip, "OPS/book.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata/><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c\"/></spine></package>");
            // Entry a points into c1.xhtml; entry b points to gone.xhtml, which the archive
            // doesn't contain.
            add(zip, "OPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                    + "<navPoint id=\"a\" playOrder=\"1\"><content src=\"c1.xhtml#top\"/></navPoint>"
                    + "<navPoint id=\"b\" playOrder=\"2\"><content src=\"gone.xhtml\"/></navPoint></navMap></ncx>");
            // An XHTML page whose svg holds the mixed-case names viewBox and linearGradient.
            add(zip, "OPS/c1.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                    + "<body><p id=\"top\">One</p><svg viewBox=\"0 0 9 9\"><linearGradient id=\"g\"/></svg></body></html>");
        }
        // --removeBrokenNCXEntries asks for NCX entries whose target is missing to be dropped.
        String log = run(0, epub.toString(), dir.resolve("out").toString(), dir.resolve("tmp").toString(),
                "--removeBrokenNCXEntries");

        try (ZipFile cleaned = new ZipFile(dir.resolve("out/book.epub").toFile())) {
            String ncx = new String(cleaned.getInputStream(cleaned.getEntry("OPS/toc.ncx")).readAllBytes(),
                    StandardCharsets.UTF_8);
            // The navMap and the first entry stay, and nothing naming gone.xhtml is left.
            assertTrue(ncx.contains("<navMap") && ncx.contains("playOrder=\"1\"") && !ncx.contains("gone.xhtml"), log + ncx);
            String page = new String(cleaned.getInputStream(cleaned.getEntry("OPS/c1.xhtml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            // The mixed-case names come back unchanged.
            assertTrue(page.contains("<svg viewBox=") && page.contains("<linearGradient id=\"g\""), page);
            // The cleaned page holds no comment markup.
            assertFalse(page.contains("<!--"), page);
        }
    }

    @Test
    void entryNamedOutsideTheExtractionFolderIsNotWrittenAndFailsTheBook() throws Exception {
        Path epub = dir.resolve("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub.toFile()))) {
            addPackageFiles(zip);
            add(zip, "OPS/book.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                    + "<metadata/><manifest><item id=\"c\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c\"/></spine></package>");
            add(zip, "OPS/c1.xhtml", "<html><body><p>One</p></body></html>");
            // The name ../outside.txt climbs out of the folder the archive is extracted into.
            add(zip, "../outside.txt", "outside");
        }
        // Exit code 1: the bad entry fails the whole book.
        String log = run(1, epub.toString(), dir.resolve("out").toString(), dir.resolve("tmp").toString());
        // No outside.txt may appear in tmp, and the log must name the parsing failure code.
        assertFalse(Files.exists(dir.resolve("tmp/outside.txt")), log);
        assertTrue(log.contains("EPUB_PROCESSOR_PARSING_FAILED"), log);
    }

    @Test
    void packageWithADoctypeNamingAnOutsideDtdIsRead() throws Exception {
        Path epub = dir.resolve("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub.toFile()))) {
            addPackageFiles(zip);
            // The DOCTYPE names oebpkg12.dtd, which the archive doesn't contain, so the package
            // must be read without that file.
            add(zip, "OPS/book.opf", "<?xml version=\"1.0\"?><!DOCTYPE package PUBLIC \"+//ISBN 0-9673008-1-9//DTD OEB 1.2 "
                    + "Package//EN\" \"oebpkg12.dtd\"><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                    + "<metadata><meta name=\"generator\" content=\"Kindle Create\"/></metadata>"
                    + "<manifest><item id=\"c\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c\"/></spine></package>");
            add(zip, "OPS/c1.xhtml", "<html><body><p>One</p></body></html>");
        }
        String log = run(0, epub.toString(), dir.resolve("out").toString(), dir.resolve("tmp").toString());
        JSONObject report = new JSONObject(new String(Files.readAllBytes(dir.resolve("out/epubProcessorOutput.json")),
                StandardCharsets.UTF_8));
        // The generator meta is still read after the DOCTYPE.
        assertTrue(report.getBoolean("isKCCreatedEpub"), log);
    }

    @Test
    void manifestItemWithAPlusSignInItsNameIsFound() throws Exception {
        Path epub = dir.resolve("book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub.toFile()))) {
            addPackageFiles(zip);
            // The href holds a plus sign, which must stay a plus rather than be read as a space.
            add(zip, "OPS/book.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                    + "<metadata/><manifest><item id=\"c\" href=\"one+two.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine><itemref idref=\"c\"/></spine></package>");
            add(zip, "OPS/one+two.xhtml", "<html><body><p>One</p></body></html>");
        }
        String log = run(0, epub.toString(), dir.resolve("out").toString(), dir.resolve("tmp").toString());
        try (ZipFile cleaned = new ZipFile(dir.resolve("out/book.epub").toFile())) {
            assertTrue(cleaned.getEntry("OPS/one+two.xhtml") != null, log);
        }
    }

    @Test
    void refusalEndsWithItsOwnErrorAndReport() throws Exception {
        // A leftover file makes the output folder non-empty.
        Path out = Files.createDirectories(dir.resolve("out"));
        Files.write(out.resolve("left.txt"), new byte[] {1});
        // The input is a single byte, not a zip; the error must be the output-path one, and the
        // log must contain no NoSuchFile.
        String log = run(1, Files.write(dir.resolve("book.epub"), new byte[] {1}).toString(), out.toString(),
                dir.resolve("tmp").toString());
        assertTrue(log.contains("ConversionException: EPUB_PROCESSOR_INVALID_OUTPUT_PATH") && !log.contains("NoSuchFile"), log);
        // Even on refusal, a report is written to the temporary folder as epubProcessorReport.ion.
        assertTrue(Files.exists(dir.resolve("tmp/epubProcessorReport.ion")), log);
    }

    @Test
    void refusesNonEmptyOutputFolder() throws Exception {
        Path out = Files.createDirectories(dir.resolve("out"));
        Files.write(out.resolve("left.txt"), new byte[] {1});
        // The constructor alone refuses; epub and the two false flags are passed as given.
        ConversionException refused = assertThrows(ConversionException.class, () -> new EpubProcessor(
                Files.write(dir.resolve("book.epub"), new byte[] {1}).toString(), out.toString(),
                dir.resolve("tmp").toString(), "epub", false, false));
        assertEquals(ErrorCode.EPUB_PROCESSOR_INVALID_OUTPUT_PATH, refused.getErrorCode());
    }
}
