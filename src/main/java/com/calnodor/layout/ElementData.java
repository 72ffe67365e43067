package com.calnodor.layout;

/**
 * The list formatting of a paragraph, read from its paragraph attributes: 1120 the list id
 * (0 for none) and 1110 the level (0 to 8).
 */
public class ElementData {
    private static final int LIST_LEVEL = 1110;
    private static final int LIST_ID = 1120;
    private final Formattable attributes;
    private final ListCollection lists;

    ElementData(ElementNode paragraph, Formattable attributes, ListCollection lists) {
        this.attributes = attributes;
        this.lists = lists;
    }

    /**
     * A missing or non-Integer value reads as 0, meaning no list and level 0. Checked exceptions
     * from the attributes are rethrown unchecked.
     */
    private int intAttribute(int key) {
        try {
            Object value = this.attributes.getRunAttribute(key);
            return value instanceof Integer ? ((Integer) value).intValue() : 0;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int getListId() {
        return intAttribute(LIST_ID);
    }

    public int getLevel() {
        return intAttribute(LIST_LEVEL);
    }

    void setListId(int id) {
        this.attributes.setRunAttribute(LIST_ID, Integer.valueOf(id));
    }

    void setLevel(int level) {
        this.attributes.setRunAttribute(LIST_LEVEL, Integer.valueOf(level));
    }

    /** The list the paragraph is numbered by, or null. */
    public ListTemplate getList() {
        // Id 0 means no list and skips the lookup.
        return getListId() != 0 ? this.lists.getById(getListId()) : null;
    }

    /** Same as getList. */
    public ListTemplate getListTemplate() {
        return getList();
    }

    /** The list style whose definition the paragraph's list uses, or null. */
    public RuleItem getListStyle() {
        ListTemplate list = getList();
        ListDefinition definition = list != null ? list.getDefinition() : null;
        if (definition == null || definition.getStyleName() == null) {
            return null;
        }
        return definition.getDocument().getStyles().getByName(definition.getStyleName());
    }

    /** The level definition of the paragraph's list level, or null without a list. */
    public ListLevel getListLevel() {
        ListTemplate list = getList();
        // The level is clamped into the list's levels: level 12 with 9 levels uses index 8, and a
        // negative level uses index 0. The list needs at least one level.
        return list != null ? list.getLevels().get(Math.min(Math.max(getLevel(), 0), list.getLevels().size() - 1)) : null;
    }
}
