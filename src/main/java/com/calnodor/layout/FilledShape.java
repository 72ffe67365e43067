package com.calnodor.layout;

import app.stream.TypeUtil;

import java.util.ArrayList;

abstract class FilledShape extends Shape implements FillHolder
{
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
}
