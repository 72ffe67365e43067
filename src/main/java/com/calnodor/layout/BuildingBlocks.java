package com.calnodor.layout;

import java.util.Iterator;

/**
 * Finds the building blocks (NamedStyle, node type 30) of a document's glossary (the Section of
 * node type 29 a Document2 keeps as its data source) for structured document tags.
 */
final class BuildingBlocks {
    private BuildingBlocks() {
    }

    /** The glossary of the document: the document itself when it is one; null when it has none and create is false. */
    static Section glossaryOf(DocumentBase document, boolean create) {
        if (document.getNodeType() == 29) {
            return (Section) document;
        }
        if (!(document instanceof Document2)) {
            return null;
        }
        Document2 main = (Document2) document;
        if (main.getDataSource() == null && create) {
            main.setDataSource(new Section());
        }
        return main.getDataSource();
    }

    /**
     * The building block named by the tag; with create, a block of that name is added to the
     * glossary when none exists.
     */
    static NamedStyle find(Section2 tag, boolean create) {
        String name = tag.getBuildingBlockName();
        Section glossary = glossaryOf(tag.getDocument(), create);
        if (glossary == null || name == null || name.isEmpty()) {
            return null;
        }
        for (Iterator it = glossary.iterator(); it.hasNext();) {
            NamedStyle block = (NamedStyle) it.next();
            if (name.equals(block.getName())) {
                return block;
            }
        }
        if (!create) {
            return null;
        }
        NamedStyle block = new NamedStyle(glossary);
        block.setName(name);
        glossary.appendChild(block);
        return block;
    }

    /**
     * The tag keeps the block it names: a cached block of another name is looked up again by the
     * tag's name (and added to the glossary when none exists).
     */
    static void refresh(Section2 tag) {
        NamedStyle block = tag.getBuildingBlock();
        if (block != null && !block.getName().equals(tag.getBuildingBlockName())) {
            tag.refreshGlossary(true);
        }
    }

    /** The first building block of the glossary whose type is the tag type, or null. */
    static NamedStyle forType(DocumentBase document, int type) {
        Section glossary = glossaryOf(document, false);
        if (glossary == null) {
            return null;
        }
        for (Iterator it = glossary.iterator(); it.hasNext();) {
            NamedStyle block = (NamedStyle) it.next();
            if (block.getType() == type) {
                return block;
            }
        }
        return null;
    }
}
