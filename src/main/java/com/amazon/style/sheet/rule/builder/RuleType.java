package com.amazon.style.sheet.rule.builder;

/**
 * The kind of style rule a generated style name stands for, and its name prefix.
 */
public enum RuleType {
    /**
     * One-letter prefixes, placed before a dash in rule names.
     */
    PARA("p"),
    SPAN("s");

    private final String prefix;

    RuleType(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }
}
