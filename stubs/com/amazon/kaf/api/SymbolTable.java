// Stand-in for the book SDK (native code over SQLite in the original): the SymbolTable type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class SymbolTable extends com.amazon.kaf.book.SymbolTable {
    private static final long serialVersionUID = 1L;
    public SymbolTable() {
    }
    public com.amazon.kaf.api.Property create(String a0, com.amazon.kaf.api.Book a1) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0, a1); return kafMade("create", t);
    }
    public com.amazon.kaf.api.PropertyMap create(com.amazon.kaf.api.Book a0) {
        com.amazon.kaf.api.PropertyMap t = kafNew(com.amazon.kaf.api.PropertyMap.class); t.kafArgs(a0); return kafMade("create", t);
    }
    public com.amazon.kaf.api.Property create(com.amazon.kaf.api.PropertyMap a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0); return kafMade("create", t);
    }
    public com.amazon.kaf.api.Property create(int a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0); return kafMade("create", t);
    }
    public com.amazon.kaf.api.Property create(java.util.List<com.amazon.kaf.api.Property> a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0); return kafMade("create", t);
    }
    public Object createIdValue(long a0) {
        return a0;
    }
    public com.amazon.kaf.api.Property createIntValue(Integer a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0); return kafMade("IntValue", t);
    }
    public com.amazon.kaf.api.Property createIntValue(int a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0); return kafMade("IntValue", t);
    }
    public com.amazon.kaf.api.Property createListValue(java.util.List<com.amazon.kaf.api.Property> a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0); return kafMade("ListValue", t);
    }
    public com.amazon.kaf.api.Property createLongValue(long a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0); return kafMade("LongValue", t);
    }
    /** A measure: its amount, typed by the SDK type of its unit. */
    public com.amazon.kaf.api.Property createMeasureValue(double a0, com.amazon.kaf.sdk.Types.PropertyType a1) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafTypedArgs(a1, a0); return kafMade("MeasureValue", t);
    }
    public com.amazon.kaf.api.Property createMapValue(com.amazon.kaf.api.PropertyMap a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0); return kafMade("MapValue", t);
    }
    public com.amazon.kaf.data.PropertySymbol lookup(com.amazon.kaf.data.PropertyName a0) {
        return kafAs(getSymbol(a0.name()), com.amazon.kaf.data.PropertySymbol.class);
    }
    public com.amazon.kaf.data.PropertyStruct createStruct(com.amazon.kaf.api.Book a0) {
        return kafNew(com.amazon.kaf.data.PropertyStruct.class);
    }
    public com.amazon.kaf.api.PropertyMap createPropertyMap(com.amazon.kaf.api.Book a0) {
        com.amazon.kaf.api.PropertyMap t = kafNew(com.amazon.kaf.api.PropertyMap.class); t.kafArgs(a0); return kafMade("PropertyMap", t);
    }
    public com.amazon.kaf.api.PropertyDef getPropertyDef(com.amazon.kaf.api.PropertyName a0) {
        return getPropertyDefByName(a0.name());
    }
    /** The book's definition of the property name: one per name, kept with the book. */
    public com.amazon.kaf.api.PropertyDef getPropertyDefByName(String a0) {
        return (com.amazon.kaf.api.PropertyDef) kafMap("PropertyDef").computeIfAbsent(a0, k -> { com.amazon.kaf.api.PropertyDef d = kafNew(com.amazon.kaf.api.PropertyDef.class);
            Object n = kafAs(k, com.amazon.kaf.api.PropertyName.class); d.kafArgs(n != null ? n : k); return d; });
    }
    public com.amazon.kaf.api.Property create(Object a0, com.amazon.kaf.api.Book a1) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafArgs(a0, a1); return kafMade("create", t);
    }
    public com.amazon.kaf.api.PropertyId getPropertySymbol(com.amazon.kaf.api.PropertyName a0) {
        return lookup(a0.getValue());
    }
    public com.amazon.kaf.api.Symbol getSymbol(String a0) {
        return lookupSymbol(a0);
    }
    /** The book's property id of the name: one per name, kept with the book. */
    public com.amazon.kaf.api.PropertyId lookup(String a0) {
        return (com.amazon.kaf.api.PropertyId) kafMap("PropertyId").computeIfAbsent(a0, k -> { com.amazon.kaf.api.PropertyId p = kafNew(com.amazon.kaf.api.PropertyId.class); p.kafArgs(k); return p; });
    }
    /** A symbol value, given by its text or its id. */
    public com.amazon.kaf.api.Property createSymbol(Object a0) {
        com.amazon.kaf.api.Property t = kafNew(com.amazon.kaf.api.Property.class); t.kafSymbolArgs(a0); return kafMade("Symbol", t);
    }
    /** An enum value, kept as the symbol of its name. */
    public com.amazon.kaf.api.Property createEnumProperty(Enum<?> a0, com.amazon.kaf.api.Book a1) {
        return createSymbol(a0.name());
    }
}
