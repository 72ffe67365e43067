/*
 * Builds a BookDocument with sections, serializes its reading orders through a BookContext, saves
 * the SDK book as a .kaf file and opens it again. It then turns the saved reading order back into
 * sections through SectionDeserializer, in a new BookDocument, and compares what was read with
 * what was built.
 */
package com.amazon.kcf.serializer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazon.B.d.book.BookFactory;
import com.amazon.ebook.document.entity.model.TextRun;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.document.value.Measure;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.reader.document.entity.node2.ResourceFormat;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.entity.Section;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.deserializer.SectionDeserializer;
import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.Bundle;
import com.amazon.ebook.document.Path2;
import com.amazon.ebook.model.SectionContract;
import com.amazon.kaf.KafNode;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.model.ReadingOrder;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A book written through the serializers is read back through the deserializers with the same sections, text, styles, properties and images (the SDK names the sections). */
class RoundTripTest {

    @TempDir
    Path dir;

    /**
     * Adds the section to the bundle in call order and gives it one page template: a page node
     * holding one text run with the text. It returns the run so a test can style it.
     */
    private static TextRun addSection(BookFactory factory, Bundle order, String name, String text) {
        SectionContract section = (SectionContract) factory.createPath(name);
        order.addSection(section);
        TextRun block = factory.createTextRun();
        block.appendText(text);
        StoryLineContract page = factory.createPageNode();
        page.addContainer(block);
        section.addPageTemplate(factory.createConditionalNode(page));
        return block;
    }

    /** The text of the section's one page template: a content list of one text container. */
    private static Element3 text(Path2 path) {
        // getFilters returns the page template's child containers. Asserting exactly one child
        // checks that the read-back page holds only the text container.
        List<com.amazon.B.d.e.model.Container> children = ((Section) path).getPageTemplates().get(0).getContent().getFilters();
        assertEquals(1, children.size());
        return (Element3) children.get(0);
    }

    @Test
    void stylesPropertiesAndImagesSurviveTheBookFile() throws Exception {
        BookDocument document = new BookDocument();
        BookFactory factory = document.getFactory();
        Bundle order = factory.createCollection("default");
        document.addReadingOrder(order);
        TextRun block = addSection(factory, order, "chapter-1", "Call me Ishmael.");
        Style style = factory.createStyle("big");
        // The font size is 1.5 em, stored on the named style "big" rather than on the run.
        style.getProperties().put(PropertyKey.FONT_SIZE, document.getValueFactory().createDoubleWithUnit(1.5, Unit.UNIT_EM));
        block.setStyle(style);
        block.getProperties().put(PropertyKey.LANGUAGE, document.getValueFactory().createString("en"));
        SectionContract pictures = (SectionContract) factory.createPath("pictures");
        order.addSection(pictures);
        ImageNode image = factory.createImageNode();
        // cover.png is never written; only the location recorded for it is compared.
        image.setImageResource(factory.createResource("cover", ResourceFormat.PNG, dir.resolve("cover.png").toString()));
        StoryLineContract page = factory.createPageNode();
        page.addContainer(image);
        pictures.addPageTemplate(factory.createConditionalNode(page));

        List<Path2> paths = writeAndRead(document);

        Element3 text = text(paths.get(0));
        // The unit comes back as an object, compared by its name "em". The amount is still 1.5 and
        // the language is still "en".
        assertEquals("em", ((Measure) text.getStyle().getProperties().get(PropertyKey.FONT_SIZE).getValue()).getUnit().getName());
        assertEquals(1.5, ((Measure) text.getStyle().getProperties().get(PropertyKey.FONT_SIZE).getValue()).getAmount());
        assertEquals("en", text.getProperties().get(PropertyKey.LANGUAGE).getValue());
        // Section index 1 is "pictures", and its first and only child is the image node.
        ImageResource read = ((ImageNode) ((Section) paths.get(1)).getPageTemplates().get(0).getContent().getFilters().get(0)).getImageResource();
        assertEquals(ResourceFormat.PNG, read.getFormat());
        // The location reads back as the file URI of the path rather than the plain path string
        // that was given.
        assertEquals(dir.resolve("cover.png").toFile().toURI().toString(), read.getLocation());
    }

    /** Writes the document's reading order into a book file and reads its sections back. */
    private List<Path2> writeAndRead(BookDocument document) throws Exception {
        // The context is created with a book.yjf path in the temporary directory. The serializer
        // fills the context's book factory, which kafSave then writes to book.kaf.
        BookContext context = new BookContext(dir.resolve("book.yjf").toString());
        new ReadingOrderSerializer(context).serialize(document.getReadingOrders());
        File file = dir.resolve("book.kaf").toFile();
        context.getBookFactory().kafSave(file);
        // The file is reopened as a Book, and its first reading order is viewed as an SDK
        // ReadingOrder.
        Book book = KafNode.kafOpen(file, Book.class);
        ReadingOrder sdkOrder = KafNode.kafAs(book.getReadingOrders().get(0), ReadingOrder.class);
        // Sections are read into a fresh BookDocument with an empty set, so nothing from the
        // source document is shared.
        return new SectionDeserializer(sdkOrder,
                new DeserializationContext(book, new BookDocument(), Collections.<String>emptySet())).deserializeSections();
    }

    @Test
    void sectionsAndTextSurviveTheBookFile() throws Exception {
        BookDocument document = new BookDocument();
        Bundle order = document.getFactory().createCollection("default");
        document.addReadingOrder(order);
        addSection(document.getFactory(), order, "chapter-1", "Call me Ishmael.");
        addSection(document.getFactory(), order, "chapter-2", "Some years ago");

        List<Path2> paths = writeAndRead(document);

        // Both sections come back in the order they were added, each with its text intact.
        assertEquals(2, paths.size());
        assertEquals("Call me Ishmael.", text(paths.get(0)).getText(' '));
        assertEquals("Some years ago", text(paths.get(1)).getText(' '));
    }
}
