package com.amazon.data;

import java.io.IOException;
import java.io.InputStream;

import com.amazon.y.g.c_2;

/**
 * Makes {@link ValueReader}s over streams.
 */
public interface ValueReaderFactory {
    /** Reads Ion text with the Ion system. */
    ValueReaderFactory TEXT = new ValueReaderFactory() {
        @Override
        public ValueReader newReader(InputStream stream) throws IOException {
            // The same stream feeds the value iterator and is closed by the reader.
            return new ValueReader(stream, c_2.a().i().a(stream));
        }
    };

    ValueReader newReader(InputStream stream) throws IOException;
}
