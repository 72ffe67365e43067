package com.calnodor.layout;

import app.stream.TypeUtil;

import java.util.ArrayList;

abstract class FilledShape implements Shape, FillHolder
{
    private Node2 node;
    private Fill fill;
    private EffectList effectList;
    private ArrayList items;

    /**
     * Lazily creates a no-fill, so this getter never returns null.
     */
    public Fill getFill()
    {
        if (this.fill == null)
            this.fill = new NoFill();
        return this.fill;
    }

    public void setFill(Fill fill)
    {
        this.fill = fill;
    }

    public EffectList getEffectList()
    {
        if (this.effectList == null)
            this.effectList = new EffectList();
        return this.effectList;
    }

    /** Keeps the drawing object's node (Shape.attach), read back by getNode. */
    public void attach(Node2 owner)
    {
        this.node = owner;
    }

    Node2 getNode()
    {
        return node;
    }

    ArrayList getItems()
    {
        return items;
    }
    void setItems(ArrayList items)
    {
        this.items = items;
    }

    /**
     * A group fill defers to the parent listener's effective fill. Null is returned when there is
     * no such parent.
     */
    @Override
    public Fill getEffectiveFill()
    {
        if (!(getFill() instanceof ParentResolverNode))
            return getFill();
        Node2 node = TypeUtil.as(this.getNode(), Node2.class);
        if (node != null && node.getListener() instanceof FillHolder)
            return ((FillHolder) node.getListener()).getEffectiveFill();
        return null;
    }

    /** The parent listener's effective fill, which a group fill paints with; null when there is no such parent. */
    @Override
    public Fill getParentFill()
    {
        Node2 node = TypeUtil.as(this.getNode(), Node2.class);
        return node != null && node.getListener() instanceof FillHolder ? ((FillHolder) node.getListener()).getEffectiveFill() : null;
    }

    private DataLabel outline;

    /** The line drawn around the shape (a:ln), null when it has none. */
    DataLabel getOutline()
    {
        return outline;
    }

    void setOutline(DataLabel outline)
    {
        this.outline = outline;
    }

    /** Same as getEffectList. */
    EffectList getEffects()
    {
        return getEffectList();
    }

    /** The frame the shape is drawn in: its node's position and size in points. */
    ShapeFrame getFrame()
    {
        Node2 owner = getNode();
        return new ShapeFrame(owner != null ? owner.getBoundsRaw() : app.stream.Rect.EMPTY);
    }

    /** The picture of a picture fill, null for any other fill. */
    byte[] getImage()
    {
        return getFill() instanceof BlipFill ? ((BlipFill) getFill()).getBlip().getImageBytes() : null;
    }

    /** The alternate (vector) picture of a picture fill; none is kept. */
    byte[] getImageAlt()
    {
        return null;
    }
}
