package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.ListBlock;
import com.amazon.B.d.e.model.SectionNode;
import com.amazon.B.d.e.node2.ElementType;

/**
 * A section's top container: it holds content or child containers and can be selected.
 */
public class SectionNodeImpl extends ListBlock implements SectionNode {

    private com.amazon.B.d.entity.Section section;

    @Override
    public ElementType getElementType() {
        return ElementType.BOX;
    }

    @Override
    public boolean isSelectable() {
        // Always true for every section container.
        return true;
    }

    @Override
    public void setSection(com.amazon.B.d.entity.Section aSection) {
        // Kept as given, and null is accepted.
        section = aSection;
    }
}
