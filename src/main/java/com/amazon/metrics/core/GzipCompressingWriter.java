/*
 * Reuses the time-rolling writer but compresses each file it opens with gzip.
 */
package com.amazon.metrics.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

public class GzipCompressingWriter extends TimeRollingWriter {
    public GzipCompressingWriter(CharSequence basePath) throws IOException {
        super(basePath);
    }
    public GzipCompressingWriter(CharSequence basePath, TimeZone timeZone) throws IOException {
        super(basePath, timeZone);
    }
    public GzipCompressingWriter(CharSequence basePath, TimeZone timeZone,
            boolean rollEveryMinute) throws IOException {
        super(basePath, timeZone, rollEveryMinute);
    }
    @Override
    protected OutputStream openStream(File path) throws IOException {
        // Appends .gz to the path chosen by the parent and wraps the opened stream, so everything
        // written is compressed. For example, a roll file metrics.log becomes metrics.log.gz.
        return new GZIPOutputStream(super.openStream(new File(path.getPath() + ".gz")));
    }
}
