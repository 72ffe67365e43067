// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion bool
package com.amazon.y;

public interface IonBool extends IonValue {
    boolean a();
}
