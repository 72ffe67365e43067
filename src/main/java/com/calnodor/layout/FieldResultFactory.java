/*
 * Builds a FieldRange from a field's start, separator and end characters, reads the field type
 * from that range, and picks a ContentBlock subclass for that type in one switch. The chosen
 * object is then bound to the same range through init, so the type and the range always come from
 * one source. Several types share a class, such as 7, 42 and 43, which all get ConditionalField.
 */
package com.calnodor.layout;

/**
 * Makes the field object for a field's characters, picked by the field type: 3 REF and 37 PAGEREF,
 * 4 XE, 6 SET and 38 ASK, 7 IF, 8 INDEX, 9 TC, 12 SEQ, 13 TOC, the document properties (15 TITLE to 20 LASTSAVEDBY,
 * 30 TEMPLATE, 85 DOCPROPERTY), 34 =, 42 NEXTIF and 43 SKIPIF, 36 INCLUDE and 68 INCLUDETEXT,
 * 49 EQ, 53 AUTONUMLGL, 54 AUTONUM, 59 MERGEFIELD, 63 BARCODE, 70 FORMTEXT, 72 NOTEREF,
 * 83 FORMDROPDOWN, 88 HYPERLINK, 90 LISTNUM. Other types get a plain ContentBlock.
 */
final class FieldResultFactory {
    private FieldResultFactory() {
    }

    /**
     * Each call makes a new FieldRange, so two calls on the same three characters give two
     * separate field objects, each with its own range.
     */
    static ContentBlock create(FieldBegin start, FieldResult separator, LineElement end) {
        FieldRange range = new FieldRange(start, separator, end);
        ContentBlock field;
        // The switch reads the type from the range, not from a caller's argument. For example, a
        // range whose type is 37 takes the branch for 3 and gets a RefField.
        switch (range.getType()) {
            case 3:
            case 37:
                field = new RefField();
                break;
            case 4:
                field = new IndexField2();
                break;
            case 6:
            case 38:
                field = new SetField();
                break;
            case 7:
                field = new ConditionalField();
                break;
            case 8:
                field = new IndexField();
                break;
            case 9:
                field = new TextMatch();
                break;
            case 12:
                field = new FrameMatch();
                break;
            case 13:
                field = new TocField();
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 30:
            case 85:
                field = new PropertyField();
                break;
            case 34:
                field = new FormulaField();
                break;
            case 36:
            case 68:
                field = new IncludeField();
                break;
            case 42:
            case 43:
                field = new ConditionalField();
                break;
            case 49:
                field = new FormulaElement();
                break;
            case 53:
                field = new CaseFieldNode();
                break;
            case 54:
                field = new PlainFieldNode();
                break;
            case 59:
                field = new MergeField();
                break;
            case 63:
                field = new BarcodeElement();
                break;
            case 70:
                field = new NumericFieldBuilder();
                break;
            case 72:
                field = new SequenceField();
                break;
            case 88:
                field = new TextField();
                break;
            case 90:
                field = new SeqFieldNode();
                break;
            case 83:
                field = new DataElement();
                break;
            // Any type without a case of its own falls here and gets a plain ContentBlock.
            default:
                field = new ContentBlock();
                break;
        }
        // Every branch uses a no-argument constructor, so the range reaches the field object only
        // through this call, made once after the choice.
        field.init(range);
        return field;
    }
}
