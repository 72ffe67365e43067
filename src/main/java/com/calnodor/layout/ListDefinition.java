package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbering scheme that lists share: nine levels, a type (0 single level, 1 multilevel,
 * 2 hybrid) and the style it belongs to when it defines a list style.
 */
public class ListDefinition {
    /**
     * 0 means no style link; a reference also keeps an istd here, so isStyleDefinition checks the
     * flag as well.
     */
    private int styleLinkIstd;
    private boolean styleReference;
    private static final int LEVEL_COUNT = 9;

    private final DocumentBase document;
    private int id;
    private final int type;
    private int listDefId;
    private String styleName;
    private final ArrayList<ListLevel> levels = new ArrayList<ListLevel>();

    ListDefinition(DocumentBase document, int id, int type, int listDefId) {
        this.document = document;
        this.id = id;
        this.type = type;
        this.listDefId = listDefId;
        // Every definition gets nine levels, numbered 0 to 8, even a single-level one (type 0).
        // getLevel(0..8) therefore always succeeds, and readers and writers use only level 0 of a
        // single-level definition.
        for (int i = 0; i < LEVEL_COUNT; i++) {
            ListLevel level = new ListLevel();
            level.setLevelNumber(i);
            this.levels.add(level);
        }
    }

    DocumentBase getDocument() {
        return this.document;
    }

    public int getId() {
        return this.id;
    }

    void setId(int id) {
        this.id = id;
    }

    /** Whether the definition is a list style's own (w:styleLink: a style istd is kept). */
    boolean isStyleDefinition() {
        // A nonzero istd alone is not enough, because a reference keeps the referenced style's
        // istd too.
        return this.styleLinkIstd != 0 && !this.styleReference;
    }

    /** Whether the definition only refers to a list style (w:listStyleLink, w:numStyleLink: the istd is that style's). */
    boolean isStyleReference() {
        return this.styleReference;
    }

    void setStyleReference(boolean styleReference) {
        this.styleReference = styleReference;
    }

    /** The template code of the definition (w:tmpl); none is kept: 0. */
    int getTemplateCode() {
        return 0;
    }

    public int getType() {
        return this.type;
    }

    /** The identifier that the list definition keeps in the saved document. */
    int getListDefId() {
        return this.listDefId;
    }

    /** The name of the list style that this definition defines, or null. */
    /** The istd of the list style this definition belongs to (w:styleLink), 0 for none. */
    int getIstd() {
        return this.styleLinkIstd;
    }

    void setIstd(int istd) {
        this.styleLinkIstd = istd;
    }

    String getStyleName() {
        return this.styleName;
    }

    void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public List<ListLevel> getLevels() {
        return this.levels;
    }

    public ListLevel getLevel(int index) {
        return this.levels.get(index);
    }

    /** A copy with its own levels, for another document. */
    ListDefinition deepClone(DocumentBase targetDocument, int newId) {
        // The copy's list definition id is newId, not the source's, so ListTableWriter writes the
        // copy's own lsid.
        ListDefinition copy = new ListDefinition(targetDocument, newId, this.type, newId);
        copy.styleName = this.styleName;
        copy.styleLinkIstd = this.styleLinkIstd;
        copy.styleReference = this.styleReference;
        // Levels are replaced in place, keeping the nine made by the constructor. Each is a deep
        // clone, so editing the copy's levels leaves the source's unchanged.
        for (int i = 0; i < LEVEL_COUNT; i++) {
            copy.levels.set(i, this.levels.get(i).deepClone());
        }
        return copy;
    }
}
