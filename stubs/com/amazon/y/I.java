// Stand-in for the shrunk (renamed) copy of the Ion library: the Ion types
package com.amazon.y;

public enum I {
    NULL, BOOL, INT, FLOAT, DECIMAL, TIMESTAMP, SYMBOL, STRING, CLOB, BLOB, LIST, SEXP, STRUCT, DATAGRAM
}
