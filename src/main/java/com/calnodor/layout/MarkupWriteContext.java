package com.calnodor.layout;

import java.util.ArrayList;

/** The open elements while an HTML subtree is written back as markup. */
class MarkupWriteContext {
    private final ArrayList<Element3> open = new ArrayList<>();

    void push(Element3 element) {
        open.add(element);
    }

    /**
     * Must match an earlier push. On an empty stack, remove(-1) throws.
     */
    void pop() {
        open.remove(open.size() - 1);
    }

    /** Every element is written. */
    boolean shouldWrite(String tagName) {
        return true;
    }

    /** True inside script and style, whose text is written unescaped. */
    boolean isRawText() {
        if (open.isEmpty()) {
            return false;
        }
        // Only the innermost open element counts. Tag names are compared as given, in lower case.
        String tag = open.get(open.size() - 1).tagName();
        return "script".equals(tag) || "style".equals(tag);
    }
}
