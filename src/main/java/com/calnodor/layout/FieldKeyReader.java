package com.calnodor.layout;

import app.stream.DataReader;

/** Reads field settings from a FieldKeyTable; the table's layout is not known, so nothing is taken from it. */
class FieldKeyReader {
    /**
     * Reads nothing: the table, keys and target stay as they are.
     */
    void read(DataReader table, Fib fib, FieldKeyTable keys, Object target) {
    }
}
