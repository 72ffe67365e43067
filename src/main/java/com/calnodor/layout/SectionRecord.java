package com.calnodor.layout;

/** A section of a DOC file being written: its SEPX sprms and, once written, their place in the WordDocument stream. */
class SectionRecord {
    byte[] properties;
    /**
     * -1 until the SEPX has been written into the WordDocument stream.
     */
    int fcSepx = -1;
}
