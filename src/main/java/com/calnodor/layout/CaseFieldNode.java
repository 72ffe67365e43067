package com.calnodor.layout;

/** An AUTONUMLGL field (type 53): AUTONUMLGL [\s separator] [\e]; \e leaves the trailing separator out. */
class CaseFieldNode extends PlainFieldNode {
    /**
     * Only the presence of \e is checked; no \s argument is read here.
     */
    boolean isTrailingOmitted() throws Exception {
        return getFieldCodeInfo().hasSwitch("\\e");
    }
}
