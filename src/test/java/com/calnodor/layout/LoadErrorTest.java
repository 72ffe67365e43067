/*
 * Checks that constructing a Document2 from unreadable content fails with a specific exception.
 * Random bytes and a zip with no Word parts both give UnsupportedFileFormatException with the
 * message "Unknown file format.". A package without word/document.xml, or one whose document XML
 * is cut off, gives IllegalStateException instead. A real package with its bytes cut in half is
 * again an unsupported format. Each file is written into the JUnit temporary folder using the
 * DocxLoadSaveTest helpers.
 */
package com.calnodor.layout;

import static com.calnodor.layout.DocxLoadSaveTest.CONTENT_TYPES;
import static com.calnodor.layout.DocxLoadSaveTest.DOCUMENT;
import static com.calnodor.layout.DocxLoadSaveTest.ROOT_RELS;
import static com.calnodor.layout.DocxLoadSaveTest.STYLES;
import static com.calnodor.layout.DocxLoadSaveTest.writeDocx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What loading does with content that is no document it can read: an unknown format or a broken package. */
class LoadErrorTest {

    @Test
    void unknownContentIsAnUnsupportedFormat(@TempDir Path folder) throws Exception {
        byte[] noise = new byte[2048];
        // The fixed seed 7 gives the same bytes on every run, so a failure can be reproduced.
        new Random(7).nextBytes(noise);
        Path random = Files.write(folder.resolve("random.docx"), noise);
        Path otherZip = folder.resolve("other.zip");
        // A well-formed zip holding only readme.txt, so being a zip is not enough to be read as a
        // document.
        writeDocx(otherZip, "readme.txt", "not a Word package");

        for (Path file : new Path[] {random, otherZip}) {
            UnsupportedFileFormatException e = assertThrows(UnsupportedFileFormatException.class, () -> new Document2(file.toString()));
            assertEquals("Unknown file format.", e.getMessage());
        }
    }

    @Test
    void brokenPackagesFailToLoad(@TempDir Path folder) throws Exception {
        Path noDocumentPart = folder.resolve("nodoc.docx");
        // Content types, root relationships and styles are present; only the main part is left
        // out.
        writeDocx(noDocumentPart, "[Content_Types].xml", CONTENT_TYPES, "_rels/.rels", ROOT_RELS, "word/styles.xml", STYLES);
        IllegalStateException missing = assertThrows(IllegalStateException.class, () -> new Document2(noDocumentPart.toString()));
        assertEquals("The package has no main document part.", missing.getMessage());

        Path brokenXml = folder.resolve("brokenxml.docx");
        writeDocx(brokenXml, "[Content_Types].xml", CONTENT_TYPES, "_rels/.rels", ROOT_RELS, "word/document.xml",
                DOCUMENT.substring(0, DOCUMENT.length() / 2));
        assertThrows(IllegalStateException.class, () -> new Document2(brokenXml.toString()));

        Path whole = DocxLoadSaveTest.handMadeDocx(folder);
        byte[] bytes = Files.readAllBytes(whole);
        // Halving the zip bytes drops the central directory at the zip's end, so the file is
        // expected to fail as an unknown format, not as a broken package.
        Path truncated = Files.write(folder.resolve("truncated.docx"), Arrays.copyOf(bytes, bytes.length / 2));
        assertThrows(UnsupportedFileFormatException.class, () -> new Document2(truncated.toString()));
    }
}
