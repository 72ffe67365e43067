// Stand-in for the book SDK (native code over SQLite in the original): the ModelTypes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

/** Shares its ContainerType with the model API, so a container's type reads the same through both. */
public class ModelTypes extends com.amazon.kaf.model.ModelTypes {
    private static final long serialVersionUID = 1L;
    public ModelTypes() {
    }

    public static enum LayoutType {
        ;
        public static LayoutType getValueOf(String name) {
            return com.amazon.kaf.KafNode.kafAs(name, LayoutType.class);
        }
    }

    public static enum ValueType {
        kUnset;
    }
}
