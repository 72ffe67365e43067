package com.calnodor.layout;

/**
 * Writes the RTF \info group from the document's built-in properties: title, author, keywords and
 * comments (\doccomm). Empty properties are left out.
 */
final class RtfInfoWriter {
    private RtfInfoWriter() {
    }

    static void write(RtfContext context, MessageSink warnings) throws Exception {
        BuiltInDocumentProperties properties = context.getDocument().getBuiltInProperties();
        // With no properties, no \info group is written at all.
        if (properties == null) {
            return;
        }
        RtfBuilder out = context.getBuilder();
        // These line breaks put the group on its own line; newLine never writes two in a row.
        out.newLine();
        out.startDestination("\\info");
        writeItem(out, "\\title", properties.getTitle());
        writeItem(out, "\\author", properties.getAuthor());
        writeItem(out, "\\keywords", properties.getKeywords());
        writeItem(out, "\\doccomm", properties.getComments());
        out.endDestination();
        out.newLine();
    }

    private static void writeItem(RtfBuilder out, String keyword, String value) {
        if (value != null && !value.isEmpty()) {
            // Each item is its own destination, with its text escaped.
            out.writeDestination(keyword, value);
        }
    }
}
