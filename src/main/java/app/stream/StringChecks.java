package app.stream;

/** The string checks of Strings under the name its callers use. */
public class StringChecks extends Strings {
    protected StringChecks() {
    }

    /**
     * Uses StringUtil's check, since Strings has none; null gives false.
     */
    public static boolean hasWhitespace(String s) {
        return StringUtil.hasWhitespace(s);
    }
}
