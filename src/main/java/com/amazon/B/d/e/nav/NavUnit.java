/*
 * One entry in a navigation tree: a label, an anchor, a landmark type, a nav type, a content type,
 * and ordered child entries. Every field starts null. Label, anchor and landmark setters reject
 * null, so once set these stay non-null. Nav type and content type accept null. Children are read
 * through a read-only view.
 */
package com.amazon.B.d.e.nav;

import com.amazon.B.d.entity.BaseEntity;
import com.amazon.document.anchor.Anchor;
import com.amazon.reader.document.entity.node2.LandmarkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NavUnit
        extends BaseEntity
        implements NavEntry
{
    /**
     * Null until setAnchor; after that it can be replaced but not cleared.
     */
    private Anchor anchor = null;

    /**
     * Ordered child entries forming the tree below this unit; duplicates are kept.
     */
    private final List<NavEntry> children = new ArrayList();

    private String label = null;

    private LandmarkType landmarkType = null;

    private com.amazon.reader.document.entity.node2.NavType navType = null;

    private String contentType = null;

    @Override
    public void setLabel(@lombok.NonNull String aLabel)
    {
        if (aLabel == null) {
            throw new NullPointerException("aLabel");
        }
        label = aLabel;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public void setAnchor(@lombok.NonNull Anchor aAnchor)
    {
        if (aAnchor == null) {
            throw new NullPointerException("aAnchor");
        }
        anchor = aAnchor;
    }

    @Override
    public Anchor getAnchor()
    {
        return anchor;
    }

    @Override
    public void addChild(@lombok.NonNull NavEntry aChildNavUnit)
    {
        if (aChildNavUnit == null) {
            throw new NullPointerException("aChildNavUnit");
        }
        // Appends at the end, so children read back in the order they were added.
        children.add(aChildNavUnit);
    }

    @Override
    public void removeChild(@lombok.NonNull NavEntry aChildNavUnit)
    {
        if (aChildNavUnit == null) {
            throw new NullPointerException("aChildNavUnit");
        }
        // Drops only the first child equal to the argument; absent children are ignored.
        children.remove(aChildNavUnit);
    }

    @Override
    public void setLandmarkType(@lombok.NonNull LandmarkType aLandmarkType)
    {
        if (aLandmarkType == null) {
            throw new NullPointerException("aLandmarkType");
        }
        landmarkType = aLandmarkType;
    }

    @Override
    public LandmarkType getLandmarkType()
    {
        return landmarkType;
    }

    @Override
    public List<NavEntry> getChildren()
    {
        // Read-only but live: later addChild and removeChild calls show through it.
        return Collections.unmodifiableList(children);
    }

    @Override
    public void setNavType(com.amazon.reader.document.entity.node2.NavType aNavType)
    {
        // Unlike the label and anchor setters, null is accepted and clears the type.
        navType = aNavType;
    }

    @Override
    public com.amazon.reader.document.entity.node2.NavType getNavType()
    {
        return navType;
    }

    @Override
    public void setContentType(String aContentType)
    {
        // Accepts null, which clears the content type.
        contentType = aContentType;
    }

    @Override
    public String getContentType()
    {
        return contentType;
    }
}
