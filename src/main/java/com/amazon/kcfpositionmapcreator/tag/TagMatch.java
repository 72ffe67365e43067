package com.amazon.kcfpositionmapcreator.tag;

/**
 * A markup tag found in text: the whole tag and its name.
 */
public final class TagMatch {
    private final String tag;
    private final String name;

    private TagMatch(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    /**
     * Nothing is checked: a null tag or name is kept as given.
     */
    public static TagMatch of(String tag, String name) {
        return new TagMatch(tag, name);
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}
