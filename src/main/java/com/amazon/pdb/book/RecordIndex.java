package com.amazon.pdb.book;

/**
 * Maps positions in the book's text to the text records that hold them.
 */
public interface RecordIndex {

    /** The record (from 1) that holds a text position. */
    int recordOf(int bookPosition);

    /** The text position at which a record (from 1) starts. */
    int offsetOf(int record);
}
