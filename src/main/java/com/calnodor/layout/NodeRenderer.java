package com.calnodor.layout;

import app.stream.Group;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base of the shape renderers: keeps the message sink and the per-node cache of render results
 * (the document's render cache), so a node inside a tree can be read back after its top-level
 * ancestor was rendered.
 */
class NodeRenderer {
    protected MessageSink messages;
    private final HashMap cache;

    NodeRenderer(MessageSink messages, HashMap cache) {
        this.messages = messages;
        // With a null cache the results go to a private map and are not shared through the
        // document's cache.
        this.cache = cache != null ? cache : new HashMap();
    }

    /**
     * The cached group of the info's node, or null when it was not rendered yet; the info gets the
     * cached outline. With remove set the entry is dropped.
     */
    Group getRendered(ImageInfo info, boolean remove) {
        // Keyed by the node itself. With remove set, the lookup and the drop are a single call.
        RenderResult result = (RenderResult) (remove ? cache.remove(info.getNode()) : cache.get(info.getNode()));
        if (result == null) {
            return null;
        }
        // The outline is set on the info only on a hit; on a miss the info is left as it was.
        info.setImageSource(result.getImageSource());
        return result.getGroup();
    }

    void putRendered(Node2 node, RenderResult result) {
        cache.put(node, result);
    }

    /** Drops the cached results of the node and of every shape below it. */
    void clearRendered(Node2 node) {
        cache.remove(node);
        // Only ContentNode children are walked; for any other drawing only its own entry is
        // dropped.
        if (node instanceof ContentNode) {
            for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
                Object child = it.next();
                // Only drawing children are recursed into; other children are skipped.
                if (child instanceof Node2) {
                    clearRendered((Node2) child);
                }
            }
        }
    }
}
