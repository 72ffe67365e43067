package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The blank document and the built-in style sets are read from their embedded documents. */
class BuiltInStylesTest {

    @Test
    void blankDocumentAndStyleSetsComeFromTheirResources() throws Exception {
        Document2 document = new Document2();
        // A new Document2 takes its format and its text, a single form feed, from the embedded
        // blank document, not from an empty state.
        assertEquals(10, document.getFileFormat());
        assertEquals("\f", document.getText());

        // The older and the newer set give their headings different fonts.
        assertEquals("Arial", RuleList.getBuiltInStyles(10).getStyleByIdentifier(1, false).getFont().getFontName(0));
        assertEquals("Cambria", RuleList.getBuiltInStyles(20).getStyleByIdentifier(1, false).getFont().getFontName(0));
        // A style neither set holds comes from the third one.
        assertEquals("Note Heading", document.getStyles().getStyleByIdentifier(79, true).getName());
    }
}
