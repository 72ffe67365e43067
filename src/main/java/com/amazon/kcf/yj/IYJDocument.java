package com.amazon.kcf.yj;

/**
 * A book document being built: it hands out the factory of its property values.
 */
public interface IYJDocument {
    /**
     * The factory this document's property values are made with.
     */
    ValueFactory getValueFactory();
}
