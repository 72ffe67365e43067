/*
 * Resolves anchor entries from the source store into document anchors and attaches them to style
 * blocks and link targets. deserialize walks the context's content bindings and sets each resolved
 * anchor on the binding's style. linkAnchors writes a LINK_TO reference onto the element of each
 * link container. Both go through resolveAnchor, which builds a URI, element or offset anchor and
 * caches it in the context's anchor map by entry id. Elements are looked up by id through the
 * context, so they must exist before either pass runs.
 */
package com.amazon.content.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.data.AnchorEntry;
import com.amazon.kaf.data.Container;
import com.amazon.kaf.data.KafTypes;
import com.amazon.kaf.data.Property;
import com.amazon.kaf.data.PropertyName;
import com.amazon.kaf.exception.KafException;
import com.amazon.ebook.document.ValueFactory;
import com.amazon.B.d.book.BookFactory;
import com.amazon.document.anchor.Anchor;
import com.amazon.B.d.e.model.Element3;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.ebook.document.entity.style.StyleBlock;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.PropertyValue2;
import com.amazon.content.binding.ContentBinding;
import com.amazon.deserializer.DeserializationContext;

public class AnchorDeserializer {
    private final DeserializationContext context;
    private final BookFactory factory;


    public AnchorDeserializer(DeserializationContext context) throws ConversionException {
        this.context = context;
        this.factory = this.context.getFactory();
    }

    /**
     * The anchor is resolved before the container and style checks, so it is cached even when the
     * binding then fails.
     */
    public void deserialize() throws ConversionException {
        try {
            for (ContentBinding contentBinding : context.getContentBindings()) {
                Anchor anchor = resolveAnchor(contentBinding.getAnchor());
                Container elementContainer = contentBinding.getElement();
                // A binding fails the whole pass only when its container is neither of CONTENT
                // type nor holds at least one text segment.
                if (elementContainer.getContentType() != KafTypes.ContentType.CONTENT && TextContentDeserializer.hasText(elementContainer) == false) {
                    throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ANCHOR_FAILURE);
                }

                StyleBlock styleMapEntry = contentBinding.getStyle();
                // A missing style is an error even when the resolved anchor is null.
                if (null == styleMapEntry) {
                    throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_STYLEEVENT_FAILURE);
                }
                styleMapEntry.setAnchor(anchor);
            }
        } catch (ConversionException ce) {
            // The exception is rethrown as is so its specific error code survives instead of being
            // rewrapped below.
            throw ce;
        } catch (Exception e) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ANCHOR_FAILURE, e);
        }
    }

    /**
     * Returns null for a null entry, or for a position whose target element does not exist. Those
     * nulls are not cached, so the same entry is resolved again on every call.
     */
    public Anchor resolveAnchor(AnchorEntry anchor) throws ConversionException {
        try {
            Anchor kAnchor = null;

            if (null == anchor) {
                return null;
            }

            long anchorId = anchor.getId();

            // anchors that were already resolved are reused
            if (context.getAnchorMap().containsKey(anchorId)) {
                return context.getAnchorMap().get(anchorId);
            }

            Property uriProperty = anchor.getProperty(context.getSymbol(PropertyName.URI));
            long anchorNameRef  = anchor.getProperty(context.getSymbol(PropertyName.AnchorName)).getLong();

            String anchorName =  context.getStore().getSymbolName(anchorNameRef);

            // When an entry has both a URI and a position, the URI wins.
            if (uriProperty != null) {
                String textValue = uriProperty.getText(context.getStore());
                kAnchor = factory.createUriAnchor(anchorName, textValue);
            } else if (anchor.getPosition() != null) {
                long target = anchor.getPosition().getTargetId();
                Element element = context.getElement(target);
                if (null == element) {
                    return null;
                }

                // Any exception while reading the offset leaves it at 0, which yields a plain
                // element anchor. The long value is narrowed to int.
                int offset = 0;
                try {
                    offset = (int)anchor.getPosition().getOffset().getValue();
                } catch (Exception e) {
                    // offset stays 0
                }
                // For a nonzero offset, the anchor is named by the entry id rather than the anchor
                // name: an entry with id 42 and offset 5 becomes an offset anchor named "42".
                if (offset == 0) {
                    kAnchor = factory.createElementAnchor(anchorName, element);
                } else {
                    // Only CONTENT elements are accepted here, because the offset anchor needs the
                    // element cast to Element3.
                    if (element.getContentKind()!= ContentKind.CONTENT) {
                        throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ANCHOR_FAILURE);
                    }
                    kAnchor = factory.createOffsetAnchor(String.valueOf(anchor.getId()), (Element3) element, offset);
                }
            }
            // This point is reached with null only when the entry has neither a URI nor a
            // position. The anchor name is carried in the error.
            if (kAnchor == null) {
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ANCHOR_FAILURE, anchorName);
            }
            context.putAnchor(anchor.getId(), kAnchor);
            return kAnchor;
        } catch (ConversionException ce) {
            throw ce;
        } catch (Exception e) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ANCHOR_FAILURE, e);
        }
    }

    /**
     * Unlike resolveAnchor, a missing element here is an error, and the anchor is neither cached
     * nor registered in the context. Other exceptions are wrapped without their cause.
     */
    public Anchor createAnchor(String name, long referrerID) throws ConversionException {
        try {
            Anchor anchor = null;
            Element element = context.getElement(referrerID);
            if (null == element) {
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ANCHOR_FAILURE);
            }
            anchor = factory.createElementAnchor(name, element);
            return anchor;
        } catch (ConversionException ce) {
            throw ce;
        } catch (Exception ex) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ANCHOR_FAILURE);
        }
    }

    /**
     * For each link container, reads its LinkTo anchor id, looks up the entry in the anchor table,
     * and resolves it. The result is stored as a reference value under LINK_TO in the properties
     * of the element mapped to that container. A KafException from the lookups propagates
     * unwrapped.
     */
    public void linkAnchors() throws ConversionException, KafException {
        for (Container kpfAnchor: context.getLinkContainers()) {
            Element anchorContent = context.getElementMap().get(kpfAnchor);
            long targetId = kpfAnchor.getProperty(context.getStore().getSymbolTable().lookup(PropertyName.LinkTo)).getLong();
            AnchorEntry targetAnchor = context.getStore().getAnchorTable().getAnchor(targetId);
            Anchor anchor;
            try {
                anchor = resolveAnchor(targetAnchor);
            } catch (ConversionException ce) {
                // The resolve failure is wrapped again with the same code, keeping the original as
                // the cause.
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_ANCHOR_FAILURE, ce);
            }
            // resolveAnchor can return null here, and that null is passed to createReference as
            // is.
            PropertyValue2 anchorValue = (new ValueFactory()).createReference(anchor);
            anchorContent.getProperties().put(PropertyKey.LINK_TO, anchorValue);
        }
    }
}
