/*
 * Implements a reader source whose subclasses supply an input stream; each read opens a fresh
 * stream and wraps it in a reader from the evaluator's factory.
 */
package com.amazon.ionize;

import com.amazon.data.ValueReader;
import java.io.IOException;
import java.io.InputStream;

abstract class StreamBackedValue
    extends ReaderSource
{
    StreamBackedValue() { }

    abstract InputStream openStream()
        throws IOException;


    @Override
    ValueReader read(Evaluator ctx)
        throws IOException
    {
        // Stays null until the factory returns, so the finally block closes the stream if
        // newReader throws.
        ValueReader result = null;
        InputStream stream = openStream();
        try
        {
            result = ctx.getReaderFactory().newReader(stream);
            return result;
        }
        finally
        {
            // The stream stays open only when a reader took it over.
            if (result == null)
            {
                stream.close();
            }
        }
    }
}
