/*
 * Stand-in for the maker's Japanese Word-markup library: a construct of Word's XML (ruby, emphasis
 * marks, punctuation) that the Word-to-HTML conversion would lose is marked as text in
 * word/document.xml first ({{kind:...}}) and turned into HTML after the conversion.
 */
package com.amazon.docx.markup;

import org.jsoup.nodes.Document;

public interface DocumentConverter {

    /** Marks the constructs in the text of word/document.xml. */
    String convertXml(String documentXml, boolean removeBlanks);

    /** Turns the marks in the converted HTML into HTML. */
    void convertDocx(Document html, boolean removeBlanks);
}
