// Stand-in for the Ion library: an Ion struct
package com.amazon.ion;

public interface IonStruct extends IonValue {
    /** The field value, or null. */
    IonValue get(String fieldName);
}
