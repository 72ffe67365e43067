package app.stream;

import java.io.IOException;

// Simple implementation of ItemIterable that uses a ByteSourceProvider
// to open the source on demand (rather than in advance).
public class DeferredStreamSource implements ItemIterable {
    private ByteSourceProvider source;
    
    DeferredStreamSource(ByteSourceProvider source) {
        this.source = source;
    }

    @Override
    public ItemCursor openStream() throws IOException {
        // Each call opens a fresh source through the provider, so every cursor reads from its own
        // stream and nothing is opened before it is asked for.
        return new ItemStream(this.source.open());
    }

    @Override
    public ItemCursor openUnchecked() {
        try {
            return this.openStream();
        } catch (IOException e) {
            // Rethrows the IOException unchecked, keeping it as the cause.
            throw new UncheckedWrapper(e.getMessage(), e);
        }
    }
}
