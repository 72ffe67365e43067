package com.calnodor.layout;

/**
 * An AUTONUM field (type 54): AUTONUM [\s separator]. Its number is counted by TextWriter; the
 * field gives the separator character and the \* number format.
 */
class PlainFieldNode extends ContentBlock implements FieldSwitchInfo {
    /** The \* switches of the field code. */
    FormatSwitches getSwitches() throws Exception {
        return getFormatInfo().getSwitches();
    }

    /** The first character of \s, '.' when not given. */
    char getSeparatorChar() throws Exception {
        String value = getFieldCodeInfo().getSwitchValue("\\s");
        // A missing or empty \s gives '.'; only the first character counts, so "\s -:" gives '-'.
        return value != null && value.length() > 0 ? value.charAt(0) : '.';
    }

    @Override
    public int getSwitchType(String switchName) {
        // Switch names match ignoring case; any other switch is type 0.
        if (switchName.equalsIgnoreCase("\\s"))
            return 2;
        if (switchName.equalsIgnoreCase("\\e"))
            return 1;
        return 0;
    }

    @Override
    public int getNumericDefault(int switchNameId) {
        // Every numeric switch defaults to 0.
        return 0;
    }
}
