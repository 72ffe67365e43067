// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion decimal
package com.amazon.y;

public interface IonDecimal extends IonValue {
    double b();
}
