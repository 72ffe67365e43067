/*
 * Tests the iterator that walks a saved book's containers depth first and yields one content entry
 * per character, page break, image or hidden container, then null. Books are built with a test
 * helper and saved to a temp folder, and the walk helper turns each entry into its type name,
 * followed by ":" and its text when it has any. Other tests check the offsets read from the
 * converter's offset maps and the error code for a path that is missing or is not a book.
 */
package com.amazon.kcfpositionmapcreator.kfx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.Bundle;
import com.amazon.ebook.document.entity.model.TextRun;
import com.amazon.ebook.model.SectionContract;
import com.amazon.kaf.TestBook;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.ModelTypes.ContainerType;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kcf.serializer.ReadingOrderSerializer;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The walk of a book's containers that the position maps are made from. */
class KfxPositionIteratorTest {

    @TempDir
    Path dir;

    private static List<String> walk(File yj) throws PositionMapException {
        KfxPositionIterator iterator = new KfxPositionIterator(yj.getPath());
        List<String> entries = new ArrayList<>();
        // A null from next() ends the walk; each character of a text becomes its own entry, so
        // "ab" yields two.
        for (ContentEntry e = iterator.next(); e != null; e = iterator.next()) {
            entries.add(e.getType() + (e.getText() == null || e.getText().isEmpty() ? "" : ":" + e.getText()));
        }
        return entries;
    }

    @Test
    void walksContainersDepthFirstWithThePageBreakBeforeItsText() throws Exception {
        TestBook book = new TestBook();
        // The nested container's text is marked with a page break, so PAGEBREAK comes out between
        // b and c. The zoom target inside that container is visited before the KVG container that
        // follows it, which shows the walk is depth first; the two come out as DISPLAY_NONE and
        // IMAGE.
        File yj = book.save(dir.resolve("book.yj").toFile(),
                book.text("ab", false),
                book.container(ContainerType.CONTAINER, book.text("c", true), book.container(ContainerType.ZOOM_TARGET)),
                book.container(ContainerType.KVG));

        assertEquals(List.of("TEXT:a", "TEXT:b", "PAGEBREAK", "TEXT:c", "DISPLAY_NONE", "IMAGE"), walk(yj));
    }

    @Test
    void aBackgroundImageComesBeforeTheTextButNotWithAPageBreak() throws Exception {
        TestBook book = new TestBook();
        Container boxed = book.text("a", false);
        book.property(boxed, PropertyName.Style, "box");
        book.property(boxed, PropertyName.BackgroundImage, "img");
        assertEquals(List.of("BACKGROUND_IMAGE", "TEXT:a"), walk(book.save(dir.resolve("a.yj").toFile(), boxed)));

        // The same box style and background image on a text that also has a page break cannot be
        // walked: the iterator throws UNSUPPORTED_CONTENT_TYPE rather than ordering both entries.
        TestBook broken = new TestBook();
        Container both = broken.text("b", true);
        broken.property(both, PropertyName.Style, "box");
        broken.property(both, PropertyName.BackgroundImage, "img");
        File yj = broken.save(dir.resolve("b.yj").toFile(), both);
        PositionMapException e = assertThrows(PositionMapException.class, () -> walk(yj));
        assertEquals(ErrorCode.UNSUPPORTED_CONTENT_TYPE, e.getErrorCode());
    }

    @Test
    void positionsComeFromTheOffsetMapsTheConverterWrote() throws Exception {
        BookDocument document = new BookDocument();
        Bundle order = document.getFactory().createCollection("default");
        document.addReadingOrder(order);
        for (String text : new String[] {"ab", "cde"}) {
            SectionContract section = (SectionContract) document.getFactory().createPath(text);
            order.addSection(section);
            TextRun block = document.getFactory().createTextRun();
            block.appendText(text);
            // Each block gets two ranges: one from index 0 with the text length times 100, and one
            // from index 2 with 900.
            block.getChangeLog().addRange(0, text.length() * 100);
            block.getChangeLog().addRange(2, 900);
            StoryLineContract page = document.getFactory().createPageNode();
            page.addContainer(block);
            section.addPageTemplate(document.getFactory().createConditionalNode(page));
        }
        BookContext context = new BookContext(dir.resolve("book.yjf").toString());
        new ReadingOrderSerializer(context).serialize(document.getReadingOrders());
        File yj = dir.resolve("book.yj").toFile();
        context.getBookFactory().kafSave(yj);

        // Each character takes the value of the last range starting at or before its index. For
        // "cde", c and d at 0 and 1 take 300 and e at 2 takes 900, while "ab" has no index 2, so
        // both of its letters take 200.
        KfxPositionIterator iterator = new KfxPositionIterator(yj.getPath());
        List<Long> positions = new ArrayList<>();
        while (iterator.next() != null) {
            positions.add(iterator.getOffset());
        }
        assertEquals(List.of(200L, 200L, 300L, 300L, 900L), positions);
    }

    @Test
    void aFileThatIsNotABookIsRejected() throws Exception {
        Path text = Files.writeString(dir.resolve("notes.yj"), "just some notes");
        PositionMapException e = assertThrows(PositionMapException.class, () -> new KfxPositionIterator(text.toString()));
        assertEquals(ErrorCode.INVALID_YJ_FILEPATH, e.getErrorCode());
    }

    @Test
    void aMissingBookIsRejected() {
        PositionMapException e = assertThrows(PositionMapException.class,
                () -> new KfxPositionIterator(dir.resolve("none.yj").toString()));
        assertEquals(ErrorCode.INVALID_YJ_FILEPATH, e.getErrorCode());
    }
}
