package com.calnodor.layout;

/**
 * The font of a run, a paragraph mark, a list label or a style: reads the run attributes of its
 * source, its own value first, then the one it inherits from its styles. Attribute 120 is all caps,
 * 265 right-to-left (as the run property reader stores them).
 */
public class InlineRun {
    private final ProtectionInfo source;
    private final DocumentBase document;

    InlineRun(ProtectionInfo source, DocumentBase document) {
        this.source = source;
        this.document = document;
    }

    private Object fetch(int key) throws Exception {
        Object value = this.source.getDirectParagraphAttribute(key);
        return value != null ? value : this.source.getInheritedParagraphAttribute(key);
    }

    private boolean isSet(int key) throws Exception {
        Object value = fetch(key);
        return value instanceof Boolean ? ((Boolean) value).booleanValue()
                : value instanceof Integer && ((Integer) value).intValue() != 0;
    }

    public boolean isAllCaps() throws Exception {
        return isSet(120);
    }

    public boolean isRightToLeft() throws Exception {
        return isSet(265);
    }
}
