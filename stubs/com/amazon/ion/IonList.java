// Stand-in for the Ion library: an Ion list
package com.amazon.ion;

public interface IonList extends IonValue {
    boolean isEmpty();
}
