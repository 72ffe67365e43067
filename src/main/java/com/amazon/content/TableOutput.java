package com.amazon.content;

import com.amazon.y.IonStruct;

/**
 * Receives the tables a book context renders.
 */
public interface TableOutput {
    void table(IonStruct table);
}
