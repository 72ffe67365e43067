/*
 * Checks that FontDeserializer turns the Font table of an SDK book into FontResource objects.
 * Tests place table cells in the document held by the DeserializationContext. deserializeFonts
 * returns those cells, and deserializeFont converts one cell from its FontFamily, Location and
 * optional FontStyle and FontWeight. A cell without a family is refused.
 */
package com.amazon.deserializer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.B.d.e.resource.FontResource;
import com.amazon.ebook.document.BookDocument;
import com.amazon.exception.ConversionException;
import com.amazon.kaf.KafNode;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.sdk.Property;
import com.amazon.kaf.sdk.TableCell;
import com.amazon.kaf.sdk.Types;
import com.amazon.reader.document.entity.node2.FontStyle;
import com.amazon.reader.document.entity.node2.FontWeight;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reading the font table of an SDK book into the book model's font resources.
 */
class FontDeserializerTest {

    /**
     * JUnit creates a new test instance per method by default, so each test starts from an empty
     * book and document.
     */
    private final DeserializationContext context =
            new DeserializationContext(new Book(), new BookDocument(), Collections.<String>emptySet());

    /**
     * Wraps one argument in a KAF Property node, the value type that table cells hold.
     */
    private static Property value(Object value) {
        Property property = KafNode.kafNew(Property.class);
        property.kafArgs(value);
        return property;
    }

    /**
     * A null family leaves FontFamily unset to build a broken cell. The cell is returned so a test
     * can add properties after it is registered.
     */
    private TableCell addFont(String name, String family, String location) {
        TableCell cell = KafNode.kafNew(TableCell.class);
        if (family != null) {
            cell.setProperty("FontFamily", value(family));
        }
        cell.setProperty("Location", value(location));
        context.getDocument().getTables().putTableCell(Types.TableType.Font, name, cell);
        return cell;
    }

    @Test
    void fontTableEntriesBecomeFontResources() throws ConversionException {
        TableCell serif = addFont("serif-font", "Serif", "fonts/serif.ttf");
        // Style and weight are stored as the document's symbol id for "normal", which the
        // deserializer turns into the NORMAL enum values.
        serif.setProperty("FontStyle", value(context.getDocument().getSymbolId("normal")));
        serif.setProperty("FontWeight", value(context.getDocument().getSymbolId("normal")));
        addFont("sans-font", "Sans", "fonts/sans.ttf");

        FontDeserializer fonts = new FontDeserializer(context);
        List<TableCell> cells = fonts.deserializeFonts();
        // The cells come back in the order they were added, with serif first.
        assertEquals(2, cells.size());

        FontResource first = fonts.deserializeFont(cells.get(0));
        assertEquals("Serif", first.getFamily());
        assertEquals("fonts/serif.ttf", first.getLocalName());
        // Location is kept as given for the local name and resolved against the working directory
        // for the absolute path.
        assertEquals(new File("fonts/serif.ttf").getAbsolutePath(), first.getAbsolutePath());
        assertEquals(FontStyle.NORMAL, first.getStyle());
        assertEquals(FontWeight.NORMAL, first.getWeight());

        // The sans cell has no style or weight and still deserializes.
        assertEquals("Sans", fonts.deserializeFont(cells.get(1)).getFamily());
    }

    @Test
    void fontWithoutFamilyFails() throws ConversionException {
        addFont("broken", null, "fonts/broken.ttf");
        FontDeserializer fonts = new FontDeserializer(context);
        // Listing and conversion both run inside the lambda, and the missing family makes the pair
        // throw ConversionException.
        assertThrows(ConversionException.class, () -> fonts.deserializeFont(fonts.deserializeFonts().get(0)));
    }
}
