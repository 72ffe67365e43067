package com.amazon.y.e;

import java.util.List;

/**
 * A function of the path expressions: called with its arguments unevaluated.
 */
public interface g_2 {
    /** The name the expressions call the function by. */
    String c();

    /** Applies the function in the given context. */
    Object a(c_2 context, List<Object> args);

    /** The number of arguments, or -1 for any. */
    int a();

    /** True when the function takes any number of arguments from a() on. */
    boolean b();
}
