package com.calnodor.layout;

/** Turns fields read from a file into the content they stand for. */
final class FieldConverter {
    private FieldConverter() {
    }

    /** An EQ field gets its formula as a math object for its result. */
    static void parseEquation(FieldRange range) throws Exception {
        ContentBlock field = FieldResultFactory.create(range.getStart(), range.getSeparator(), range.getEnd());
        if (field instanceof FormulaElement && range.getSeparator() != null) {
            field.update();
        }
    }
}
