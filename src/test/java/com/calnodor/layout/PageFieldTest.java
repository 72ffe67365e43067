package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Page-number fields drawn by the page layout, and the LayoutCursor2 walk over the pages. */
class PageFieldTest {

    @Test
    void cursorWalksEveryPageInOrder() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (String word : new String[]{"one", "two", "three"}) {
            if (!word.equals("one"))
                builder.insertBreak(8);
            builder.writeLine(word);
        }

        // From the first page moveNext and moveToNextSibling step to the page after it; the
        // first span of each page is its word.
        LayoutCursor2 cursor = new LayoutCursor2(document);
        List<String> words = new ArrayList<>();
        do
            words.add(firstSpan(new LayoutCursor2(document), cursor.getPosition()));
        while (cursor.moveNext());
        assertEquals(List.of("one", "two", "three"), words);
        cursor.start();
        cursor.moveToNextSibling();
        assertEquals("two", firstSpan(new LayoutCursor2(document), cursor.getPosition()));
        assertFalse(cursor.moveToNextSibling() && cursor.moveToNextSibling());
    }

    private static String firstSpan(LayoutCursor2 cursor, Object page) throws Exception {
        cursor.setPosition(page);
        while (cursor.moveIn())
            ;
        return cursor.getSpanValue();
    }
}
