// Stand-in for the book SDK (native code over SQLite in the original): the SymbolTable type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class SymbolTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SymbolTable() {
    }
    public Object boolValue(boolean a0) {
        return kafGet("boolValue", a0);
    }
    public Object intValue(int a0) {
        return kafGet("intValue", a0);
    }
    public Object listValue(java.util.List a0) {
        return kafGet("listValue", a0);
    }
    public com.amazon.kaf.model.StructValue newStruct() {
        com.amazon.kaf.model.StructValue t = kafNew(com.amazon.kaf.model.StructValue.class); return kafMade("Struct", t);
    }
    public Object structValue(com.amazon.kaf.model.StructValue a0) {
        return kafGet("structValue", a0);
    }
    public Object symbolValue(String a0) {
        return kafGet("symbolValue", a0);
    }
    public Object symbolValue(com.amazon.kaf.model.KafSymbol a0) {
        return kafGet("symbolValue", a0);
    }
}
