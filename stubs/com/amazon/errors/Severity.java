// Stand-in for the maker's error library: the severity of a reported message
package com.amazon.errors;

public enum Severity {
    INFO(0), WARNING(1), ERROR(2);

    private final int level;

    Severity(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
