package com.amazon.ionize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.amazon.document.DocumentRecord;
import com.amazon.document.Resource.ResourceKind;
import com.amazon.document.context.ContentContext;
import com.amazon.document.context.ResourceLookup;
import com.amazon.y.C;
import com.amazon.y.J;
import com.amazon.y.g.c_2;

/**
 * The content checks: text lengths, ascending offsets, structures with id and type, bound
 * symbols, reading order names and word boundary lists.
 */
class BookContentInspectorTest {

    private final BookContentInspector inspector = new BookContentInspector();

    private static J ion(String text) {
        return c_2.a().i().a(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).next();
    }

    private static ContentContext context(final List<String> bound, final J documentData) {
        return new ContentContext(new ResourceLookup() {
            @Override
            public Object lookup(ResourceKind kind, String name) {
                return bound.contains(name) ? name : null;
            }

            @Override
            public List<?> lookup(ResourceKind kind) {
                return Collections.singletonList(new DocumentRecord(documentData));
            }
        });
    }

    @Test
    void textLengthCountsCodePointsAndNestedStructures() {
        C leaf = (C) ion("{content:\"a\\U0001F600\"}");
        assertEquals(2, inspector.getTextLength(leaf));
        assertEquals(2, BookContentInspector.countTextLength(leaf));

        C parent = (C) ion("{content_list:[\"abc\", {content:\"de\"}, 5]}");
        assertEquals(4, inspector.getTextLength(parent));
        assertEquals(5, BookContentInspector.countTextLength(parent));

        C empty = (C) ion("{id:1}");
        assertEquals(1, inspector.getTextLength(empty));
        assertEquals(0, BookContentInspector.countTextLength(empty));
    }

    @Test
    void offsetsMustNotDecrease() {
        assertTrue(inspector.offsetsAscending(Arrays.asList(ion("0"), ion("5"), ion("x"), ion("5"), ion("9"))));
        assertFalse(inspector.offsetsAscending(Arrays.asList(ion("0"), ion("5"), ion("3"))));
        assertFalse(inspector.offsetsAscending(Arrays.asList(ion("-1"))));
    }

    @Test
    void collectsStructuresWithIdAndTypeAlongContentLists() {
        J value = ion("{id:a, type:section, page_templates:[{id:b, type:text,"
                + " content_list:[{id:c, type:text}, {type:text}]}], other:[{id:d, type:text}]}");
        List<C> found = new ArrayList<C>();
        inspector.collectStructs(value, found);
        List<String> ids = new ArrayList<String>();
        for (C c : found) {
            ids.add(c.b("id").B());
        }
        assertEquals(Arrays.asList("a", "b", "c"), ids);
        assertEquals("section", inspector.getType(found.get(0)));
    }

    @Test
    void symbolsAndSymbolListsMustBeBound() {
        ContentContext ctx = context(Arrays.asList("s1", "s2"), ion("{}"));
        assertTrue(inspector.allSymbolsBound(ion("s1"), ResourceKind.STYLE, ctx));
        assertTrue(inspector.allSymbolsBound(ion("[s1, \"str\", s2]"), ResourceKind.STYLE, ctx));
        assertFalse(inspector.allSymbolsBound(ion("[s1, s3]"), ResourceKind.STYLE, ctx));
        assertFalse(inspector.allSymbolsBound(ion("s3"), ResourceKind.STYLE, ctx));
    }

    @Test
    void readingOrderNamesAreCollectedOnce() {
        ContentContext ctx = context(Collections.<String>emptyList(), ion(
                "{reading_orders:[{reading_order_name:main}, {reading_order_name:main}, {x:1}]}"));
        assertEquals(Collections.singleton("main"), BookContentInspector.getReadingOrderNames(ctx));
        assertTrue(BookContentInspector.getReadingOrderNames(context(Collections.<String>emptyList(), ion("{}"))).isEmpty());
    }

    @Test
    void wordBoundaryListsMustHaveAnEvenLength() throws EvalException {
        WordBoundaryListCondition condition = new WordBoundaryListCondition();
        assertTrue(condition.matches(new DocumentRecord(ion("{a:{word_boundary_list:[0,1]}}")), null, null));
        assertFalse(condition.matches(new DocumentRecord(ion("{a:{word_boundary_list:[0,1]}, b:[{word_boundary_list:[2]}]}")), null, null));
        assertEquals(Boolean.TRUE, condition.invoke(new Evaluation(),
                new Object[] {new DocumentRecord(ion("{}")), null, null}));
    }
}
