package com.calnodor.layout;

/**
 * Writes office math for the RTF writer: each math node opens the RTF math group of its element
 * type (the names of MathWriter's OMML elements with an \m prefix: \moMath, \mf, \mnum...), closed
 * by end once its children are written. Element properties are not written.
 */
final class RtfMathWriter {
    /** The OMML element names (MathWriter's) indexed by effect type; MathReader reads them back. */
    static final String[] ELEMENTS = {
        "oMath", "oMathPara", "acc", "bar", "borderBox", "box", "d", "deg", "e", "eqArr",
        "f", "den", "num", "func", "fName", "groupChr", "lim", "limLow", "limUpp", "m",
        "mr", "nary", "phant", "rad", "sub", "sup", "sPre", "sSub", "sSubSup", "sSup"
    };

    private RtfMathWriter() {
    }

    /**
     * The effect type indexes ELEMENTS. A type outside the array throws before any group is
     * opened, so every start that returns is matched by an end.
     */
    static void start(TextRun math, RtfContext context) {
        int type = math.getEffect().getType();
        if (type < 0 || type >= ELEMENTS.length) {
            throw new IllegalStateException("Unknown math element type: " + type);
        }
        // Type 10 ("f") opens \mf, and the group stays open until end closes it.
        context.getBuilder().startDestination("\\m" + ELEMENTS[type]);
    }

    static void end(RtfBuilder out) {
        out.endDestination();
    }

    /** The font of a math run, in a group readers that do not know it skip. */
    static void writeFont(String font, RtfBuilder out) {
        out.writeDestination("\\*\\mmathFont", font);
    }
}
