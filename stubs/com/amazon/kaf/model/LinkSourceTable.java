// Stand-in for the book SDK (native code over SQLite in the original): the link sources of a book by
// id. A facade of the book's own record, like FragmentTable.
package com.amazon.kaf.model;

public class LinkSourceTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;

    public LinkSource getLinkSource(long id) {
        return kafAs(kafGet("LinkSource", id), LinkSource.class);
    }

    public void putLinkSource(long id, LinkSource source) {
        kafPut("LinkSource", source, id);
    }
}
