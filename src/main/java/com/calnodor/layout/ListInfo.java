package com.calnodor.layout;

/**
 * The list an ul or ol element starts, from its list-style-type: the number style of its items
 * (23 bullet, 0 decimal, 1 upper roman, 2 lower roman, 3 upper letter, 4 lower letter, 255 none).
 */
class ListInfo {
    private final int listType;
    private final String bullet;

    ListInfo(int listType, String bullet) {
        this.listType = listType;
        this.bullet = bullet;
    }

    static ListInfo fromStyle(BoxValue style) {
        // A list-style shorthand has been expanded into list-style-type (BoxValueBuilder.normalize).
        switch (style.getValue("list-style-type").toLowerCase()) {
            case "decimal":
            // The leading zero is not kept; both become plain decimal.
            case "decimal-leading-zero": return new ListInfo(0, null);
            case "upper-roman": return new ListInfo(1, null);
            case "lower-roman": return new ListInfo(2, null);
            case "upper-alpha":
            case "upper-latin": return new ListInfo(3, null);
            case "lower-alpha":
            case "lower-latin": return new ListInfo(4, null);
            case "none": return new ListInfo(255, null);
            case "circle": return new ListInfo(23, "o");
            case "square": return new ListInfo(23, "\u25aa");
            default: return new ListInfo(23, "\u2022");
        }
    }

    int getListType() {
        return listType;
    }

    /** The bullet character of a bulleted list, null for a numbered one. */
    String getBullet() {
        return bullet;
    }
}
