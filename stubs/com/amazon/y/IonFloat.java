// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion float
package com.amazon.y;

public interface IonFloat extends IonValue {
    double b();
}
