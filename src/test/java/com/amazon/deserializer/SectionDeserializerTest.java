/*
 * Builds book objects in memory and reads them back through SectionDeserializer into the book
 * model. addSection stores each section in the document's fragments under the symbol id of its
 * name and appends that name to the reading order; the tests then fill the returned page template
 * container with text, a content list or a storyline. deserializeSections returns one Path2 per
 * section in reading order, and page unwraps its single page template's content for the
 * assertions. Values are written through KafNode's kafSet, reached by reflection in set.
 */
package com.amazon.deserializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.entity.Section;
import com.amazon.conversion.ConversionException;
import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.Entity;
import com.amazon.ebook.document.Path2;
import com.amazon.kaf.KafNode;
import com.amazon.kaf.data.KafTypes;
import com.amazon.kaf.data.TextSegment;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.ModelTypes;
import com.amazon.kaf.model.PageTemplateEntry;
import com.amazon.kaf.model.ReadingOrder;
import com.amazon.kaf.model.StorylineFragment;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reading the sections of an SDK book, made through the book SDK stand-in, back into the book
 * model: each section of the reading order gives a path whose page template holds the text.
 */
class SectionDeserializerTest {

    /**
     * JUnit makes a new instance for each test method, so book, context and order are fresh and
     * sections added in one test never reach another.
     */
    private final Book book = new Book();
    /**
     * addSection and addStorylineSection store fragments in context.getDocument(), so a
     * deserializer built on the same context finds them.
     */
    private final DeserializationContext context =
            new DeserializationContext(book, new BookDocument(), Collections.<String>emptySet());
    /**
     * Lists section names in the order addSection is called, which is the order of the returned
     * paths.
     */
    private final ReadingOrder order = new ReadingOrder();

    /** Sets a value of an SDK object, as the SDK does when it writes one. */
    private static void set(KafNode node, String key, Object value) throws ReflectiveOperationException {
        // getDeclaredMethod finds kafSet on KafNode itself and setAccessible lets the test call it
        // even if it is not public; the target may be any KafNode, such as a Container or a
        // TextSegment's text.
        Method m = KafNode.class.getDeclaredMethod("kafSet", String.class, Object.class);
        m.setAccessible(true);
        m.invoke(node, key, value);
    }

    /** Gives the container the type and a text segment per text. */
    private static void fill(Container container, ModelTypes.ContainerType type, String... texts) throws Exception {
        set(container, "Type", type);
        // Each text becomes its own TEXT segment, appended in the order given.
        for (String text : texts) {
            TextSegment segment = new TextSegment();
            set(segment, "Type", KafTypes.SegmentType.TEXT);
            set(segment.getText(), "Value", text);
            container.getTextContent().getSegments().add(segment);
        }
    }

    /** Adds a section of one page template and gives back the template's container. */
    private Container addSection(String name) {
        com.amazon.kaf.model.Section section = new com.amazon.kaf.model.Section();
        PageTemplateEntry entry = new PageTemplateEntry();
        section.getPageTemplates().add(entry);
        // Keyed by the symbol id of name, the same name the reading order lists.
        context.getDocument().getFragments().putSection(context.getDocument().getSymbolId(name), section);
        order.getSectionNames().add(name);
        // The section is registered before its template is filled; tests set the type and content
        // on this container afterwards.
        return entry.getContainer();
    }

    private static com.amazon.B.d.e.model.Container page(Path2 path) {
        // Each path is a model Section; page asserts it has exactly one page template and returns
        // that template's content.
        Section section = (Section) path;
        assertEquals(1, section.getPageTemplates().size());
        return section.getPageTemplates().get(0).getContent();
    }

    @Test
    void sectionsComeBackWithTheirText() throws Exception {
        fill(addSection("chapter-1"), ModelTypes.ContainerType.TEXT, "Call me ", "Ishmael.");
        fill(addSection("chapter-2"), ModelTypes.ContainerType.TEXT, "Some years ago");

        List<Path2> paths = new SectionDeserializer(order, context).deserializeSections();

        // One path per section of the reading order, in that order.
        assertEquals(2, paths.size());
        assertEquals("chapter-1", ((Section) paths.get(0)).getName());
        // The segments come back joined as written: "Call me " and "Ishmael." give "Call me
        // Ishmael.".
        assertEquals("Call me Ishmael.", ((Element3) page(paths.get(0))).getText(' '));
        assertEquals("chapter-2", ((Section) paths.get(1)).getName());
        assertEquals("Some years ago", ((Element3) page(paths.get(1))).getText(' '));
    }

    @Test
    void containerPageTemplateHoldsItsContentList() throws Exception {
        Container template = addSection("chapter-1");
        set(template, "Type", ModelTypes.ContainerType.CONTAINER);
        set(template, "Layout", com.amazon.kaf.model.KafTypes.LayoutType.CONTENT_LIST);
        // Each paragraph is a TEXT container of its own in the template's content list.
        for (String text : new String[] {"First paragraph.", "Second paragraph."}) {
            Container paragraph = new Container();
            fill(paragraph, ModelTypes.ContainerType.TEXT, text);
            template.getContentList().add(paragraph);
        }

        List<Path2> paths = new SectionDeserializer(order, context).deserializeSections();

        // A CONTENT_LIST template comes back with its paragraphs as the children of its content,
        // in list order.
        List<com.amazon.B.d.e.model.Container> children = page(paths.get(0)).getFilters();
        assertEquals(2, children.size());
        assertEquals("First paragraph.", ((Element3) children.get(0)).getText(' '));
        assertEquals("Second paragraph.", ((Element3) children.get(1)).getText(' '));
    }

    /** A container section whose page template holds a storyline of one paragraph. */
    private StorylineFragment addStorylineSection() throws Exception {
        Container template = addSection("chapter-1");
        set(template, "Type", ModelTypes.ContainerType.CONTAINER);
        set(template, "Layout", com.amazon.kaf.model.KafTypes.LayoutType.STORYLINE);
        StorylineFragment storyline = new StorylineFragment();
        // The storyline is stored as a fragment under story-1 and then set on the template as its
        // Storyline value.
        context.getDocument().getFragments().putStoryline(context.getDocument().getSymbolId("story-1"), storyline);
        set(template, "Storyline", storyline);
        Container paragraph = new Container();
        fill(paragraph, ModelTypes.ContainerType.TEXT, "Told in a storyline.");
        storyline.getContent().getContainers().add(paragraph);
        return storyline;
    }

    @Test
    void containerPageTemplateHoldsItsStoryline() throws Exception {
        addStorylineSection();

        List<Path2> paths = new SectionDeserializer(order, context).deserializeSections();

        // A STORYLINE template's content exposes the storyline as an entity whose children are its
        // containers.
        Entity story = ((StoryLineContract) page(paths.get(0))).getStoryLine();
        assertEquals(1, story.getFilters().size());
        assertEquals("Told in a storyline.", ((Element3) story.getFilters().get(0)).getText(' '));
    }

    @Test
    void storylineThatHoldsItselfIsReadOnce() throws Exception {
        StorylineFragment storyline = addStorylineSection();
        Container back = new Container();
        set(back, "Type", ModelTypes.ContainerType.CONTAINER);
        set(back, "Layout", com.amazon.kaf.model.KafTypes.LayoutType.STORYLINE);
        set(back, "Storyline", storyline);
        // back sits inside the storyline it refers to, so reading the storyline meets itself
        // again.
        storyline.getContent().getContainers().add(back);

        List<Path2> paths = new SectionDeserializer(order, context).deserializeSections();

        // The container that refers back gets the storyline being read, not a new copy of it.
        Entity story = ((StoryLineContract) page(paths.get(0))).getStoryLine();
        // Two children: the paragraph and the container that refers back.
        assertEquals(2, story.getFilters().size());
        assertEquals("Told in a storyline.", ((Element3) story.getFilters().get(0)).getText(' '));
        assertSame(story, ((StoryLineContract) story.getFilters().get(1)).getStoryLine());
    }

    @Test
    void pageTemplateOfAnotherTypeIsRefused() throws Exception {
        set(addSection("cover"), "Type", ModelTypes.ContainerType.IMAGE);

        // An IMAGE page template is refused, and the whole call fails with a ConversionException.
        assertThrows(ConversionException.class, () -> new SectionDeserializer(order, context).deserializeSections());
    }
}
