package com.amazon.adapter.dropstyle;

/**
 * This enum captures 8 different rendering properties read from the drop-style script output.
 * Each value is the key of the property in that output.
 *
 */
public enum RenderTreeProperty {
    /**
     * The string values are the keys used in each node object of the script output; changing one
     * breaks reading it.
     */
    RENDER_TREE_LEFT_OFFSET ("1"),
    RENDER_TREE_RIGHT_OFFSET ("2"),
    RENDER_TREE_TOP_OFFSET ("3"),
    RENDER_TREE_BOTTOM_OFFSET ("4"),
    RENDER_TREE_CONTENT_BOX_WIDTH ("5"),
    RENDER_TREE_CONTENT_BOX_HEIGHT ("6"),
    RENDER_TREE_OVERALL_BOX_WIDTH ("7"),
    RENDER_TREE_OVERALL_BOX_HEIGHT ("8");

    private final String m_value;

    private RenderTreeProperty(String value) {
        m_value = value;
    }

    public String getValue() {
        return m_value;
    }
}
