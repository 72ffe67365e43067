// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: the Ion types
package com.amazon.y;

public enum IonType {
    NULL, BOOL, INT, FLOAT, DECIMAL, TIMESTAMP, SYMBOL, STRING, CLOB, BLOB, LIST, SEXP, STRUCT, DATAGRAM
}
