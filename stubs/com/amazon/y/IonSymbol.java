// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion symbol
package com.amazon.y;

public interface IonSymbol extends IonValue {
    String a();
}
