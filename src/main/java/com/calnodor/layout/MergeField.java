package com.calnodor.layout;

/**
 * A MERGEFIELD (type 59). Its first argument names the value to merge; a "TableStart:" or
 * "TableEnd:" prefix marks the start or end of a region. \b and \f give the text put before and
 * after the value.
 */
class MergeField extends ContentBlock implements FieldSwitchInfo {

    /** The code of a merge field, or null when the element is no merge field. */
    static FieldCode getCode(ContentBlock e) {
        // Any other field type gives null, so callers must check before use.
        if (e.getFieldType() != 59)
            return null;
        return new FieldCode(e, readName(e));
    }

    static MergeField create(FieldCode code) {
        // A field already of this class is reused; otherwise a new one takes over the code field's
        // range.
        if (code.getField() instanceof MergeField)
            return (MergeField) code.getField();
        MergeField field = new MergeField();
        field.init(code.getField().getRange());
        return field;
    }

    private static String readName(ContentBlock e) {
        try {
            // Reads argument 0 of the field code; checked exceptions are wrapped so the name
            // getters need no throws.
            return new FieldCodeInfo(e, e.getFieldCode(), new MergeField()).getText(0, true, true);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /** The merged name, without a region prefix. */
    String getFieldName() {
        String name = readName(this);
        if (hasStartPrefix() || hasEndPrefix())
            return name.substring(name.indexOf(':') + 1).trim();
        return name;
    }

    /** The text before the value (\b), or null. */
    String getFirstSwitch() throws Exception {
        return getFieldCodeInfo().getSwitchValue("\\b");
    }

    /** The text after the value (\f), or null. */
    String getSecondSwitch() throws Exception {
        return getFieldCodeInfo().getSwitchValue("\\f");
    }

    boolean hasStartPrefix() {
        // Case is ignored, so "tablestart:X" counts too; 11 is the length of "TableStart:".
        return readName(this).regionMatches(true, 0, "TableStart:", 0, 11);
    }

    boolean hasEndPrefix() {
        // 9 is the length of "TableEnd:"; case is ignored.
        return readName(this).regionMatches(true, 0, "TableEnd:", 0, 9);
    }

    @Override
    public int getSwitchType(String switchName) {
        // \b and \f share one switch type and \m and \v another; every other switch gives 0.
        if (switchName.equalsIgnoreCase("\\b") || switchName.equalsIgnoreCase("\\f"))
            return 2;
        if (switchName.equalsIgnoreCase("\\m") || switchName.equalsIgnoreCase("\\v"))
            return 1;
        return 0;
    }

    @Override
    public int getNumericDefault(int switchNameId) {
        return 0;
    }
}
