package com.amazon.B.d.e.nav;

import com.amazon.document.anchor.Anchor;
import com.amazon.reader.document.entity.node2.LandmarkType;

import java.util.List;

/**
 * A navigation entry: a label, the anchor it leads to, and child entries.
 */
public interface NavEntry {

    void setLabel(String aLabel);

    String getLabel();

    void setAnchor(Anchor aAnchor);

    Anchor getAnchor();

    /**
     * Child entries nest under this one and make the navigation a tree; getChildren lists them.
     */
    void addChild(NavEntry aChild);

    void removeChild(NavEntry aChild);

    List<NavEntry> getChildren();

    /**
     * The landmark this entry marks.
     */
    void setLandmarkType(LandmarkType aLandmarkType);

    LandmarkType getLandmarkType();

    /** The kind of navigation the entry gives (such as the starting reading location). */
    void setNavType(com.amazon.reader.document.entity.node2.NavType aNavType);

    /**
     * Kept on the entry itself, apart from the nav type of the group that holds it.
     */
    com.amazon.reader.document.entity.node2.NavType getNavType();

    /** The kind of content the entry leads to, such as "text". */
    void setContentType(String aContentType);

    String getContentType();
}
