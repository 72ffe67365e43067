/*
 * Runs the converter end to end, using the browser executable and script under the stubs
 * directory, on one XHTML input that declares a single @font-face rule. It then checks that the
 * output file exists, that the temporary copy is gone, that font metrics come back keyed by the
 * input path, and that a start time was recorded.
 */
package com.amazon.html.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.html.conversion.model.ConversionOptions;
import com.amazon.html.conversion.model.ConversionResult;
import com.amazon.html.conversion.model.FontCssInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The converter runs the headless browser (here the stand-in of stubs/bin) on copies of the inputs
 * and reads its metrics back under the original input names.
 */
class PhantomJsConverterTest {

    /**
     * JUnit creates a fresh directory for each test and removes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void convertsThroughTheBrowserAndReportsFontsUnderTheInputName() throws Exception {
        // The stubs path is resolved against the working directory, so the test depends on where
        // it is run from.
        Path stubs = Paths.get("stubs").toAbsolutePath();
        Path in = dir.resolve("page.xhtml");
        Path out = dir.resolve("page.out.xhtml");
        Files.write(in, ("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><style>"
                + "@font-face { font-family: \"Serif1\"; src: url(a.ttf); }</style></head><body><p>x</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));

        ConversionOptions options = new ConversionOptions();
        // Input and output are paired as path strings. The output is written beside the input in
        // the temporary directory.
        options.addFile(in.toString(), out.toString());
        options.setMetricsDirectory(dir.toString());
        ConversionResult result = new PhantomJsConverter(stubs.resolve("bin/phantomjs").toString(),
                stubs.resolve("scripts/main.js").toString()).convert(options);

        assertNotNull(result);
        assertTrue(Files.exists(out));
        // The copy handed to the browser is named after the input path with ".html" appended, and
        // convert must remove it.
        assertFalse(Files.exists(Paths.get(in + ".html")), "the temporary copy is removed");
        FontCssInfo info = result.getFontCssMap().get(in.toString());
        // If the lookup fails, the keys that did come back are shown in the failure message.
        assertNotNull(info, result.getFontCssMap().keySet().toString());
        assertEquals("Serif1", info.getFontFaceRules().get(0).getFontFamily());
        // A positive value shows that the start time was set during convert.
        assertTrue(result.getPreprocessorStartTime() > 0);
    }
}
