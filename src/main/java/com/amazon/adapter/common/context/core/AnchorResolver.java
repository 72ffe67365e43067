package com.amazon.adapter.common.context.core;

import com.amazon.B.d.e.model.Container;
import com.amazon.conversion.ConversionException;
import com.amazon.document.anchor.Anchor;
import com.amazon.error.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns links of the source book (a file, or a file and a fragment) into anchors on the
 * containers that the conversion made for them.
 */
public class AnchorResolver {
    private final AdapterContext context;
    private final Map<String, Container> targets = new HashMap<>();

    public AnchorResolver(AdapterContext context) {
        this.context = context;
    }

    /** Records the container made for a file or a file#fragment link. */
    public void register(String link, Container container) {
        // A later registration for the same link replaces the earlier one.
        targets.put(link, container);
    }

    /**
     * An anchor on the container of the link, else on that of its file.
     *
     * @throws ConversionException when neither has a container
     */
    public Anchor resolve(String link) throws ConversionException {
        // The exact link wins; only when it has no container is the part before the first '#'
        // tried, so "ch1.xhtml#s2" falls back to "ch1.xhtml".
        Container target = targets.get(link);
        int hash = link.indexOf('#');
        if (target == null && hash >= 0) {
            target = targets.get(link.substring(0, hash));
        }
        if (target == null) {
            throw new ConversionException(ErrorCode.YJ_ADAPTER_MISSING_ANCHOR_NAV_URL, link);
        }
        // The anchor is named by the full link even when the file's container was used.
        return context.getContainer().getFactory().createAnchorInContainer(link, target);
    }
}
