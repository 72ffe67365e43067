/*
 * Writes characters to a file named by a prefix plus the current hour, or minute, in the given
 * time zone, moving to a new file after each period. The clock is read only on the first write and
 * on the first write after each flush: flush sets rollPending, and rollIfNeeded clears it, closes
 * the old writer and opens the next file in append mode once the period has ended.
 */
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

public class HourlyRollingWriter extends Writer {

  private static final Writer NULL_WRITER = new NullWriter();

  private static final Log LOG = LogFactory.getLog(TimeRollingWriter.class);

  private final Log log;
  private final Calendar calendar;
  private final SimpleDateFormat dateFormat;
  private final String filePrefix;
  private final boolean withMinutes;

  /**
   * Start of the next period in epoch milliseconds; Long.MIN_VALUE until the first roll, which
   * makes isRolloverDue false so the first write always opens a file.
   */
  private long nextRolloverTime = Long.MIN_VALUE;

  private Writer currentWriter = NULL_WRITER;

  /**
   * True at construction and after each flush, so the clock is read at most once per flush cycle.
   */
  private boolean rollPending = true;

  public HourlyRollingWriter(CharSequence filePrefix) throws IOException {
    this(filePrefix, TimeZone.getTimeZone("UTC"));
  }

  public HourlyRollingWriter(CharSequence filePrefix, TimeZone timeZone) throws IOException {
    this(LOG, filePrefix, timeZone, false);
  }

  public HourlyRollingWriter(CharSequence filePrefix, TimeZone timeZone, boolean withMinutes) throws IOException {
    this(LOG, filePrefix, timeZone, withMinutes);
  }

  HourlyRollingWriter(Log log, CharSequence filePrefix, TimeZone tz) throws IOException {
    this(log, filePrefix, tz, false);
  }

  HourlyRollingWriter(Log log, CharSequence filePrefix, TimeZone timeZone, boolean withMinutes)
      throws IOException {
    if (log == null)
      throw new IllegalArgumentException();
    if (filePrefix == null)
      throw new IllegalArgumentException();
    if (timeZone == null)
      throw new IllegalArgumentException();

    this.log = log;
    this.calendar = Calendar.getInstance(timeZone);
    this.filePrefix = filePrefix.toString();
    this.withMinutes = withMinutes;
    this.dateFormat = new SimpleDateFormat(withMinutes ? ".yyyy-MM-dd-HH-mm" : ".yyyy-MM-dd-HH");
    this.dateFormat.setTimeZone(timeZone);
  }

  long currentTimeMillis() {
    return System.currentTimeMillis();
  }

  Writer openWriter(File file) throws IOException {
    OutputStream os = openStream(file);
    return new OutputStreamWriter(os);
  }

  protected OutputStream openStream(File file) throws IOException {
    File parent = file.getParentFile();
    if (parent != null)
      parent.mkdirs();
    return new FileOutputStream(file, true);
  }

  /**
   * True while timeMillis is still before the end of the current period, meaning no new file is
   * needed.
   */
  boolean isRolloverDue(long timeMillis) {
    return timeMillis < nextRolloverTime && nextRolloverTime != Long.MIN_VALUE;
  }

  private void rollIfNeeded() throws IOException {
    if (!rollPending)
      return;

    rollPending = false;
    long now = currentTimeMillis();

    // Still inside the current period, keep the current writer
    if (isRolloverDue(now))
      return;

    // E.g. 14:37:12.500 hourly becomes 14:00:00.000, so the file name and the next boundary
    // (15:00) come from the start of the period.
    truncateCalendar(now);

    String postfix = dateFormat.format(calendar.getTime());
    String fileName = filePrefix + postfix;

    // A failure closing the old writer is only logged, so the write can still go to the new file.
    try {
      currentWriter.flush();
      currentWriter.close();
    } catch (Throwable e) {
      log.error("Failed to flush the old Writer", e);
    }

    currentWriter = openWriter(new File(fileName));
    // The calendar still holds the period start, so adding one unit gives the next boundary.
    calendar.add(withMinutes ? Calendar.MINUTE : Calendar.HOUR_OF_DAY, 1);
    nextRolloverTime = calendar.getTimeInMillis();
  }

  private void truncateCalendar(long time) {
    calendar.setTimeInMillis(time);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.SECOND, 0);

    if (!withMinutes)
      calendar.set(Calendar.MINUTE, 0);
  }

  /**
   * Writes to the current writer, first rolling if needed. The size of the write is ignored.
   */
  @Override
  public void write(char cbuf[], int off, int len) throws IOException {
    rollIfNeeded();
    currentWriter.write(cbuf, off, len);
  }

  @Override
  public void close() throws IOException {
    currentWriter.close();
  }

  /**
   * Flushes the current writer and lets the next write check for a rollover
   */
  @Override
  public void flush() throws IOException {
    currentWriter.flush();
    rollPending = true;
  }

}
