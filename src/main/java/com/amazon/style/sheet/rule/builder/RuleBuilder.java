package com.amazon.style.sheet.rule.builder;

/**
 * Builds the name of a generated style rule: its kind's prefix, a dash and the given name.
 */
public class RuleBuilder {
    /**
     * The defaults give "p-" when nothing is set.
     */
    private RuleType type = RuleType.PARA;
    private String name = "";

    public void setType(RuleType type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Example: SPAN with name "x" gives "s-x"; a null name gives "p-null".
        return type.getPrefix() + "-" + name;
    }
}
