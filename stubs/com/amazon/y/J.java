// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion value
package com.amazon.y;

import com.amazon.ion.IonValue;

public interface J extends IonValue {
    /** The Ion type. */
    I p();
    /** True for a null value. */
    boolean d();
    /** The field name inside a struct, else null. */
    String r();
    /** The annotations. */
    String[] w();
    /** Adds an annotation. */
    void a(String annotation);
    /** Writes the value to the writer. */
    void a(K writer);
    /** Calls the visitor method of this type. */
    void a(ac visitor) throws Exception;
    /** The container holding the value, or null. */
    m e();
    /** The symbol table of the value. */
    T k();
    /** The system that made the value. */
    ab A();
    /** The value as Ion text. */
    String B();
}
