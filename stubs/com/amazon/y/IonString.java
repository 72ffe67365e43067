// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion string
package com.amazon.y;

public interface IonString extends IonValue {
    String a();
}
