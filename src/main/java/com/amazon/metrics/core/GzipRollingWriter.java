package com.amazon.metrics.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

public class GzipRollingWriter extends HourlyRollingWriter {

  /**
   * This is the syncFlush flag of GZIPOutputStream; when true, flush pushes out the compressed
   * data written so far.
   */
  private boolean compress = false;

  /**
   * Creates a new GzipRollingWriter with the default UTC time zone.
   *
   * @param basePath base path for the underlying file
   * @throws IOException if an I/O error occurs.
   */
  public GzipRollingWriter(CharSequence basePath) throws IOException {
    super(basePath);
  }

  /**
   * Creates a new GzipRollingWriter with a given time zone.
   *
   * @param basePath base path for the underlying file
   * @param timeZone time zone to use when rolling the file
   * @throws IOException if an I/O error occurs.
   */
  public GzipRollingWriter(CharSequence basePath, TimeZone timeZone) throws IOException {
    super(basePath, timeZone);
  }

  /**
   * Creates a new GzipRollingWriter with a given time zone and optionally rolls it per minute.
   *
   * @param basePath base path for the underlying file
   * @param timeZone time zone to use when rolling the file
   * @param rollPerMinute a flag to indicate if this writer needs to roll every minute or not.
   * @throws IOException if an I/O error occurs.
   */
  public GzipRollingWriter(CharSequence basePath, TimeZone timeZone, boolean rollPerMinute) throws IOException {
    super(basePath, timeZone, rollPerMinute);
  }

  /**
   * Creates a new GzipRollingWriter with a given time zone and optionally rolls it per minute.
   *
   * @param basePath base path for the underlying file
   * @param timeZone time zone to use when rolling the file
   * @param rollPerMinute a flag to indicate if this writer needs to roll every minute or not.
   * @param compress the sync flush mode of the gzip stream, default is false.
   * @throws IOException if an I/O error occurs.
   */
  public GzipRollingWriter(CharSequence basePath, TimeZone timeZone, boolean rollPerMinute, boolean compress) throws IOException {
    super(basePath, timeZone, rollPerMinute);
    this.compress = compress;
  }

  @Override
  protected OutputStream openStream(File path) throws IOException {
      // Adds ".gz" to the dated file name. Each roll and each reopen starts a new gzip member, and
      // the member is appended to any existing file.
      OutputStream unzipped = super.openStream(new File(path.getPath() + ".gz"));
      return new GZIPOutputStream(unzipped, this.compress);
  }

  @Override
  public void close() throws IOException {
    // Flushes before closing so buffered character data reaches the gzip stream before its trailer
    // is written.
    super.flush();
    super.close();
  }

}
