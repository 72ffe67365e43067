package com.calnodor.layout;

/**
 * A SEQ field (type 12): SEQ name [\r n] [\c] [\h]; a caption number. Its name is the sequence it
 * counts (its first argument); each field of the sequence adds one, \r sets the count, \c repeats
 * it and \h hides the result.
 */
class FrameMatch extends ContentBlock implements FieldSwitchInfo {
    String getName() throws Exception {
        String name = getFieldCodeInfo().getArgument(0);
        // A field with no first argument gives "" rather than null.
        return name == null ? "" : name;
    }

    /** The field's start character. */
    FieldBegin getNode() {
        return getFieldStart();
    }

    /** The paragraph that holds the field (the caption). */
    ElementNode getElement() {
        return getFieldStart().getParentParagraph();
    }

    /** The count of the sequence after this field, from the count before it. */
    int nextValue(int count) throws Exception {
        FieldCodeInfo code = getFieldCodeInfo();
        String reset = code.getSwitchValue("\\r");
        if (reset != null) {
            try {
                // Surrounding spaces are trimmed, e.g. "\r 5 " makes this field's count 5 whatever
                // came before.
                return Integer.parseInt(reset.trim());
            } catch (NumberFormatException e) {
                // A reset that is no number counts on.
            }
        }
        // \c repeats the previous number: a count of 3 stays 3, otherwise it becomes 4.
        return code.hasSwitch("\\c") ? count : count + 1;
    }

    @Override
    FieldOperation createResult() throws Exception {
        // A hidden field still counts in nextValue, which ignores \h; only its shown result is
        // empty.
        if (getFieldCodeInfo().hasSwitch("\\h")) {
            return new FieldResultOperation(this, "", false);
        }
        return new FieldResultOperation(this, getUpdater().getEvaluator().evaluate(this));
    }

    @Override
    public int getSwitchType(String switchName) {
        // Compared ignoring case: \r and \s report switch type 2, every other switch 0.
        if (switchName.equalsIgnoreCase("\\r") || switchName.equalsIgnoreCase("\\s"))
            return 2;
        return 0;
    }

    @Override
    public int getNumericDefault(int switchNameId) {
        return 0;
    }
}
