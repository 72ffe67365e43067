package com.calnodor.layout;

import java.util.ArrayList;

/**
 * A field code read into its parts: the field name, the arguments and the switches. The general
 * switches \* \# \@ and the switches the field type marks as valued (FieldSwitchInfo type 2) take
 * the token after them as value. A change is written back into the field's code.
 */
class FieldCodeInfo {
    private final ContentBlock field;
    private final FieldSwitchInfo switchInfo;
    private String name = "";
    private final ArrayList<ArgumentToken> arguments = new ArrayList<ArgumentToken>();
    private final ArrayList<FieldSwitch> switches = new ArrayList<FieldSwitch>();

    /**
     * The field may be null, as with parse, FieldCodes and FieldInstruction; the setters and the
     * node getters then cannot be used, since they write into or read from the field.
     */
    FieldCodeInfo(ContentBlock field, String code, FieldSwitchInfo switchInfo) {
        this.field = field;
        this.switchInfo = switchInfo;
        parse(code);
    }

    /** A field code read apart from a field, the listed switch letters (such as "lot") taking a value. */
    static FieldCodeInfo parse(String code, final String valuedSwitches) {
        return new FieldCodeInfo(null, code == null ? "" : code, new FieldSwitchInfo() {
            @Override
            public int getSwitchType(String switchName) {
                // Only a backslash plus one letter can take a value, and the letter is lowercased
                // first, so the listed letters must be lowercase: with "lot", both "\o" and "\O"
                // give 2.
                return switchName.length() == 2 && valuedSwitches.indexOf(Character.toLowerCase(switchName.charAt(1))) >= 0 ? 2 : 1;
            }

            @Override
            public int getNumericDefault(int switchNameId) {
                return 0;
            }
        });
    }

    private void parse(String code) {
        ArrayList<ArgumentToken> tokens = tokenize(code);
        for (int i = 0; i < tokens.size(); i++) {
            ArgumentToken token = tokens.get(i);
            // Only an unquoted first token becomes the name; a quoted first token is kept as
            // argument 0 and the name stays empty.
            if (i == 0 && !token.isQuoted()) {
                this.name = token.getText();
            } else if (!token.isQuoted() && isSwitchName(token.getText())) {
                ArgumentToken value = null;
                // A valued switch at the very end of the code gets a null value.
                if (takesValue(token.getText()) && i + 1 < tokens.size()) {
                    // The next token is taken as the value whatever it is, so in `\* \b` the value
                    // of \* is `\b`.
                    value = tokens.get(++i);
                }
                this.switches.add(new FieldSwitch(token.getText(), value));
            } else {
                this.arguments.add(token);
            }
        }
    }

    /**
     * Tokens are a quoted run with its quotes, a backslash with the one character after it, or a
     * word. For `REF "a b"\h` this gives `REF`, `"a b"` and `\h`.
     */
    private static ArrayList<ArgumentToken> tokenize(String code) {
        ArrayList<ArgumentToken> tokens = new ArrayList<ArgumentToken>();
        int i = 0;
        int n = code.length();
        while (i < n) {
            char c = code.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                int end = i + 1;
                // A quote after a backslash does not close the run; a run that is never closed
                // goes on to the end of the code.
                while (end < n && !(code.charAt(end) == '"' && code.charAt(end - 1) != '\\')) {
                    end++;
                }
                // The + 1 keeps the closing quote in the token; the min keeps an unclosed run
                // within the code.
                end = Math.min(end + 1, n);
                tokens.add(new ArgumentToken(code.substring(i, end), true));
                i = end;
            } else if (c == '\\' && i + 1 < n) {
                tokens.add(new ArgumentToken(code.substring(i, i + 2), false));
                i += 2;
            } else {
                int end = i;
                // A word stops at a quote, so `a"b"` gives two tokens. A backslash inside a word
                // does not stop it, so `a\b` stays one token.
                while (end < n && !Character.isWhitespace(code.charAt(end)) && code.charAt(end) != '"') {
                    end++;
                }
                tokens.add(new ArgumentToken(code.substring(i, end), false));
                i = end;
            }
        }
        return tokens;
    }

    private static boolean isSwitchName(String text) {
        return text.length() == 2 && text.charAt(0) == '\\';
    }

    private boolean takesValue(String switchName) {
        // These three take a value even when switchInfo is null or says otherwise.
        if (switchName.equals("\\*") || switchName.equals("\\#") || switchName.equals("\\@")) {
            return true;
        }
        return this.switchInfo != null && this.switchInfo.getSwitchType(switchName) == 2;
    }

    String getName() {
        return this.name;
    }

    /** The argument without its quotes, or null when there is none at that index. */
    String getArgument(int index) {
        ArgumentToken token = getArgumentToken(index);
        return token != null ? token.getValue() : null;
    }

    /**
     * The text of the argument, empty when there is none. Unquoted, the quotes are taken off;
     * trimmed, the spaces at both ends.
     */
    String getText(int index, boolean unquote, boolean trim) {
        ArgumentToken token = getArgumentToken(index);
        String text = token == null ? "" : unquote ? token.getValue() : token.getText();
        return trim ? text.trim() : text;
    }

    /** Same as getArgumentToken. */
    ArgumentToken get(int index) {
        return getArgumentToken(index);
    }

    /** Same as setArgument: replaces the argument and rewrites the field code. */
    void setText(int index, String value) throws Exception {
        setArgument(index, value);
    }

    ArgumentToken getArgumentToken(int index) {
        // The index must not be negative; only indexes past the end give null.
        return index < this.arguments.size() ? this.arguments.get(index) : null;
    }

    void setArgument(int index, String value) throws Exception {
        // Missing positions before the index are filled with empty quoted arguments, so the new
        // value lands at that index when the code is read again.
        while (this.arguments.size() <= index) {
            this.arguments.add(new ArgumentToken("\"\"", true));
        }
        this.arguments.set(index, toToken(value));
        write();
    }

    boolean hasSwitch(String switchName) {
        return getSwitch(switchName) != null;
    }

    FieldSwitch getSwitch(String switchName) {
        for (FieldSwitch sw : this.switches) {
            // Names are matched case-insensitively, and the first in code order wins.
            if (sw.getName().equalsIgnoreCase(switchName)) {
                return sw;
            }
        }
        return null;
    }

    /** The switch's value without quotes, or null when the switch is absent. */
    String getSwitchValue(String switchName) {
        FieldSwitch sw = getSwitch(switchName);
        return sw != null ? sw.getArgument() : null;
    }

    /** Same as getSwitchValue. */
    String getSwitchArgument(String switchName) {
        return getSwitchValue(switchName);
    }

    /** Adds the switch (without a value) or removes it. */
    void setSwitch(String switchName, boolean present) throws Exception {
        FieldSwitch sw = getSwitch(switchName);
        if (present && sw == null) {
            this.switches.add(new FieldSwitch(switchName, null));
        } else if (!present && sw != null) {
            this.switches.remove(sw);
        } else {
            // No change, so the field code is not rewritten.
            return;
        }
        write();
    }

    /** Sets the switch's value; null removes the switch. */
    void setSwitchValue(String switchName, String value) throws Exception {
        FieldSwitch sw = getSwitch(switchName);
        if (value == null) {
            if (sw != null) {
                this.switches.remove(sw);
                write();
            }
            return;
        }
        if (sw == null) {
            this.switches.add(new FieldSwitch(switchName, toToken(value)));
        } else {
            // Only the first switch of the name is changed; later ones of that name keep their
            // values.
            sw.setToken(toToken(value));
        }
        write();
    }

    /** Same as setSwitchValue. */
    void setSwitchArgument(String switchName, String value) throws Exception {
        setSwitchValue(switchName, value);
    }

    /** Same as setSwitchValue. */
    void putSwitchArgument(String switchName, String value) throws Exception {
        setSwitchValue(switchName, value);
    }

    /** All the switches of the name, in the order of the code (a code may hold several \\* switches). */
    java.util.List<FieldSwitch> getSwitches(String switchName) {
        ArrayList<FieldSwitch> result = new ArrayList<FieldSwitch>();
        for (FieldSwitch sw : this.switches) {
            if (sw.getName().equalsIgnoreCase(switchName)) {
                result.add(sw);
            }
        }
        return result;
    }

    /** The position of the switch among the switches of the code, -1 when it is absent. */
    int getSwitchPosition(String switchName) {
        FieldSwitch sw = getSwitch(switchName);
        return sw == null ? -1 : this.switches.indexOf(sw);
    }

    /** The calendar of a date result: 1 Hijri (\\h), 2 Saka (\\s), 0 Gregorian. */
    int getCulture() {
        // \h is checked first, so a code with both \h and \s gives Hijri.
        return hasSwitch("\\h") ? 1 : hasSwitch("\\s") ? 2 : 0;
    }

    /** The argument as a run formatted as the field's start, to be copied into a result; null when absent. */
    ElementCollection getArgumentNodes(int index) {
        return toNodes(getArgument(index));
    }

    /** The switch's value as a run formatted as the field's start; null when the switch is absent. */
    ElementCollection getSwitchValueNodes(String switchName) {
        return toNodes(getSwitchValue(switchName));
    }

    private ElementCollection toNodes(String text) {
        if (text == null) {
            return null;
        }
        FieldBegin start = this.field.getFieldStart();
        // The run is put under a new holder node, not into the document. The formatting is a deep
        // copy, so changing it leaves the field start as it is.
        ElementNode holder = new ElementNode(start.getDocument());
        NoteRef run = new NoteRef(start.getDocument(), text, start.getProperties().deepClone());
        holder.appendChild(run);
        return new ElementCollection(run, true, run, true);
    }

    private static ArgumentToken toToken(String value) {
        // An empty value is quoted so that `""` keeps its position; bare, it would write nothing
        // and shift the later arguments. Only a space counts here, not other whitespace. Only
        // quotes are escaped: `say "hi"` becomes `"say \"hi\""`, and `a\b` becomes `"a\b"`.
        boolean quote = value.isEmpty() || value.indexOf(' ') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\\') >= 0;
        return quote ? new ArgumentToken("\"" + value.replace("\"", "\\\"") + "\"", true) : new ArgumentToken(value, false);
    }

    @Override
    public String toString() {
        // The code is written as name, arguments, then switches, with a space at each end.
        // Switches placed among the arguments move after them, and the old spacing is lost: `REF
        // \h x` becomes ` REF x \h `.
        StringBuilder sb = new StringBuilder(" ").append(this.name);
        for (ArgumentToken token : this.arguments) {
            sb.append(' ').append(token.getText());
        }
        for (FieldSwitch sw : this.switches) {
            sb.append(' ').append(sw.getName());
            if (sw.getToken() != null) {
                sb.append(' ').append(sw.getToken().getText());
            }
        }
        return sb.append(' ').toString();
    }

    private void write() throws Exception {
        this.field.setFieldCode(toString());
    }
}
