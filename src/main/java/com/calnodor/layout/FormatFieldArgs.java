package com.calnodor.layout;

/**
 * The code of a field that formats a text path (WordArt) shape: the text (first argument), and
 * the switches for the font (\f), size in points (\s), alignment (\a), mode (\m; 3 leaves the shape
 * as it is) and style (\t). The switch letters are not shown by the callers.
 */
final class FormatFieldArgs {
    private final FieldCodeInfo code;

    private FormatFieldArgs(FieldCodeInfo code) {
        this.code = code;
    }

    /**
     * The letters in "fsamt" are the switches whose values the getters below read.
     */
    static FormatFieldArgs parse(String fieldCode) {
        return new FormatFieldArgs(FieldCodeInfo.parse(fieldCode, "fsamt"));
    }

    /**
     * Returns defaultValue both when the switch is absent and when its trimmed value is not a
     * whole number, so "\a 1.5" reads as the default.
     */
    private int intSwitch(String name, int defaultValue) {
        String v = this.code.getSwitchValue(name);
        try {
            return v == null ? defaultValue : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    String getPathText() {
        return this.code.getText(0, true, false);
    }

    String getFontName() {
        return this.code.getSwitchValue("\\f");
    }

    /**
     * The size is 0 both when \s is absent and when its value does not parse, so callers cannot
     * tell the two cases apart.
     */
    double getSize() {
        String v = this.code.getSwitchValue("\\s");
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    int getAlignment() {
        return intSwitch("\\a", 0);
    }

    int getMode() {
        return intSwitch("\\m", 0);
    }

    String getStyleName() {
        return this.code.getSwitchValue("\\t");
    }
}
