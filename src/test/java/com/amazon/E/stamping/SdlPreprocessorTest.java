/*
 * Tests SdlPreprocessor, which reads a file of annotated text values and writes a stamped copy.
 * Content entries gain an annotation naming their schema type, while other top-level values are
 * copied as they are. The run helper writes the input and runs the preprocessor with a repository
 * over the sdl directory. It then parses the output file back into values, failing if no output
 * file was written.
 */
package com.amazon.E.stamping;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.kfx.resources.sdl.SdlDirectory;
import com.amazon.kfx.sdl.repository.SdlRepository;
import com.amazon.kfx.validation.ValidationException;
import com.amazon.y.C;
import com.amazon.y.E;
import com.amazon.y.IonTextSystem;
import com.amazon.y.J;
import com.amazon.y.s;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SdlPreprocessorTest {

    /**
     * One text system builds both the repository and the expected values compared below.
     */
    private final E system = IonTextSystem.get();

    private List<J> run(Path dir, String book) throws Exception {
        Path in = dir.resolve("book.ion");
        Path out = dir.resolve("stamped.ion");
        Files.write(in, book.getBytes(StandardCharsets.UTF_8));
        try {
            new SdlPreprocessor(system, new SdlRepository(system, new SdlDirectory("sdl"))).preprocess(in.toString(), out.toString());
        } finally {
            // Because this assertion is in finally, the output file must exist even when
            // preprocess throws, and the failing case below depends on this.
            assertTrue(Files.exists(out));
        }
        return IonTextSystem.get().parse(new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
    }

    @Test
    void stampsSectionTemplatesAndStorylineContentAndCopiesTheRest(@TempDir Path dir) throws Exception {
        // The title contains escaped quotes and the alt text an escaped apostrophe. The output
        // must therefore be escaped again to parse back to equal values.
        List<J> out = run(dir, "metadata::{title:\"A \\\"quoted\\\" title\", size:12.5}\n"
                + "section::{section_name:s1, page_templates:[{id:1, type:container, content_list:[{id:2, type:text}]}]}\n"
                + "storyline::{story_name:main, content_list:[{id:3, type:image, alt:'it\\'s'}]}\n");

        assertEquals(3, out.size());
        // The metadata value is expected to equal the same text parsed directly, so values outside
        // sections and storylines pass through unchanged.
        assertEquals(system.c("metadata::{title:\"A \\\"quoted\\\" title\", size:12.5}".getBytes(StandardCharsets.UTF_8)), out.get(0));
        C template = (C) ((s) ((C) out.get(1)).b("page_templates")).b(0);
        // A page template of type container is stamped with the container_template type name. The
        // content nested inside it keeps its own type name, text.
        assertArrayEquals(new String[] {"$sdl_type:com.amazon.format.kfx.content.container_template"}, template.w());
        C nested = (C) ((s) template.b("content_list")).b(0);
        assertArrayEquals(new String[] {"$sdl_type:com.amazon.format.kfx.content.text"}, nested.w());
        C storyline = (C) out.get(2);
        // The storyline keeps only its own annotation. Stamping applies to the entries of its
        // content_list.
        assertArrayEquals(new String[] {"storyline"}, storyline.w());
        C image = (C) ((s) storyline.b("content_list")).b(0);
        assertArrayEquals(new String[] {"$sdl_type:com.amazon.format.kfx.content.image"}, image.w());
        // The escaped apostrophe reads back as a plain one.
        assertEquals("it's", ((com.amazon.y.D) image.b("alt")).a());
    }

    @Test
    void unknownContainerTypeIsReportedAfterTheOutputIsWritten(@TempDir Path dir) throws Exception {
        // An unknown type still lets the output be written. Afterwards a single issue naming the
        // type is raised.
        ValidationException e = assertThrows(ValidationException.class,
                () -> run(dir, "storyline::{story_name:main, content_list:[{id:1, type:hologram}]}\n"));
        assertEquals(1, e.getIssues().size());
        assertTrue(e.getMessage().contains("Unknown type found when stamping annotation: hologram"));
    }
}
