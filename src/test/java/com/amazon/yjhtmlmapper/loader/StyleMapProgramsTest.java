/*
 * Runs MappingLoader and IonStyleMapReader as separate Java processes and checks what they print.
 * run starts the JVM of this test run with the class path from classPath, in a given working
 * directory and with extra environment variables. It discards standard error, requires exit code 0
 * and returns standard output. The loader's output is saved as data/stylemap.ion under a folder
 * named by style_mapping_dir, where the reader then reads it. The malformed test builds its own
 * command and merges standard error into the output, so that it can match the exception text and
 * expect exit code 1.
 */
package com.amazon.yjhtmlmapper.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.yjhtmlmapper.stylemap.IonStyleMapReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MappingLoader turns data/yjhtml_mapping.txt of its working directory into the Ion style map, and
 * IonStyleMapReader reads that map back from $style_mapping_dir/data/stylemap.ion.
 */
class StyleMapProgramsTest {

    @TempDir
    Path dir;

    /** The class path of this test run, also when a launcher loads the classes itself. */
    static String classPath() {
        // Starts from java.class.path and appends each URL of a URLClassLoader context loader,
        // joined with the path separator, so that the child JVM also finds classes that a test
        // launcher loaded itself.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // When the context loader is not a URLClassLoader, java.class.path is used alone.
        if (loader instanceof java.net.URLClassLoader) {
            for (java.net.URL url : ((java.net.URLClassLoader) loader).getURLs()) {
                cp.append(File.pathSeparator).append(url.getPath());
            }
        }
        return cp.toString();
    }

    private static String run(Path workDir, Map<String, String> env, Class<?> main) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(classPath());
        cmd.add(main.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(workDir.toFile());
        pb.environment().putAll(env);
        // Standard error is dropped, so only standard output is read and returned.
        pb.redirectError(ProcessBuilder.Redirect.DISCARD);
        Process p = pb.start();
        // Output is read to its end before waitFor, so the child cannot block on a full output
        // pipe while the test waits for it.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A nonzero exit fails the test, with the captured output as its message.
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    @Test
    void mappingFileBecomesStyleMapThatTheReaderPrints() throws Exception {
        Files.createDirectories(dir.resolve("data"));
        // One comment line and two rows of 13 semicolon-separated fields; the comment must not
        // appear in the loader's output.
        Files.write(dir.resolve("data/yjhtml_mapping.txt"), String.join("\n",
                "# comment line",
                "b;font-weight;bold;;font_weight;symbol;bold;;;;___font-weight;bold;inline",
                ";text-indent;;px;text_indent;measure;;px;0.75;;___;;").getBytes(StandardCharsets.UTF_8));

        String ion = run(dir, Map.of(), MappingLoader.class);
        assertTrue(ion.contains("html_tag:\"b\""), ion);
        assertTrue(ion.contains("css_styles:[{style_name:\"font-weight\",style_value:\"bold\"}]"), ion);
        assertTrue(ion.contains("conversion_factor:\"0.75\""), ion);
        assertTrue(!ion.contains("comment"), ion);

        // The map goes into a separate folder, so the reader finds it only through
        // style_mapping_dir.
        Path mapDir = dir.resolve("maps");
        Files.createDirectories(mapDir.resolve("data"));
        Files.write(mapDir.resolve("data/stylemap.ion"), ion.getBytes(StandardCharsets.UTF_8));
        String printed = run(dir, Map.of("style_mapping_dir", mapDir.toString()), IonStyleMapReader.class);
        String[] lines = printed.trim().split("\n");
        // The reader prints one line for each row of the mapping file.
        assertEquals(2, lines.length, printed);
        assertTrue(lines[0].contains("b{}{display=inline, font-weight=bold}"), lines[0]);
        // The row with no HTML tag prints with a trailing null.
        assertTrue(lines[1].contains("property=text-indent") && lines[1].endsWith(", null)"), lines[1]);
    }

    @Test
    void malformedStyleMapEndsInStyleMapLoadException() throws Exception {
        Files.createDirectories(dir.resolve("data"));
        // The Ion list is never closed, so the reader cannot parse the file.
        Files.write(dir.resolve("data/stylemap.ion"), "{ html_tag: [1, 2".getBytes(StandardCharsets.UTF_8));
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java", "-cp", classPath(), IonStyleMapReader.class.getName()).redirectErrorStream(true);
        pb.environment().put("style_mapping_dir", dir.toString());
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reader exits with 1, and its merged output names StyleMapLoadException.
        assertEquals(1, p.waitFor(), out);
        assertTrue(out.contains("StyleMapLoadException: Error loading the ion based style map"), out);
    }
}
