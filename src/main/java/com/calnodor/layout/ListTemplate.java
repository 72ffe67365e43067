package com.calnodor.layout;

import java.util.List;

/**
 * A list of a document: the id that paragraphs name in attribute 1120, and the list definition it
 * numbers by.
 */
public class ListTemplate {
    private final DocumentBase document;
    private final int id;
    private int definitionId;

    ListTemplate(DocumentBase document, int id) {
        this.document = document;
        this.id = id;
    }

    private ListDefinition ownDefinition;
    private LevelStyleSet levelStyles;

    /** A list that no paragraph names (id -1), numbering by a definition of its own (StyleFactory2). */
    ListTemplate(DocumentBase document, LevelStyleSet levelStyles, ListDefinition definition) {
        // Id -1 marks a list that no paragraph names; getDefinition then returns the own
        // definition before any lookup by definitionId.
        this(document, -1);
        this.ownDefinition = definition;
        this.levelStyles = levelStyles;
    }

    /** The set of generated definitions this list belongs to, null for a list of the document. */
    LevelStyleSet getLevelStyles() {
        return this.levelStyles;
    }

    public int getId() {
        return this.id;
    }

    private final java.util.ArrayList<ListLevelOverride> levelOverrides = new java.util.ArrayList<ListLevelOverride>();

    /** The list's own changes to levels of its definition (w:lvlOverride). */
    java.util.List<ListLevelOverride> getLevelOverrides() {
        return this.levelOverrides;
    }

    /** The list's position among the document's lists: the number of its ODT list style (LS0, LS1...). */
    int getStyleIndex() {
        // Looked up on each call, not stored, so it follows the document's list order at the time
        // of the call.
        return this.document.getLists().indexOfList(this.id);
    }

    /** Same as getId: the id that paragraphs name. */
    int getListId() {
        return this.id;
    }

    int getDefinitionId() {
        return this.definitionId;
    }

    void setDefinitionId(int definitionId) {
        this.definitionId = definitionId;
    }

    /** The definition that carries the list's link to its list style. */
    ListDefinition getStyleLink() {
        return getListDefinition();
    }

    public ListDefinition getDefinition() {
        // An own definition takes precedence, and definitionId is not consulted for it.
        if (this.ownDefinition != null) {
            return this.ownDefinition;
        }
        // Null when definitionId names no definition; that null is returned as is.
        ListDefinition definition = this.document.getLists().getDefinitionById(this.definitionId);
        // A definition that refers to a list style numbers by the definition of that style's list.
        if (definition != null && definition.isStyleReference()) {
            RuleItem style = this.document.getStyles().getStyleById(definition.getIstd(), false);
            ListTemplate styleList = style != null ? style.getListTemplate() : null;
            ListDefinition styleDefinition = styleList != null ? this.document.getLists().getDefinitionById(styleList.getDefinitionId()) : null;
            // Only one level of style reference is followed. When the style, its list or that
            // list's definition is missing, the referring definition itself is returned.
            if (styleDefinition != null) {
                return styleDefinition;
            }
        }
        return definition;
    }

    /** Same as getDefinition. */
    ListDefinition getListDefinition() {
        return getDefinition();
    }

    public List<ListLevel> getLevels() {
        // Throws NullPointerException when no definition resolves, that is, when getDefinition
        // returns null.
        return getDefinition().getLevels();
    }
}
