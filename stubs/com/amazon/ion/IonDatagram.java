// Stand-in for the Ion library: the top-level values of an Ion text
package com.amazon.ion;

public interface IonDatagram extends IonValue, Iterable<IonValue> {
}
