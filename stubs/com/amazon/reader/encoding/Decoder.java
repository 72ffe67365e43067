// Stand-in for the reader's text-record decoder interface.
package com.amazon.reader.encoding;

public interface Decoder {
    /** True when every text record decodes to a fixed number of bytes (the header's record size). */
    boolean isPassthrough();

    /** Decodes the first {@code length} bytes of a record. */
    byte[] decode(byte[] record, int length);
}
