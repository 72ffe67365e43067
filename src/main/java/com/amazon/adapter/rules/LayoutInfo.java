package com.amazon.adapter.rules;

/**
 * How the renderer laid an element out.
 */
public class LayoutInfo {
    /** The kind of box the element was laid out as. */
    public enum LayoutType {
        INLINE("inline"),
        BLOCK("block"),
        INLINE_BLOCK("inline-block");

        private final String name;

        /**
         * The name is the CSS text and differs from name(): INLINE_BLOCK gives "inline-block".
         * Match CSS values with getName.
         */
        LayoutType(String name) {
            this.name = name;
        }

        /** The CSS display value of this kind of box. */
        public String getName() {
            return name;
        }
    }

    private final LayoutType layoutType;

    public LayoutInfo(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }
}
