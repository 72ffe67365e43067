// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion struct
package com.amazon.y;

public interface IonStruct extends IonValue, Iterable<IonValue> {
    IonValue b(String fieldName);
}
