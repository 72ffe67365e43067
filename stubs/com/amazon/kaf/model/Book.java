// Stand-in for the book SDK (native code over SQLite in the original): the Book type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Book extends com.amazon.kaf.api.Book {
    private static final long serialVersionUID = 1L;
    public Book() {
    }
    public com.amazon.kaf.model.IteratorFactory getIteratorFactory() {
        return kafChild("IteratorFactory", com.amazon.kaf.model.IteratorFactory.class);
    }
    public com.amazon.kaf.model.ObjectFactory getObjectFactory() {
        return kafAs(this, com.amazon.kaf.model.ObjectFactory.class);
    }
    public com.amazon.kaf.model.PositionCalculator getPositionCalculator() {
        return kafChild("PositionCalculator", com.amazon.kaf.model.PositionCalculator.class);
    }
    public com.amazon.kaf.model.PropertyKeys getPropertyKeys() {
        return kafChild("PropertyKeys", com.amazon.kaf.model.PropertyKeys.class);
    }
    public String getResourceName(long a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("ResourceName", a0), String.class);
    }
    public com.amazon.kaf.model.StringFactory getStringFactory() {
        return kafChild("StringFactory", com.amazon.kaf.model.StringFactory.class);
    }
    public com.amazon.kaf.model.FragmentTable getContainerTable() {
        return kafAs(this, com.amazon.kaf.model.FragmentTable.class);
    }
    public com.amazon.kaf.model.ResourceTables getAnchorTable() {
        return getResourceTable();
    }
    public com.amazon.kaf.model.ResourceTables getResourceTable() {
        return kafAs(this, com.amazon.kaf.model.ResourceTables.class);
    }
    /** Files a metadata value under its category and the book's symbol of the property's name, where getMetadata finds it. */
    public void setMetadata(String category, com.amazon.kaf.api.PropertyId id, com.amazon.kaf.api.Property value)
            throws com.amazon.kaf.exception.SdkException {
        kafPut("Metadata", value, category, getSymbolTable().getSymbol(String.valueOf((Object) id.getName())));
    }
    public String getSymbolName(long a0) {
        return kafSymbolName(a0);
    }
}
