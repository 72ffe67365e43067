// Stand-in for the book SDK (native code over SQLite in the original): the Types type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Types extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Types() {
    }

    public static enum FontStretch {
        NORMAL, CONDENSED, EXPANDED;
        public static Object getValueOf(String a0) {
            for (com.amazon.kaf.sdk.Types.FontStretch c : values()) { if (c.name().equalsIgnoreCase(String.valueOf(a0))) return c; } return null;
        }
    }

    public static enum FontStyle {
        NORMAL, ITALIC, OBLIQUE;
        public static Object getValueOf(String a0) {
            for (com.amazon.kaf.sdk.Types.FontStyle c : values()) { if (c.name().equalsIgnoreCase(String.valueOf(a0))) return c; } return null;
        }
    }

    public static enum FontWeight {
        NORMAL, BOLD, LIGHT;
        public static Object getValueOf(String a0) {
            for (com.amazon.kaf.sdk.Types.FontWeight c : values()) { if (c.name().equalsIgnoreCase(String.valueOf(a0))) return c; } return null;
        }
    }

    public static enum LandmarkType {
        CoverPage, SRL, TOC;
        public static LandmarkType getValueOf(String a0) {
            for (LandmarkType c : values()) { if (c.name().equalsIgnoreCase(String.valueOf(a0))) return c; } return null;
        }
    }

    public static enum NavigationType {
        TOC, SRL;
    }

    public static enum PropertyType {
        kElemType, kDocSymbol, kUnset, kCondition, kBool, kInt, kDecimal, kString, kSymbol, kList, kStruct, kEm, kEx, kMillimeter, kPercent, kPixel, kPoint;
    }

    public static enum TableType {
        Font;
    }
}
