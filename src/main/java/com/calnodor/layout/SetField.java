package com.calnodor.layout;

/**
 * A SET field (type 6), SET bookmark "text", or an ASK field (38), ASK bookmark "prompt" \d "answer",
 * which takes its default answer \d as no one is asked. Its result is the text, made a bookmark of
 * that name.
 */
class SetField extends ContentBlock implements FieldSwitchInfo {

    @Override
    FieldOperation createResult() throws Exception {
        FieldCodeInfo code = getFieldCodeInfo();
        // The text is the \d value for an ASK field (type 38) and the second argument for a SET
        // field. The first argument names the bookmark in both.
        String text = getFieldType() == 38 ? code.getSwitchValue("\\d") : code.getArgument(1);
        return new LinkedFieldOperation(this, code.getArgument(0), text);
    }

    @Override
    public int getSwitchType(String switchName) {
        // \d gives 2 and \o gives 1, matched ignoring case. Any other switch gives 0.
        return switchName.equalsIgnoreCase("\\d") ? 2 : switchName.equalsIgnoreCase("\\o") ? 1 : 0;
    }

    @Override
    public int getNumericDefault(int switchNameId) {
        return 0;
    }
}
