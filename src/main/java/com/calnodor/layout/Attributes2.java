package com.calnodor.layout;

import java.util.ArrayList;

/** The attributes of an HTML element, in document order; names are matched ignoring case. */
class Attributes2 {
    private final ArrayList<Attribute> items = new ArrayList<>();
    private long version;

    Attribute get(String name) {
        for (Attribute a : items) {
            // The first name matching ignoring case wins; set never adds a second one.
            if (a.getName().equalsIgnoreCase(name)) {
                return a;
            }
        }
        return null;
    }

    /** Same as get: null when the attribute is absent. */
    Attribute getNamedItem(String name) {
        return get(name);
    }

    String getValue(String name, String defaultValue) {
        Attribute a = get(name);
        return a != null ? a.getValue() : defaultValue;
    }

    /** Same as getValue. */
    String attr(String name, String defaultValue) {
        return getValue(name, defaultValue);
    }

    /** The attribute read as an integer; the default when it is absent or not a number. */
    int getIntAttr(String name, int defaultValue) {
        int value = AlignmentNames.parseIntStrict(getValue(name, null));
        // MIN_VALUE marks a failed parse, so a value that parses to it also gives the default.
        return value == Integer.MIN_VALUE ? defaultValue : value;
    }

    void set(String name, String value) {
        Attribute a = get(name);
        if (a != null) {
            a.setValue(value);
        } else {
            items.add(new Attribute(name, value));
        }
        // Counted on every call, even when the value did not change.
        version++;
    }

    int getCount() {
        return items.size();
    }

    long getVersion() {
        return version;
    }

    /** The attributes as markup: name="value" pairs separated by spaces. */
    String toHtml(MarkupWriteContext context) {
        StringBuilder sb = new StringBuilder();
        for (Attribute a : items) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // & is escaped before the quote, so the &quot; written here is not escaped again;
            // names go out as given.
            sb.append(a.getName()).append("=\"")
                    .append(a.getValue().replace("&", "&amp;").replace("\"", "&quot;")).append('"');
        }
        return sb.toString();
    }
}
