// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion list
package com.amazon.y;

public interface IonList extends IonValue, Iterable<IonValue> {
    int size();
}
