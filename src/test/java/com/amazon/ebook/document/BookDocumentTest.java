/*
 * Builds a book through BookDocument's factories: a reading order, a section, a block with two
 * text pieces and a style event, a page template and an anchor. It then walks the book with a
 * document view visitor. The second test checks that computed properties start from defaults, take
 * the document's own properties and fill gaps from its fallback properties.
 */
package com.amazon.ebook.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.e.model.BlockNode;
import com.amazon.B.d.e.node.TextNode2;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.document.anchor.Anchor;
import com.amazon.document.model.error.ChangeException;
import com.amazon.ebook.document.entity.node2.WritingMode;
import com.amazon.ebook.document.entity.style.StyleBlock;
import com.amazon.ebook.model.SectionContract;
import com.amazon.reader.visitor.Visitor;

class BookDocumentTest {

    @Test
    void factoriesBuildABookThatVisitorsWalk() {
        BookDocument book = new BookDocument();
        BookFactory factory = book.getFactory();

        Bundle readingOrder = factory.createCollection("default");
        book.addReadingOrder(readingOrder);
        // createPath is cast to SectionContract so that sections can be added to the bundle and
        // page templates added to the section.
        SectionContract section = (SectionContract) factory.createPath("s1");
        readingOrder.addSection(section);
        BlockNode block = factory.createRunStyle();
        block.appendText("Hello ");
        block.appendText("world");
        // Offset 6 and length 5 cover "world" in "Hello world".
        StyleBlock bold = block.createStyleEvent(6, 5);
        bold.getProperties().putProperty(PropertyKey.FONT_WEIGHT, book.getValueFactory().createString("bold"));
        ConditionalNode template = factory.createConditionalNode(block);
        section.addPageTemplate(template);
        Anchor anchor = factory.createAnchor("a1", block);

        assertEquals(ContentKind.CONTENT, block.getContentKind());
        // The two appended pieces come back as one string with no '$' between them.
        assertEquals("Hello world", block.getText('$'));
        // Asking again for the same offset and length returns the existing StyleBlock, not a new
        // one.
        assertSame(bold, block.createStyleEvent(6, 5));
        // The span 8 to 10 lies inside the existing event's span 6 to 11 without matching it, and
        // is expected to throw.
        assertThrows(ChangeException.class, () -> block.createStyleEvent(8, 2));
        assertEquals(List.of(anchor), book.getAnchors());

        List<String> texts = new ArrayList<>();
        // The visitor keeps only TextNode2 texts and returns true for every node it is given.
        book.getViewFactory().createDocumentView(book).visit(new Visitor() {
            @Override
            public boolean visit(Object aVisited) {
                if (aVisited instanceof TextNode2) {
                    texts.add(((TextNode2) aVisited).getText());
                }
                return true;
            }
        });
        // Both appended pieces show up as a single TextNode2 during the walk.
        assertEquals(List.of("Hello world"), texts);
    }

    @Test
    void computedPropertiesFollowWritingModeAndLanguage() {
        BookDocument book = new BookDocument();
        // A new book with nothing set already reports horizontal-tb, and its line height is
        // measured in em.
        assertEquals(WritingMode.HORIZONTAL_TB, book.getWritingMode());
        assertEquals("horizontal-tb", book.getComputedProperties().getProperty(PropertyKey.WRITING_MODE).getString());
        assertEquals(Unit.UNIT_EM, book.getComputedProperties().getProperty(PropertyKey.LINE_HEIGHT).getMeasure().getUnit());

        // The document property replaces the default writing mode. The language is set only among
        // the fallback properties, and it still appears in the computed properties.
        book.getProperties().putProperty(PropertyKey.WRITING_MODE, book.getValueFactory().createString("vertical-rl"));
        book.getFallbackProperties().putProperty(PropertyKey.LANGUAGE, book.getValueFactory().createString("ja"));
        assertEquals("vertical-rl", book.getComputedProperties().getProperty(PropertyKey.WRITING_MODE).getString());
        assertEquals("ja", book.getComputedProperties().getProperty(PropertyKey.LANGUAGE).getString());
    }
}
