package com.calnodor.layout;

/**
 * Where a drawing object (Node2) keeps its size, position, rotation, kind and style tag/key. A node
 * with no listener uses a DefaultStyleStore; a listener (Shape) takes over as the store once set.
 */
interface StyleStore {
    void storeSize(long value);

    /**
     * Edges and local offsets are whole ints. Sizes are set as doubles but read back raw as ints.
     */
    void setLeftEdge(int value);

    void setTopEdge(int value);

    /** Negative sizes throw when throwing is set. */
    void setWidth(double value, boolean throwing);

    void setHeight(double value, boolean throwing);

    int getRawWidth();

    int getRawHeight();

    int getLocalX();

    void setLocalX(int value);

    int getLocalY();

    void setLocalY(int value);

    double getRotation();

    void setRotation(double value);

    /**
     * The kind has only a getter here, so this interface cannot change it.
     */
    int getType();

    boolean isAnchored();

    boolean isAutoSized();

    int getRenderCount();

    void setRenderMode(int value);

    /**
     * Tag and key are separate strings, each with its own setter.
     */
    String getTag();

    void setTag(String value);

    String getKey();

    void setKey(String value);

    /**
     * Fill, stroke and the style objects are read-only through this interface.
     */
    boolean isFilled();

    boolean isStroked();

    TextBody getTextBody();

    TextStyle getTextStyle();

    EffectStyle getEffectStyle();
}
