package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving a document with drawings as HTML: each drawing becomes an image file. */
class ShapeHtmlExportTest {

    @Test
    void shapeIsWrittenAsAnImage(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Before ");
        builder.insertShape(1, 100, 50);
        builder.writeText(" after");
        Path file = folder.resolve("out.html");

        document.saveWithFormat(file.toString(), 50);

        String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        System.out.println(html);
        try (var s = Files.list(folder)) { s.forEach(System.out::println); }
        assertTrue(html.contains("<img"), html);
    }
}
