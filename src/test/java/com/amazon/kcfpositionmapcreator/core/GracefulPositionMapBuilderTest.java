/*
 * Checks that the text-matching fallback maps Mobi 7 and Mobi 8 entries when the only text they
 * share with the book lies at one edge of the book's first entry. Each case builds both Mobi
 * creators over a reflowable book container. It hands each creator and the builder the same list
 * cursor, so they walk one shared position, and then asserts that createMapByText reports success.
 */
package com.amazon.kcfpositionmapcreator.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.kcfpositionmapcreator.book.BookContainer;
import com.amazon.kcfpositionmapcreator.constants.PositionMapSource;
import com.amazon.kcfpositionmapcreator.content.ContentType;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;
import com.amazon.kcfpositionmapcreator.kfx.PositionCursor;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The text matching that maps the Mobi content left after a mismatch. */
class GracefulPositionMapBuilderTest {

    @TempDir
    Path dir;

    /** Walks the given entries; each entry's position is its own. */
    private static final class ListCursor implements PositionCursor {
        private final List<ContentEntry> entries;
        /**
         * Starts at 0, so the first entry is current before next is ever called; next moves the
         * index first and then reads.
         */
        private int index;

        ListCursor(ContentEntry... entries) {
            this.entries = Arrays.asList(entries);
        }

        public ContentEntry next() {
            index++;
            return getCurrent();
        }

        public ContentEntry getCurrent() {
            // Past the last entry the cursor yields null rather than throwing, and
            // getCurrentPosition turns that null into -1.
            return index < entries.size() ? entries.get(index) : null;
        }

        public long getCurrentPosition() {
            return getCurrent() == null ? -1 : getCurrent().getPosition();
        }
    }

    /**
     * Builds a three-entry Mobi cursor: the two test characters, followed by a trailing "k" entry
     * that neither book entry contains.
     */
    private static ListCursor mobi(PositionMapSource source, String first, String second) {
        return new ListCursor(ContentEntry.ofMobi(source, ContentType.TEXT, first, 0, 0, 1),
                ContentEntry.ofMobi(source, ContentType.TEXT, second, 1, 0, 1),
                ContentEntry.ofMobi(source, ContentType.TEXT, "k", 100, 0, 1));
    }

    /** Maps Mobi text of two characters against a book whose first entry holds several characters. */
    private boolean mapByText(String bookText, String first, String second) throws Exception {
        BookContainer book = new BookContainer("reflowable");
        Mobi7PositionMapCreator mobi7 = new Mobi7PositionMapCreator("book.yj", "m7", dir.resolve("m7.json").toString(), book,
                false, false);
        Mobi8PositionMapCreator mobi8 = new Mobi8PositionMapCreator("book.yj", "m8", dir.resolve("m8.json").toString(), book,
                false, false);
        ListCursor cursor7 = mobi(PositionMapSource.MOBI7, first, second);
        ListCursor cursor8 = mobi(PositionMapSource.MOBI8, first, second);
        // The creators read from the same cursor objects that the builder is given, so the creator
        // and the builder both see one position.
        mobi7.contentSource = cursor7;
        mobi8.contentSource = cursor8;
        // Two book entries: the multi-character text under test, then "q", which matches no Mobi
        // character in either case.
        ListCursor yj = new ListCursor(new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.TEXT, bookText, 0, 0),
                new ContentEntry(PositionMapSource.YJCANONICAL, ContentType.TEXT, "q", 0, 3));
        return new GracefulPositionMapBuilder(mobi7, mobi8, yj, cursor7, cursor8).createMapByText();
    }

    @Test
    void commonTextPastTheLastBookEntryIsMapped() throws Exception {
        // The common text ("a", "z") ends, or starts, past the book's only entry in the batch.
        assertTrue(mapByText("ab", "a", "x"));
        // Here "z" is the last character of "xyz" and "w" appears in no book entry, so only the
        // tail of the first entry is common.
        assertTrue(mapByText("xyz", "z", "w"));
    }
}
