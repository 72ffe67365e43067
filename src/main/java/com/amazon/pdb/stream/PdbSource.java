package com.amazon.pdb.stream;

/**
 * A Palm database (PDB) opened for reading: its header with the record table, and its records.
 */
public interface PdbSource {

    void close();

    /** The 78-byte database header followed by the record table. */
    byte[] getData();

    /** The database type and creator field of the header, as an int. */
    int getHeaderInt();

    /** The bytes of a record, or null when the record does not exist. */
    byte[] getRecord(int record);

    int getRecordCount();
}
