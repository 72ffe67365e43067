// Stand-in for the Ion library: the Ion types
package com.amazon.ion;

public enum IonType {
    NULL, BOOL, INT, FLOAT, DECIMAL, TIMESTAMP, SYMBOL, STRING, CLOB, BLOB, LIST, SEXP, STRUCT, DATAGRAM
}
