package com.amazon.processing;

import com.amazon.format.header.FileHeader;

/**
 * Something that processes one input: its name goes into error reports, and the header of the
 * file it works on (null when it works on no file) describes the input.
 */
public interface Processor {
    /**
     * Callers must expect null here.
     */
    FileHeader getFileHeader();

    String getName();
}
