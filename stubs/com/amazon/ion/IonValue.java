// Stand-in for the Ion library: an Ion value
package com.amazon.ion;

public interface IonValue {
    IonType getType();
    /** True for a null value. */
    boolean d();
}
