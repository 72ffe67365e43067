package com.calnodor.layout;

/** The page name of an @page rule; a rule without a name is for every page. */
class PageSelector {
    private final String name;

    PageSelector(String name) {
        this.name = name;
    }

    /**
     * An empty name matches every page; a null name fails on isEmpty. Names compare ignoring case,
     * and a null pageName never matches a named rule.
     */
    boolean matches(String pageName) {
        return name.isEmpty() || name.equalsIgnoreCase(pageName);
    }
}
