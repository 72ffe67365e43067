/*
 * Checks when DropStyleProcessor reports styles that the conversion drops. Each case builds a
 * processor over the temp directory with one target page that carries a dropped text-shadow style
 * and a dropped align attribute. It then runs process and counts the new unsupported-style
 * reports. Skipping analysis throws and reports, suppression silences the report, and a run with
 * the stub renderer reports nothing and leaves no working files behind.
 */
package com.amazon.adapter.dropstyle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.common.conversion.context.AdapterOptions;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.yjhtmlmapper.css.StyleRule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DropStyleProcessorTest {
    private static final String UNSUPPORTED = "YJ_ADAPTER_ERROR_UNSUPPORTED_TAG_OR_STYLE";

    @TempDir
    Path work;

    /**
     * Reports beyond the size of the earlier snapshot are treated as new, so each case is measured
     * apart from reports left by earlier code. Only entries that start with the unsupported-tag
     * code are counted.
     */
    private static long reportsOf(List<String> before) {
        List<String> reports = ErrorReporter.getReports();
        return reports.subList(before.size(), reports.size()).stream().filter(r -> r.startsWith(UNSUPPORTED)).count();
    }

    private DropStyleProcessor processor(AdapterOptions options, String page) {
        DropStyleProcessor processor = new DropStyleProcessor(new ConversionContext(work.toString(), options));
        StyleRule rule = new StyleRule("p", Collections.emptyMap(), Collections.emptyMap());
        DropStyleTarget target = processor.getDropStyles().addTarget(page, 12, null);
        target.addStyle("text-shadow", "1px 1px red", "none", rule);
        target.addAttr("align", "justify", "", rule);
        return processor;
    }

    @Test
    void droppedStylesAreReportedUnlessTheRendererSaysNothingMoved() throws Exception {
        AdapterOptions skip = new AdapterOptions();
        skip.setSkipDropStyleAnalysis(true);
        List<String> before = ErrorReporter.getReports();
        DropStyleProcessor unanalysed = processor(skip, "page.xhtml");
        // With analysis skipped, the dropped styles cannot be cleared, so process throws and
        // exactly one report is added for the target.
        assertThrows(ConversionException.class, unanalysed::process);
        assertEquals(1, reportsOf(before));

        // The same options object now has both flags set; process returns normally and adds no
        // report.
        skip.setSuppressUnsupportedStyleErrors(true);
        before = ErrorReporter.getReports();
        processor(skip, "page.xhtml").process();
        assertEquals(0, reportsOf(before));

        Path page = work.resolve("page.xhtml");
        Files.write(page, "<html><body><p>x</p></body></html>".getBytes(StandardCharsets.UTF_8));
        // The system property applies to the whole JVM and is not reset, so later tests in the
        // same JVM also see the stub renderer directory.
        System.setProperty("phantomjs_home_dir", new File("stubs").getAbsolutePath());
        before = ErrorReporter.getReports();
        DropStyleProcessor analysed = processor(new AdapterOptions(), page.toString());
        analysed.process();
        assertEquals(0, reportsOf(before));
        // The render-tree height read back for the target is "0", and no report was filed for the
        // two dropped items.
        assertEquals("0", analysed.getDropStyles().getTargets().get(0)
                .getProperty(RenderTreeProperty.RENDER_TREE_OVERALL_BOX_HEIGHT));
        // The analysed run must remove the intermediate HTML copy of the page and its JSON output
        // from the work directory.
        assertFalse(Files.exists(work.resolve("page.xhtml.html")));
        assertFalse(Files.exists(work.resolve("dropStyleOutput.json")));
    }
}
