/*
 * Rewrites a DOCX in place: every ZIP entry is copied into a temporary archive beside the input,
 * with word/document.xml passed through each task in list order as UTF-8 text, and the temporary
 * archive then replaces the original.
 */
package com.amazon.wordconverter;

import com.amazon.docx.markup.DocumentConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Prepares a Japanese DOCX for the HTML conversion: each task, in order, marks its constructs in
 * word/document.xml; the DOCX is rewritten in place.
 */
final class JpPreprocessor {
    private static final String DOCUMENT_XML = "word/document.xml";

    private JpPreprocessor() {
    }

    static void process(File docx, List<DocumentConverter> tasks, boolean removeBlanks) throws IOException {
        // The temporary file is created in the DOCX's own directory, so the closing move stays
        // within one directory.
        File rewritten = File.createTempFile("jp", ".docx", docx.getParentFile());
        try (ZipFile zip = new ZipFile(docx);
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(rewritten))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(entry).readAllBytes();
                if (DOCUMENT_XML.equals(entry.getName())) {
                    String xml = new String(data, StandardCharsets.UTF_8);
                    // Each task receives the previous task's output, so the order of the list
                    // decides the final XML.
                    for (DocumentConverter task : tasks) {
                        xml = task.convertXml(xml, removeBlanks);
                    }
                    data = xml.getBytes(StandardCharsets.UTF_8);
                }
                // Only the name is carried into a fresh entry, so each entry is written with the
                // stream's default compression and its sizes are computed anew.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
        // The move runs only after the try block has closed both archives, so the rewritten file
        // is complete; any earlier exception leaves the original DOCX untouched.
        Files.move(rewritten.toPath(), docx.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
