package app.stream;

import java.io.InputStream;
import org.bouncycastle.asn1.BERSet;

/**
 * A set written with indefinite (BER) length, as built from a vector; or an opened stream of
 * content, which then holds no elements.
 */
public class ItemStream extends ObjectSet implements ItemCursor {
    private final InputStream content;

    public ItemStream(ObjectVector vector) {
        super(new BERSet(vector.unwrap()));
        // Built from elements, so there is no content stream.
        this.content = null;
    }

    public ItemStream(InputStream content) {
        // An empty BER set, so an instance backed by a stream holds no elements of its own.
        super(new BERSet());
        this.content = content;
    }

    /** The opened content stream, or null for a set built from elements. */
    public InputStream getContentStream() {
        return content;
    }
}
