/*
 * Saves one small book for each fixed-layout metadata value from 0 to 3 and checks that the
 * path-based and the opened-book layout checks agree on which values count as fixed layout.
 */
package com.amazon.kcfpositionmapcreator.kfx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazon.kaf.TestBook;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The layout checks on a book's capability metadata. */
class KfxBookUtilsTest {

    @TempDir
    Path dir;

    @Test
    void bothLayoutChecksTakeTheValuesOneAndThreeAsFixedLayout() throws Exception {
        for (int value : new int[] {0, 1, 2, 3}) {
            TestBook book = new TestBook();
            book.metadata("kindle_capability_metadata", "yj_fixed_layout", value);
            // Each value gets its own file name, so the four saves in the temporary directory
            // don't overwrite one another.
            File yj = book.save(dir.resolve("book" + value + ".yj").toFile(), book.text("abc", false));

            boolean fixed = value == 1 || value == 3;
            assertEquals(fixed, KfxBookUtils.isFixedLayout(yj.getPath()), "yj_fixed_layout " + value);
            assertEquals(fixed, KfxBookUtils.isFixedLayoutBook(KfxBookUtils.openBook(yj.getPath())), "yj_fixed_layout " + value);
        }
    }
}
