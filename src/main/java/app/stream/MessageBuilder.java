/*
 * Adds a static append that passes its arguments to the inherited appendFormat and returns its
 * result.
 */
package app.stream;

/** Appends formatted messages (see StringUtil.appendFormat). */
public class MessageBuilder extends StringUtil {
    protected MessageBuilder() {
    }

    public static StringBuilder append(StringBuilder sb, String format, Object... args) {
        return appendFormat(sb, format, args);
    }
}
