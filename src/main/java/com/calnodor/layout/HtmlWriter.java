package com.calnodor.layout;

import app.stream.Stream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Streaming HTML writer of the HTML save: an element stack, attributes written while the start
 * tag is open, text escaped, void elements (br, meta, hr, img...) ended with " />". Block
 * elements start on a new line when the options ask for pretty output.
 */
class HtmlWriter {
    /**
     * These elements are self-closed when nothing was written into them. Any other empty element
     * gets a full end tag.
     */
    static final HashSet<String> VOID_ELEMENTS = new HashSet<>(Arrays.asList(
            "area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param", "source",
            "track", "wbr"));

    private final Writer out;
    private final boolean pretty;
    private final ArrayDeque<String> open = new ArrayDeque<>();
    private boolean startTagOpen;

    HtmlWriter(Stream stream, SaveOptions options) {
        java.nio.charset.Charset charset = options.getCharset();
        // Falls back to UTF-8 when the options give no charset. The writer buffers, so text
        // reaches the stream only on flush.
        this.out = new OutputStreamWriter(stream.toOutputStream(), charset != null ? charset : java.nio.charset.StandardCharsets.UTF_8);
        this.pretty = options.isPrettyFormat();
    }

    /** Writes the document type and opens the root element. */
    void startDocument(String root) {
        // The doctype is XHTML 1.0 Transitional, which is why the root gets the XHTML namespace.
        write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        newLine();
        startElement(root);
        // The root's start tag stays open so the caller can still add attributes to it.
        writeAttribute("xmlns", "http://www.w3.org/1999/xhtml");
    }

    /** Closes every element still open. */
    void endDocument() {
        // Open elements are closed innermost first. Only a flush follows, so the stream stays
        // open.
        while (!this.open.isEmpty()) {
            endCurrentElement();
        }
        flush();
    }

    void startElement(String name) {
        // A parent's open start tag is finished first so that the new element lands in its
        // content.
        closeStartTag();
        write("<" + name);
        // The name is pushed so that ends pair with starts, and the tag stays open for attributes.
        this.open.push(name);
        this.startTagOpen = true;
    }

    /** Starts an element on a new line (pretty output) when newLine is set. */
    void startBlockElement(String name, boolean newLine) {
        if (newLine) {
            // The parent's tag is ended before the line break so the break falls after its '>' and
            // not inside the tag. newLine writes only for pretty output.
            closeStartTag();
            newLine();
        }
        startElement(name);
    }

    void writeAttribute(String name, String value) {
        // An attribute written after text or a child would have no tag to go in, so this throws
        // instead of writing it into content.
        if (!this.startTagOpen) {
            throw new IllegalStateException("Attribute '" + name + "' written outside a start tag.");
        }
        // A null value is written as an empty attribute, name="".
        write(" " + name + "=\"" + escape(value == null ? "" : value, true) + "\"");
    }

    /** Same as writeAttribute. */
    void setAttribute(String name, String value) {
        writeAttribute(name, value);
    }

    void writeText(String text) {
        // Empty text writes nothing and leaves an open start tag open, so a void element can still
        // end as " />".
        if (text == null || text.isEmpty()) {
            return;
        }
        closeStartTag();
        // Quotes stay literal in text, since only attributes need &quot;.
        write(escape(text, false));
    }

    /** Writes markup as given (style sheet text, conditional comment content). */
    void writeRaw(String markup) {
        // The markup is not escaped and goes out as given.
        closeStartTag();
        write(markup);
    }

    /** Ends the innermost open element: " />" when it is a void element still in its start tag. */
    void endCurrentElement() {
        // Extra ends are ignored once everything is closed.
        if (this.open.isEmpty()) {
            return;
        }
        String name = this.open.pop();
        // A void element still in its start tag becomes <br />. Once text has been written into
        // it, it gets </br> like any other element.
        if (this.startTagOpen && VOID_ELEMENTS.contains(name)) {
            write(" />");
            this.startTagOpen = false;
            return;
        }
        // An empty non-void element still gets "></div>", because "<div />" does not end a div for
        // HTML parsers.
        closeStartTag();
        write("</" + name + ">");
    }

    /** Same as endCurrentElement. */
    void closeElement() {
        endCurrentElement();
    }

    /** Ends the innermost element, which must be the named one. */
    void endElement(String name) {
        // A mismatch throws before anything is popped, so the stack is unchanged.
        if (this.open.isEmpty() || !this.open.peek().equals(name)) {
            throw new IllegalStateException("End of '" + name + "' does not match the open element " + this.open.peek() + ".");
        }
        endCurrentElement();
    }

    /** Ends a void element (meta, hr) opened by startElement. */
    void endVoidElement(String name) {
        endElement(name);
    }

    void startConditionalComment(String condition) {
        // The open start tag is finished first so the comment is not written inside it.
        closeStartTag();
        write("<!--[if " + condition + "]>");
    }

    void endConditionalComment() {
        closeStartTag();
        write("<![endif]-->");
    }

    void flush() {
        try {
            this.out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Flushes the text; the stream itself is closed by its owner. */
    void close() {
        closeStartTag();
        flush();
    }

    /**
     * Start tags are ended lazily, on the first content, child or end, so attributes can be added
     * until then.
     */
    private void closeStartTag() {
        if (this.startTagOpen) {
            write(">");
            this.startTagOpen = false;
        }
    }

    private void newLine() {
        if (this.pretty) {
            // Line breaks are CRLF and are written only for pretty output.
            write("\r\n");
        }
    }

    private void write(String text) {
        try {
            // IO failures are rethrown unchecked so callers need not declare IOException.
            this.out.write(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String escape(String text, boolean inAttribute) {
        // Example: a<b & "c" gives a&lt;b &amp; "c" in text and a&lt;b &amp; &quot;c&quot; in an
        // attribute.
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': result.append("&amp;"); break;
                case '<': result.append("&lt;"); break;
                case '>': result.append("&gt;"); break;
                case '"': result.append(inAttribute ? "&quot;" : "\""); break;
                // A no-break space is written as a numeric reference, which stays the same
                // whatever the charset. Apostrophes are left as they are, since attribute values
                // are always in double quotes.
                case '\u00a0': result.append("&#xa0;"); break;
                default: result.append(c);
            }
        }
        return result.toString();
    }
}
