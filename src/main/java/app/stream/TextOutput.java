/*
 * Writes strings to a Writer, either supplied directly or built over a Stream in a given encoding;
 * close closes that writer and with it the underlying stream.
 */
package app.stream;

import java.io.IOException;
import java.io.Writer;

/** Text written to a writer. */
public class TextOutput {
    private final Writer writer;

    public TextOutput(Writer writer) {
        this.writer = writer;
    }

    /** Text encoded into the stream. */
    public TextOutput(Stream stream, TextEncoding encoding) {
        this(new java.io.OutputStreamWriter(stream.toOutputStream(), encoding.getCharset()));
    }

    public void write(String text) throws IOException {
        writer.write(text);
    }

    public void close() throws IOException {
        writer.close();
    }
}
