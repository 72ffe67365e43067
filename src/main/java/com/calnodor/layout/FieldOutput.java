package com.calnodor.layout;

/**
 * The computed result of a list-numbering field (LISTNUM, AUTONUM, SEQ...): its text, the run
 * attributes to show it with (null for none) and the counters it was built from.
 */
class FieldOutput {
    private final String text;
    private final ParagraphProperties attributes;
    private final CounterLayout counters;

    /**
     * For a result with no counter layout behind it; getCounters then gives null.
     */
    FieldOutput(String text, ParagraphProperties attributes) {
        this(text, attributes, null);
    }

    FieldOutput(String text, ParagraphProperties attributes, CounterLayout counters) {
        this.text = text;
        this.attributes = attributes;
        this.counters = counters;
    }

    String getText() {
        return this.text;
    }

    ParagraphProperties getAttributes() {
        // Null means the text is shown without run attributes of its own.
        return this.attributes;
    }

    CounterLayout getCounters() {
        return this.counters;
    }
}
