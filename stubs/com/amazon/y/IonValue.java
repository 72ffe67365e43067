// Stand-in for the shrunk (renamed) copy of the Ion library, second family of names: an Ion value
package com.amazon.y;

public interface IonValue {
    IonType p();

    /** The field name inside a struct, else null. */
    String r();
    boolean d();
}
