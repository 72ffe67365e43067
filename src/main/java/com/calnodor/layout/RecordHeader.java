/*
 * Stores the fields of one record header. Type and version are fixed when it is built; instance
 * and length stay zero until their setters run, and toString prints all four for diagnostics.
 */
package com.calnodor.layout;

/** The header of an OfficeArt record: version (4 bits), instance (12 bits), type and body length. */
class RecordHeader {
    private int version;
    private int instance;
    private int type;
    private int length;

    RecordHeader(int type, int version) {
        this.type = type;
        this.version = version;
    }

    int getVersion() {
        return version;
    }

    int getInstance() {
        return instance;
    }

    void setInstance(int value) {
        instance = value;
    }

    int getType() {
        return type;
    }

    int getLength() {
        return length;
    }

    void setLength(int value) {
        length = value;
    }

    @Override
    public String toString() {
        // The type is printed as at least four uppercase hex digits after "0x", so type 10 reads
        // "0x000A"; the other fields are printed in decimal.
        return String.format("0x%04X ver %d inst %d len %d", type, version, instance, length);
    }
}
