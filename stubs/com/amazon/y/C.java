// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion struct
package com.amazon.y;

public interface C extends m, com.amazon.ion.IonStruct {
    /** The field value, or null. */
    J b(String fieldName);
    /** Puts a field, replacing any field of that name. */
    void b(String fieldName, J value);
    /** The value of the field "content" of the struct. */
    J get_content(C struct);
}
