package com.calnodor.layout;

/** Reads a merge field's code text. */
final class FieldCodes {
    private FieldCodes() {
    }

    /** The name a MERGEFIELD code merges (its first argument, unquoted); the options do not change it. */
    static String getFieldName(String code, Object options) {
        // The options are not read. MergeField says which switches take a value, so a switch's
        // value is never taken as the name.
        return new FieldCodeInfo(null, code, new MergeField()).getText(0, true, true);
    }
}
