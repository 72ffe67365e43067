package com.calnodor.layout;

/**
 * Names the WordML and OMML writers give to numbers of the model: the alignment of an equation
 * matrix column (m:mcJc), the name of a built-in style and the type of a table style's conditional
 * part (w:tblStylePr/@w:type, which StylesImporter reads back).
 */
final class HorizAlignMapper {
    /**
     * The index is the alignment code, so the order center, left, right must stay.
     */
    private static final String[] COLUMN_ALIGNMENTS = {"center", "left", "right"};
    /** By CellRule's index: 0 whole table, 1/3 column bands, 2/4 row bands, 5-8 first/last row/column, 9-12 corners. */
    private static final String[] CONDITIONS = {"wholeTable", "band1Vert", "band1Horz", "band2Vert", "band2Horz",
        "firstRow", "firstCol", "lastRow", "lastCol", "nwCell", "neCell", "swCell", "seCell"};

    private HorizAlignMapper() {
    }

    /** A matrix column's alignment: 0 center (the schema's default), 1 left, 2 right. */
    static String toValue(int alignment) {
        // Codes outside 0-2 fall back to center, so 5 gives center.
        return alignment >= 0 && alignment < COLUMN_ALIGNMENTS.length ? COLUMN_ALIGNMENTS[alignment] : COLUMN_ALIGNMENTS[0];
    }

    /** A matrix column's alignment code from its m:mcJc value; unknown values are center. */
    static int toAlignment(String value) {
        return ValueMapper.indexOf(COLUMN_ALIGNMENTS, value);
    }

    /** The name of the built-in style with the identifier, else the name given. */
    static String map(int styleIdentifier, String name) {
        // A null from BuiltInStyles means no built-in style, so the given name is kept.
        String builtIn = BuiltInStyles.getName(styleIdentifier);
        return builtIn != null ? builtIn : name;
    }

    /** The conditional part's index (CellRule) by its w:tblStylePr/@w:type; 0, the whole table, when unknown. */
    static int conditionIndex(String name) {
        return ValueMapper.indexOf(CONDITIONS, name);
    }

    /** The conditional part's type by the schema's order; null (not written) when unknown. */
    static String conditionName(int type) {
        // There are 13 names, so 0-12 are valid, while 13 or -1 give null.
        return type >= 0 && type < CONDITIONS.length ? CONDITIONS[type] : null;
    }
}
