package com.amazon.yjhtmlmapper.units;

/**
 * The unit keywords that may follow a value in the style map and in CSS.
 */
public final class UnitKeywords {
    private UnitKeywords() {
    }

    public enum UnitKeyword {
        px("px"),
        pt("pt"),
        em("em"),
        ex("ex"),
        cm("cm"),
        mm("mm"),
        in("in"),
        pc("pc"),
        vw("vw"),
        vh("vh"),
        rem("rem"),
        /**
         * percent is the one keyword whose text differs from its name, because % cannot be a Java
         * identifier.
         */
        percent("%"),
        special_unit("special_unit"),
        color_unit("color_unit");

        private final String string;

        UnitKeyword(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }
    }
}
