package com.amazon.kaf;

import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.book.PageTemplate;
import com.amazon.kaf.book.ReadingOrder;
import com.amazon.kaf.book.Section;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.ContentItem;
import com.amazon.kaf.model.ModelTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A one-section book made through the book SDK stand-in and saved as a .yj file, for the tests of
 * the programs that read books.
 */
public final class TestBook {
    private final Book book = new Book();

    /** A text container with one item per character; with breakBefore it starts a new page. */
    public Container text(String chars, boolean breakBefore) {
        Container c = container(ModelTypes.ContainerType.TEXT);
        for (int i = 0; i < chars.length(); i++) {
            ContentItem item = new ContentItem();
            item.kafSet("Type", ModelTypes.ItemType.TEXT);
            item.kafSet("Text", chars.substring(i, i + 1));
            item.kafSet("Offset", i);
            c.kafList("ContentList").add(item);
        }
        if (breakBefore) {
            property(c, PropertyName.YjBreakBefore, "always");
        }
        return c;
    }

    /** Gives the container a property with a symbol value. */
    public void property(Container c, PropertyName name, String value) {
        c.setProperty(book.getSymbolTable().getPropertySymbol(name), book.getSymbolTable().create(value, book));
    }

    /** Files an integer metadata value of the book under its category and name. */
    public void metadata(String category, String name, int value) {
        com.amazon.kaf.api.PropertyId id = new com.amazon.kaf.api.PropertyId();
        id.kafArgs(name);
        book.setMetadata(category, id, book.getSymbolTable().createIntValue(value));
    }

    /** A container of the given type holding the children. */
    public Container container(ModelTypes.ContainerType type, Container... children) {
        Container c = new Container();
        c.kafSet("Type", type);
        c.kafSet("Kind", ModelTypes.ContainerKind.CONTENT);
        for (Container child : children) {
            c.kafList("ContentList").add(child);
        }
        return c;
    }

    /** Saves the book, whose one section shows the containers on its page, into the file. */
    public File save(File file, Container... page) {
        ReadingOrder order = new ReadingOrder();
        order.getSectionNames().add("s1");
        book.getReadingOrders().add(order);
        book.kafPut("SectionId", 1L, "s1");
        PageTemplate template = new PageTemplate();
        template.kafSet("Container", container(ModelTypes.ContainerType.CONTAINER, page));
        Section section = new Section();
        section.kafSet("PageTemplates", new ArrayList<>(List.of(template)));
        book.getEckoSDK().kafPut("Section", section, 1L);
        book.kafSave(file);
        return file;
    }
}
