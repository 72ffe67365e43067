package com.amazon.ebook.document.entity.style;

import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.e.pipeline.Pipeline;
import com.amazon.document.anchor.Anchor;

import java.util.List;

/**
 * A style event of a content: a range with its properties, an optional named style, an optional
 * link anchor and the regions that visitors walk.
 */
public interface StyleBlock extends com.amazon.ebook.document.content.style.StyleBlock {

    void setStyle(Style aStyle);

    Style getStyle();

    void setAnchor(Anchor aAnchor);

    void clearAnchor();

    Anchor getAnchor();

    ContainerKind getType();

    List<Pipeline> getProcessors();

    void setProcessors(List<Pipeline> aProcessors);

    /** Adds the pipelines after those the block already has. */
    default void addPipelines(List<? extends Pipeline> aProcessors) {
        List<Pipeline> all = new java.util.ArrayList<Pipeline>();
        // A block with no pipelines yet (null) starts from an empty list.
        if (getProcessors() != null) {
            all.addAll(getProcessors());
        }
        // A null argument throws NullPointerException before anything is stored.
        all.addAll(aProcessors);
        // A new list is always stored, so the list passed earlier to setProcessors is not changed
        // in place.
        setProcessors(all);
    }
}
