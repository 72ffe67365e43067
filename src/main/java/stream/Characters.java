package stream;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class Characters extends app.stream.NumberText {
    protected Characters() {
    }

    /** A letter of a script (not a digit, space or punctuation). */
    public static boolean isScriptChar(char c) {
        return Character.isLetter(c);
    }
}
