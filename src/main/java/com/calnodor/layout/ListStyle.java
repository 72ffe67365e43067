package com.calnodor.layout;

/** An ODF list style (text:list-style) as the ODT reader keeps it: its name and the document list made from it. */
class ListStyle {
    private final String name;
    private final ListTemplate list;

    ListStyle(String name, ListTemplate list) {
        this.name = name;
        this.list = list;
    }

    String getName() {
        return name;
    }

    /**
     * May be null, and ListItemParser then leaves the paragraphs unnumbered.
     */
    ListTemplate getList() {
        return list;
    }
}
