package util;

/** The named nodes of a layout, found by name (case-sensitive or not). */
public class TextMeasure extends app.stream.StringKeyMap {
    public TextMeasure(boolean caseSensitive) {
        super(caseSensitive);
    }

    public Object find(String name) {
        // find is get under the name callers use; case follows the constructor.
        return get(name);
    }
}
