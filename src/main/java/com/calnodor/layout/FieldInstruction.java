package com.calnodor.layout;

/** A field code read for its first argument, such as the file name of INCLUDEPICTURE. */
final class FieldInstruction {
    private final FieldCodeInfo code;

    private FieldInstruction(FieldCodeInfo code) {
        this.code = code;
    }

    static FieldInstruction parse(String code) {
        // With no switch info only \*, \# and \@ take a value, so in `INCLUDEPICTURE \d "a.png"`
        // the name is still argument 0.
        return new FieldInstruction(new FieldCodeInfo(null, code == null ? "" : code, null));
    }

    /** The first argument without quotes, empty when there is none. */
    String getText() {
        return this.code.getText(0, true, true);
    }
}
