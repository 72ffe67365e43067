// Stand-in for the book SDK (native code over SQLite in the original): the metadata of a book, by
// group and property name. A facade of the book's own record, like FragmentTable.
package com.amazon.kaf.model;

public class MetadataTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;

    public com.amazon.kaf.sdk.Property getProperty(String group, String name) {
        return kafAs(kafGet("Metadata", group, name), com.amazon.kaf.sdk.Property.class);
    }

    public void putProperty(String group, String name, com.amazon.kaf.KafNode value) {
        kafPut("Metadata", value, group, name);
    }
}
