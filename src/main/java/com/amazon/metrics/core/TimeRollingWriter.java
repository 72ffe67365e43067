package com.amazon.metrics.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeRollingWriter extends Writer {
    private static final Writer DISCARD_WRITER = new NullWriter();
    private static final Log LOG = LogFactory.getLog(TimeRollingWriter.class);

    private final Log log;
    private final Calendar calendar;
    private final SimpleDateFormat dateFormat;
    private final String basePath;
    private final boolean useMinutes;

    /**
     * MIN_VALUE means no file is open yet, which makes the first write open one.
     */
    private volatile long nextRollTime = Long.MIN_VALUE;
    /**
     * Starts out discarding, so the first roll has a harmless writer to flush and close.
     */
    private volatile Writer currentWriter = DISCARD_WRITER;

    /**
     * Creates a new TimeRollingWriter with the default UTC time zone.
     *
     * @param basePath base path for the underlying file
     * @throws IOException if an I/O error occurs.
     */
    public TimeRollingWriter(CharSequence basePath) throws IOException {
        this(basePath, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Creates a new TimeRollingWriter with a given time zone.
     *
     * @param basePath base path for the underlying file
     * @param timeZone time zone to use when rolling the file
     * @throws IOException if an I/O error occurs.
     */
    public TimeRollingWriter(CharSequence basePath, TimeZone timeZone) throws IOException {
        this(LOG, basePath, timeZone, false);
    }

    /**
     * Creates a new TimeRollingWriter with a given time zone and optionally rolls it per minute.
     *
     * @param basePath base path for the underlying file
     * @param timeZone time zone to use when rolling the file
     * @param rollPerMinute a flag to indicate if this writer needs to roll every minute or not.
     * @throws IOException if an I/O error occurs.
     */
    public TimeRollingWriter(CharSequence basePath, TimeZone timeZone, boolean rollPerMinute) throws IOException {
        this(LOG, basePath, timeZone, rollPerMinute);
    }

    TimeRollingWriter(Log log, CharSequence basePath, TimeZone timeZone) throws IOException {
        this(log, basePath, timeZone, false);
    }

    TimeRollingWriter(Log log, CharSequence basePath, TimeZone timeZone, boolean rollPerMinute) throws IOException {
        if (log == null) { throw new IllegalArgumentException(); }
        if (basePath == null) { throw new IllegalArgumentException(); }
        if (timeZone == null) { throw new IllegalArgumentException(); }

        this.log = log;
        this.calendar = Calendar.getInstance(timeZone);
        this.basePath = basePath.toString();
        this.useMinutes = rollPerMinute;
        // The suffix is appended to the base path. Example: base "a.log" at 13:05 gives
        // "a.log.2020-01-01-13", or "a.log.2020-01-01-13-05" in per-minute mode.
        this.dateFormat = new SimpleDateFormat(this.useMinutes ? ".yyyy-MM-dd-HH-mm" : ".yyyy-MM-dd-HH");
        this.dateFormat.setTimeZone(timeZone);
    }

    long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    Writer openWriter(File path) throws IOException {
        OutputStream os = openStream(path);
        return new OutputStreamWriter(os);
    }

    // Allow for subclasses to do clever things with openStream 
    protected OutputStream openStream(File path) throws IOException {
        final File parentFile = path.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        // Opens in append mode, so reopening the file for the same period adds to it instead of
        // overwriting it.
        return new FileOutputStream(path, true);
    }

    boolean isCurrent(long now) {
        // The MIN_VALUE check keeps the writer from counting as current before the first file is
        // opened.
        return now < this.nextRollTime && this.nextRollTime != Long.MIN_VALUE;
    }

    protected Writer getWriter() throws IOException {
        long now = currentTimeMillis();

        // The fast path runs without the lock; the volatile fields make a writer published by
        // another thread visible here.
        if (isCurrent(now)) {
            return this.currentWriter;
        }

        synchronized (this) {
            // Checked again under the lock, so only one thread closes the old writer and opens the
            // new one.
            if (isCurrent(now)) {
                return this.currentWriter;
            }

            // The calendar is shared state and is only changed inside this lock.
            this.calendar.setTimeInMillis(now);
            this.calendar.set(Calendar.MILLISECOND, 0);
            this.calendar.set(Calendar.SECOND, 0);
            if (!this.useMinutes) {
                this.calendar.set(Calendar.MINUTE, 0);
            }

            String filename = this.basePath + dateFormat.format(this.calendar.getTime());

            // A failure to close the old writer is logged and does not stop the new file from
            // opening.
            try {
                this.currentWriter.flush();
                this.currentWriter.close();
            } catch (Throwable t) {
                this.log.error("Failed to flush the old Writer", t);
            }

            this.currentWriter = openWriter(new File(filename));
            // The next roll is at the start of the following hour or minute, measured in the
            // configured time zone.
            this.calendar.add(this.useMinutes ? Calendar.MINUTE : Calendar.HOUR_OF_DAY, 1);
            // nextRollTime is written after currentWriter, so a thread that sees the new roll time
            // also sees the new writer.
            this.nextRollTime = this.calendar.getTimeInMillis();
        }

        return this.currentWriter;
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        getWriter().write(cbuf, off, len);
    }

    @Override
    public void close() throws IOException {
        // getWriter may open a new file first if the period has ended. The writer then stays set
        // after closing, so a later write within the same period goes to the closed writer.
        Writer tempCurrentWriter = getWriter();
        try {
            tempCurrentWriter.close();
        } finally {
            tempCurrentWriter = DISCARD_WRITER;
        }
    }

    @Override
    public void flush() throws IOException {
        getWriter().flush();
    }
}
