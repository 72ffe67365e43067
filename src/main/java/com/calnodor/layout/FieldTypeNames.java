package com.calnodor.layout;

import java.util.HashMap;
import java.util.Locale;

/**
 * The field types and the names that start their field codes. A field type is the number that the
 * binary document format gives it (3 REF, 13 TOC, 33 PAGE, 88 HYPERLINK...). Type 1 marks a code
 * whose first word names no field type; type 0 an empty code.
 */
final class FieldTypeNames {
    /**
     * Indexed by type up to 95; 0 to 2, 5, 76 to 78, 82 and 86 have no name and read as "".
     */
    private static final String[] NAMES = new String[96];
    /**
     * The keys are upper case; parseType upper-cases the first word before the lookup.
     */
    private static final HashMap<String, Integer> TYPES = new HashMap<String, Integer>();

    static {
        add(3, "REF"); add(4, "XE"); add(6, "SET"); add(7, "IF"); add(8, "INDEX"); add(9, "TC");
        add(10, "STYLEREF"); add(11, "RD"); add(12, "SEQ"); add(13, "TOC"); add(14, "INFO");
        add(15, "TITLE"); add(16, "SUBJECT"); add(17, "AUTHOR"); add(18, "KEYWORDS");
        add(19, "COMMENTS"); add(20, "LASTSAVEDBY"); add(21, "CREATEDATE"); add(22, "SAVEDATE");
        add(23, "PRINTDATE"); add(24, "REVNUM"); add(25, "EDITTIME"); add(26, "NUMPAGES");
        add(27, "NUMWORDS"); add(28, "NUMCHARS"); add(29, "FILENAME"); add(30, "TEMPLATE");
        add(31, "DATE"); add(32, "TIME"); add(33, "PAGE"); add(34, "="); add(35, "QUOTE");
        add(36, "INCLUDE"); add(37, "PAGEREF"); add(38, "ASK"); add(39, "FILLIN"); add(40, "DATA");
        add(41, "NEXT"); add(42, "NEXTIF"); add(43, "SKIPIF"); add(44, "MERGEREC"); add(45, "DDE");
        add(46, "DDEAUTO"); add(47, "GLOSSARY"); add(48, "PRINT"); add(49, "EQ");
        add(50, "GOTOBUTTON"); add(51, "MACROBUTTON"); add(52, "AUTONUMOUT"); add(53, "AUTONUMLGL");
        add(54, "AUTONUM"); add(55, "IMPORT"); add(56, "LINK"); add(57, "SYMBOL"); add(58, "EMBED");
        add(59, "MERGEFIELD"); add(60, "USERNAME"); add(61, "USERINITIALS"); add(62, "USERADDRESS");
        add(63, "BARCODE"); add(64, "DOCVARIABLE"); add(65, "SECTION"); add(66, "SECTIONPAGES");
        add(67, "INCLUDEPICTURE"); add(68, "INCLUDETEXT"); add(69, "FILESIZE"); add(70, "FORMTEXT");
        add(71, "FORMCHECKBOX"); add(72, "NOTEREF"); add(73, "TOA"); add(74, "TA");
        add(75, "MERGESEQ"); add(79, "AUTOTEXT"); add(80, "COMPARE"); add(81, "ADDIN");
        add(83, "FORMDROPDOWN"); add(84, "ADVANCE"); add(85, "DOCPROPERTY"); add(87, "CONTROL");
        add(88, "HYPERLINK"); add(89, "AUTOTEXTLIST"); add(90, "LISTNUM"); add(91, "HTMLCONTROL");
        add(92, "BIDIOUTLINE"); add(93, "ADDRESSBLOCK"); add(94, "GREETINGLINE"); add(95, "SHAPE");
    }

    private FieldTypeNames() {
    }

    private static void add(int type, String name) {
        NAMES[type] = name;
        TYPES.put(name, Integer.valueOf(type));
    }

    /** The type of a field from its code: the first word names it ("=" may stand without a space). */
    /** The field code names a field type the engine knows (parseType gives one). */
    static boolean isKnownType(String fieldCode) {
        // Types 0 (empty) and 1 (unnamed) are not known; every named type is.
        return fieldCode != null && parseType(fieldCode) > 1;
    }

    static int parseType(String fieldCode) {

        // A null code reads as empty; spaces around the code do not count.
        String code = fieldCode == null ? "" : fieldCode.trim();
        if (code.isEmpty()) {
            return 0;
        }
        // "=" needs no space after it: "=2+3" is type 34.
        if (code.charAt(0) == '=') {
            return 34;
        }
        int end = 0;
        // The name ends at whitespace or a backslash, so REF\h reads as REF.
        while (end < code.length() && !Character.isWhitespace(code.charAt(end)) && code.charAt(end) != '\\') {
            end++;
        }
        // Locale.ROOT keeps the upper-casing the same under every default locale, such as the
        // Turkish one with its dotted capital I.
        Integer type = TYPES.get(code.substring(0, end).toUpperCase(Locale.ROOT));
        // A first word that is in no entry, a misspelled name among them, gives 1.
        return type != null ? type.intValue() : 1;
    }

    /** Same as parseType. */
    static int typeOf(String fieldCode) {
        return parseType(fieldCode);
    }

    /** Same as parseType. */
    static int fromCode(String fieldCode) {
        return parseType(fieldCode);
    }

    /** The name that starts the code of a field of the type, or "" for a type without one. */
    static String getName(int type) {
        // Out-of-range and unnamed types give "", never null or an exception.
        return type >= 0 && type < NAMES.length && NAMES[type] != null ? NAMES[type] : "";
    }

    /** Same as getName. */
    static String nameOf(int type) {
        return getName(type);
    }

    /**
     * How a field of the type is built: 2 code and result (start, separator, end), 1 code only
     * (the entries XE, TC, TA and RD show no result), 0 a type that is no field.
     */
    static int getStructure(int type) {
        // Negative types, 0, 1, types past 95 and the unnamed numbers below 96 are no fields.
        if (type <= 1 || type >= NAMES.length || NAMES[type] == null) {
            return 0;
        }
        switch (type) {
            case 4:
            case 9:
            case 11:
            case 74:
                return 1;
            default:
                return 2;
        }
    }

    /** Same as getStructure (FieldParser: 2 = the field has a result and needs a separator). */
    static int getResultKind(int type) {
        return getStructure(type);
    }

    /** 1 when a field of the type has a result (structure 2), else 0 (RTF reader). */
    static int getResultMode(int type) {
        // REF (3) gives 1, XE (4) gives 0, and so does an unnamed type.
        return getStructure(type) == 2 ? 1 : 0;
    }

    /** Whether the type is a table of contents (TOC, 13). */
    static boolean isTocField(int type) {
        return type == 13;
    }

    /** Whether a field of the type shows no result (its code only: getStructure 1). */
    static boolean isHidden(int type) {
        return getStructure(type) == 1;
    }

    /** Whether the separator belongs to the field that the start opens (both name the same type). */
    static boolean isPaired(FieldBegin start, FieldResult separator) {
        return start.getFieldType() == separator.getFieldType();
    }

    /** A separator inside a field that has no result does not end the field code. */
    static boolean checkSeparator(FieldResult separator) {
        return getStructure(separator.getFieldType()) == 1;
    }

    /** The end of a field that has no result closes the code although a separator came before it. */
    static boolean checkEnd(LineElement end) {
        return getStructure(end.getFieldType()) == 1;
    }

    /** Whether the range holds a field start, separator or end. */
    static boolean containsFieldNodes(ElementCollection range) {
        // Every element must be a ContainerNode, or the cast fails; an empty range gives false.
        for (Object node : range) {
            int type = ((ContainerNode) node).getNodeType();
            // Node types 22, 23 and 24 are the field start, separator and end.
            if (type == 22 || type == 23 || type == 24) {
                return true;
            }
        }
        return false;
    }

    /** Whether unlinking a field of this kind removes it entirely: the entries that show no result. */
    static boolean shouldRemoveEntirely(ContentBlock field) {
        return getStructure(field.getFieldType()) == 1;
    }

    /** Whether a field listener takes over the unlinking of a field of the type (the entries without result). */
    static boolean isDelegatedType(int type) {
        return getStructure(type) == 1;
    }

    /** Whether a bookmark boundary no longer stands in the document (taken out of its tree). */
    static boolean isExcluded(ContainerNode node) {
        return node.isDetached();
    }

    /** A field that shows no result: the entries XE, TC, RD and TA (structure 1). */
    static boolean isSystemField(int type) {
        return getStructure(type) == 1;
    }

    /** A field whose result the layout updates: one with code and result (structure 2). */
    static boolean isUpdatable(int type) {
        return getStructure(type) == 2;
    }

    /**
     * Whether the type alone decides if the layout builds a result for a field (FieldNode2): so it
     * does for every named type; a code whose first word names no type (1, 0) depends on the field.
     */
    static boolean isFixedType(int type) {
        return getStructure(type) != 0;
    }

    /**
     * Whether the layout builds no result for a field of the type: only EQ (49, its formula as a
     * math object) and FORMDROPDOWN (83, its selected item) build one (ContentBlock.layoutContent),
     * and NUMPAGES (26), PAGE (33), PAGEREF (37), SECTION (65) and SECTIONPAGES (66) their number
     * (FieldNode2.getNodeRef).
     */
    static boolean isSkippedType(int type) {
        // Every type outside this list is skipped, 0 and 1 included.
        return type != 49 && type != 83 && type != 26 && type != 33 && type != 37 && type != 65 && type != 66;
    }

    /** For a field whose type does not decide: skipped unless its class builds a layout result. */
    static boolean isSkipped(ContentBlock field) {
        // Decided by class, not type: FieldResultFactory makes FormulaElement for EQ and
        // DataElement for FORMDROPDOWN.
        return !(field instanceof FormulaElement || field instanceof DataElement);
    }

    /** Whether a form field's type is one of the form field types the binary format can hold. */
    static boolean isValid(int type) {
        return isFormField(type);
    }

    /**
     * Whether the binary (DOC) format has no field type for the type, so the writer gives it no
     * field descriptor and only counts its nesting: types beyond the last DOC type (95), such as
     * the barcode fields 6301 and 6302, and type 0 (no field).
     */
    static boolean isSpecial(int type) {
        // Negative types count too; 6301 is past the last index of NAMES (95), so it is special.
        return type <= 0 || type >= NAMES.length;
    }

    /** The form fields: FORMTEXT, FORMCHECKBOX and FORMDROPDOWN. */
    static boolean isFormField(int type) {
        return type == 70 || type == 71 || type == 83;
    }
}
