// Stand-in for the maker's book model (com.amazon.book.model): the section node of a page, a
// section node of the book model that flows a section's text; on a page it is the text storyline.
package com.amazon.book.model.element.node;

import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.ebook.document.entity.model.SectionNodeImpl;

public class PageSectionNode extends SectionNodeImpl implements ContentNode {
    private ContentNode parent;

    @Override
    public ContentNode getParent() {
        return parent;
    }

    @Override
    public void setParent(ContentNode aParent) {
        parent = aParent;
    }

    @Override
    public void insertChild(ContentNode aChild, int anIndex) {
        throw new UnsupportedOperationException("A section node holds its section, not child nodes");
    }

    @Override
    public void removeChild(ContentNode aChild) {
        throw new UnsupportedOperationException("A section node holds its section, not child nodes");
    }

    @Override
    public ContentKind getSubType() {
        return ContentKind.STORYLINE;
    }

    @Override
    public ElementType getContainerType() {
        return ElementType.TEXT;
    }
}
