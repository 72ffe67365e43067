package com.calnodor.layout;

/**
 * The code of a HYPERLINK field around a shape: the target (first argument) names the shape, the
 * screen tip (\o) is its alternative text and the location in the target (\l) its description.
 */
final class LinkFieldArgs {
    private final FieldCodeInfo code;

    private LinkFieldArgs(FieldCodeInfo code) {
        this.code = code;
    }

    static LinkFieldArgs parse(String fieldCode) {
        return new LinkFieldArgs(FieldCodeInfo.parse(fieldCode, "lmot"));
    }

    String getName() {
        // Argument 0 is the target, which names the shape.
        return this.code.getText(0, true, true);
    }

    String getAlternativeText() {
        // Switches are named with their backslash; "\\o" in the source is the two characters \o.
        return this.code.getSwitchValue("\\o");
    }

    String getDescription() {
        return this.code.getSwitchValue("\\l");
    }
}
