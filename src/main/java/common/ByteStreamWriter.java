package common;

import app.stream.DataWriter;
import java.io.IOException;

/** Writes little-endian values and text (in the codec's encoding) at a stream's position. */
public class ByteStreamWriter extends DataWriter {
    private final Codecs codecs;

    public ByteStreamWriter(ByteStream stream, Codecs codecs) {
        super(stream, true);
        this.codecs = codecs;
    }

    public void writeString(String text) throws IOException {
        writeBytes(codecs.encode(text));
    }
}
