/*
 * Both readers loop over the children of the element the reader stands on, taking each child's
 * text. They store the values on the document that the context's section is cast to, so that
 * section must be a Document2. The built-in reader maps known names to fixed properties, while the
 * custom reader turns every child into a typed property.
 */
package com.calnodor.layout;

import common.NumberParser;

/**
 * Reads the document properties of a WordML document: the built-in ones (o:DocumentProperties:
 * title, keywords, author, last author, template, revision, creation time) and the custom ones
 * (o:CustomDocumentProperties: each child is a property, its dt:dt attribute the type).
 */
final class HeaderRefs {
    private HeaderRefs() {
    }

    /** o:DocumentProperties. */
    static void readHeader(WordMlDocumentReader ctx) {
        StyleElementReader reader = ctx.getReader();
        Document2 doc = (Document2) ctx.getSection();
        // The element's own name ends the loop, so only its children are visited.
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            switch (reader.currentName()) {
                case "Title":
                    // The title is set on the document and also added as the built-in "Title". It
                    // is read back through getTitle, so both places hold the same text.
                    doc.setTitle(reader.getText());
                    doc.getBuiltInProperties().add("Title", doc.getTitle());
                    break;
                case "Keywords":
                    doc.getBuiltInProperties().add("Keywords", reader.getText());
                    break;
                case "Author":
                    doc.getBuiltInProperties().setAuthor(reader.getText());
                    break;
                case "LastAuthor":
                    doc.getBuiltInProperties().setLastSavedBy(reader.getText());
                    break;
                case "Template":
                    doc.getBuiltInProperties().setTemplate(reader.getText());
                    break;
                case "Revision":
                    doc.getBuiltInProperties().setRevisionNumber(NumberParser.parseInt(reader.getText()));
                    break;
                case "Created":
                    doc.getBuiltInProperties().setCreatedTime(CommentsImporter.parseDate(reader.getText()));
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    /** o:CustomDocumentProperties: strings, numbers (i4, float), booleans and dates by dt:dt. */
    static void readFooter(WordMlDocumentReader ctx) {
        StyleElementReader reader = ctx.getReader();
        Document2 doc = (Document2) ctx.getSection();
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            String property = reader.currentName();
            // A child with no dt attribute is read as a string, and an unknown type also falls to
            // the default case and keeps the raw text.
            String type = reader.getAttribute("dt", "string");
            String text = reader.getText();
            Object value;
            switch (type) {
                case "i4":
                    value = Integer.valueOf(NumberParser.parseInt(text));
                    break;
                case "float":
                    value = Double.valueOf(NumberParser.parseDouble(text));
                    break;
                case "boolean":
                    // Only the exact text "1" or "true" gives true, so "0", "false" or "TRUE" all
                    // give false.
                    value = Boolean.valueOf("1".equals(text) || "true".equals(text));
                    break;
                case "dateTime.tz":
                    value = CommentsImporter.parseDate(text);
                    break;
                default:
                    value = text;
                    break;
            }
            // The child's element name becomes the property name, so a child named Project with
            // text North adds Project with the string "North".
            doc.getCustomProperties().add(property, value);
        }
    }
}
