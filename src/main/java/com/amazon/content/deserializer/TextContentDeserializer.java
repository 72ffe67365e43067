/*
 * Fills an Element3 with the text and inline components of a text-bearing container.
 * getTextContainer picks the text content by container type (text, list item or caption), and
 * hasText uses it to test for at least one segment. appendText walks the segments in order,
 * merging consecutive text runs into one appendText call. Each embedded segment becomes a
 * component built by ComponentFactory, filled by a storyline pass if it holds a content list, and
 * appended as an inline container. Embedded containers are found through the context's store.
 */
package com.amazon.content.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.data.Container;
import com.amazon.kaf.data.KafTypes;
import com.amazon.kaf.data.TextContainer;
import com.amazon.kaf.data.TextSegment;
import com.amazon.kaf.exception.KafException;
import com.amazon.B.d.e.model.Element3;
import com.amazon.kaf.KafNode;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.deserializer.ComponentFactory;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.deserializer.StorylineDeserializer;

import java.util.List;

public class TextContentDeserializer {

    private final DeserializationContext context;

    public TextContentDeserializer(DeserializationContext context) {
        this.context = context;
    }
    /** Appends the text of an SDK container seen through another facade of the SDK. */
    public void appendText(KafNode contentContainer, Element3 element) throws ConversionException {
        appendText(KafNode.kafAs(contentContainer, Container.class), element);
    }

    /**
     * Segments TEXT "ab", TEXT "c", EMBEDDED x, TEXT "d" produce appendText("abc"),
     * appendInlineContainer(x), then appendText("d"), so text order around embedded items is kept.
     */
    public void appendText(Container contentContainer, Element3 element) throws com.amazon.conversion.ConversionException {
        try {

            TextContainer kpfTextContainer = getTextContainer(contentContainer);
            List<TextSegment> contents = kpfTextContainer.getSegments();
            String text = "";

            for (TextSegment content : contents) {
                if (content.getType() == KafTypes.SegmentType.TEXT) {
                    text = text.concat(content.getText().getValue());
                } else if (content.getType() == KafTypes.SegmentType.EMBEDDED) {
                    // pending text is flushed before the embedded element
                    if (!text.isEmpty()) {
                        element.appendText(text);
                        text = "";
                    }
                    Container kpfEmbeddedSnippet = context.getStore().getContainerTable().getContainer(content.getEmbeddedId());
                    // The embedded container goes through the general component path, so it can be
                    // any kind the factory supports.
                    Element embedded = ComponentFactory.createComponent(kpfEmbeddedSnippet, context).deserialize();

                    // The component is created first, and its content list is then deserialized
                    // into it before it is appended to the parent.
                    if (kpfEmbeddedSnippet.getContentType() == KafTypes.ContentType.CONTENT_LIST) {
                        StorylineDeserializer deserializer = new StorylineDeserializer(context);
                        deserializer.deserializeContentList(kpfEmbeddedSnippet.getContentList(), embedded);
                    }
                    element.appendInlineContainer(embedded);
                } else {
                    // Any segment type other than TEXT or EMBEDDED aborts the append, with the
                    // type name in the error.
                    throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_TEXTCONTENT_FAILURE, content.getType().name());
                }
            }
            // The final flush catches text that follows the last embedded segment or that makes up
            // the whole container.
            if (!text.isEmpty()) {
                element.appendText(text);
            }
        } catch (ConversionException ce) {
            throw ce;
        } catch (Exception e) {
            // Non-conversion failures, including those from nested component deserialization, are
            // wrapped with the inline-container append error code.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_INLINECONTAINER_APPENDELEMENT_FAILURE, e);
        }

    }

    /**
     * Returns false for any container type getTextContainer rejects, or for any failure while
     * reading it. Returns true only when there is at least one segment.
     */
    public static boolean hasText(Container kpfElementContainer) throws ConversionException {
        TextContainer kpfTextContainer = null;
        try {
            kpfTextContainer = getTextContainer(kpfElementContainer);
        } catch (ConversionException ce) {
            // not a text container
            return false;
        }
        return kpfTextContainer.getSegments().size() > 0;
    }

    /**
     * Container types other than TEXT, LIST_ITEM and CAPTION are rejected with the container id
     * and type in the message. A KafException from the accessors is rewrapped with the same error
     * code.
     */
    public static TextContainer getTextContainer(Container kpfContainer) throws ConversionException {
        TextContainer kpfTextContainer = null;
        try {
            KafTypes.ContainerType kpfElementContainerType = kpfContainer.getContainerType();

            if (kpfElementContainerType == KafTypes.ContainerType.TEXT) {
                kpfTextContainer = kpfContainer.getTextContent();
            } else if (kpfElementContainerType == KafTypes.ContainerType.LIST_ITEM) {
                kpfTextContainer = kpfContainer.getListItemContent();
            } else if (kpfElementContainerType == KafTypes.ContainerType.CAPTION) {
                kpfTextContainer = kpfContainer.getCaptionContent();
            } else {
                throw new ConversionException(ErrorCode.KCFSDKSERDES_DESERIALIZER_TEXT_CONTENT_FAILURE, "Can not convert container [id:" + kpfContainer.getId() + " type:" + kpfContainer.getType() + "] to text container");
            }
        } catch (KafException pe) {
            throw new ConversionException(ErrorCode.KCFSDKSERDES_DESERIALIZER_TEXT_CONTENT_FAILURE, "Failed to convert container [id:" + kpfContainer.getId() + " type:" + kpfContainer.getType() + "] to text container");
        }
        return kpfTextContainer;
    }

}
