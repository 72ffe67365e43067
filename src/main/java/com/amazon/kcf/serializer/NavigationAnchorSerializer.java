package com.amazon.kcf.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.document.anchor.Anchor;
import com.amazon.document.anchor.InternalAnchor;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.api.AnchorEntity;
import com.amazon.kaf.api.Container;

/**
 * Writes the anchor a navigation entry points at: a place in a container that is already
 * serialized. Only anchors inside the book are written; their container must be in the context's
 * container map, else there is no anchor entity and the caller reports it.
 */
public class NavigationAnchorSerializer
{
    private final BookContext context;

    public NavigationAnchorSerializer(final BookContext context)
    {
        this.context = context;
    }

    public AnchorEntity serialize(final Anchor anchor) throws ConversionException
    {
        // A null anchor also fails here, reported as "null anchor". Any anchor that is not
        // internal fails with its own name.
        if (!(anchor instanceof InternalAnchor))
        {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_NAVIGATIONANCHOR_FAILURE,
                    anchor == null ? "null anchor" : anchor.getName());
        }
        final InternalAnchor internal = (InternalAnchor) anchor;
        // A container missing from the map gives null rather than an exception, and the caller
        // reports it.
        final Container container = context.getContainerMap().get(internal.getContainer());
        if (container == null)
        {
            return null;
        }
        // The entity names the container by its id and keeps the anchor's offset unchanged.
        return context.getObjectFactory().createAnchor(container.getId(), internal.getOffset());
    }
}
