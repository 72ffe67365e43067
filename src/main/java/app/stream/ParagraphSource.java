package app.stream;

import java.io.IOException;

/** The stream a document is read from or saved to. */
public abstract class ParagraphSource extends Stream implements common.Source {
    @Override
    public long position() throws IOException {
        return getPosition();
    }

    @Override
    public long length() throws IOException {
        return getLength();
    }

    /** Moves forward, at most to the end. */
    @Override
    public void skip(long count) throws IOException {
        setPosition(Math.min(getPosition() + count, getLength()));
    }
}
