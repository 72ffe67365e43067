package com.calnodor.layout;

/** The attributes of a drawing object (shape, group, picture), keyed by attribute number. */
public class AttributeMap extends AttributeBag {
    public AttributeMap() {
    }

    /**
     * Built-in value of a drawing attribute that neither the object nor its kind's defaults set:
     * 0 for the numbers the layer style reads (136, wrap distances 900-903, alignments 911 and 913: none, 4097, wrap
     * side 4098: both sides, 4154), the soft edge (720) and a text box's wrap mode (725: square, as TextInsets reads
     * it), false for the group-shape flags (944-958; allow-overlap 950,
     * print 959 and 4099, with which the shape's box counts as content of its line (LayoutBox.hasContent), are true); null for the rest.
     */
    static Object defaultValue(int key) {
        switch (key) {
            case 136: case 720: case 725: case 900: case 901: case 902: case 903: case 911: case 913: case 4097: case 4098: case 4154:
                return Integer.valueOf(0);
            case 944: case 945: case 946: case 947: case 948: case 949: case 951: case 952: case 953:
            // Key 1983 defaults to false as well.
            case 954: case 955: case 956: case 957: case 958: case 1983:
                return Boolean.FALSE;
            case 950: case 959: case 4099:
                return Boolean.TRUE;
            case 912: case 914:
                // What the position is measured from: 2, as DocumentBuilder.insertShape passes for both.
                return Integer.valueOf(2);
            case 4129: case 4130:
                // The offset from the anchor: none for an inline picture, which the readers place by its line.
                return Double.valueOf(0);
            case 4131: case 4132:
                // The size: 0 until set (a rule without a CSS width, a picture whose file is missing), as
                // AutoShape.updateBounds reads an unsized shape.
                return Double.valueOf(0);
            case 909:
                // The shape's text (Node2.getText): none, not null, so a picture adds nothing to the text.
                return "";
            default:
                return null;
        }
    }

    /** The value set on this map, not looked up elsewhere. */
    Object getLocal(int key) {
        // Same as getRaw; neither falls back to defaultValue, unlike getResolved.
        return get(key);
    }

    /** The value set on this map (no default). */
    Object getRaw(int key) {
        return get(key);
    }

    /** Equal values for every key other than the excepted ones. */
    boolean equalsExcept(AttributeMap other, int[] exceptedKeys) {
        return isEqual(other, exceptedKeys);
    }

    /** The embedded object (attribute 790), or null. */
    OleData getOleObject() {
        // A value of another type under 790 makes this cast throw ClassCastException.
        return (OleData) get(790);
    }

    /** The value set here, else the default. */
    Object getResolved(int key) {
        Object value = get(key);
        // Any null from get falls back to defaultValue, which stays null for keys it does not
        // list.
        return value != null ? value : defaultValue(key);
    }

    /** Same as contains. */
    boolean has(int key) {
        return contains(key);
    }

    /** Same as remove. */
    void clearKey(int key) {
        remove(key);
    }

    /** Sets a boolean shape attribute (a flag) to the value. */
    void setFlag(int key, boolean value) {
        set(key, Boolean.valueOf(value));
    }

    /** Copies this map's values into the target; with overwrite false, keys the target has keep their value. */
    void copyFrom(AttributeMap target, boolean overwrite) {
        // Only the target is written; keys are read by index from this map.
        for (int i = 0; i < getCount(); i++) {
            int key = getKeyAt(i);
            if (overwrite || !target.contains(key)) {
                target.set(key, getValueAt(i));
            }
        }
    }

    /** Sets the attribute only when it is not set yet. */
    void setFallback(int key, Object value) {
        // An existing value is kept even when it equals the default.
        if (!contains(key)) {
            set(key, value);
        }
    }
}
