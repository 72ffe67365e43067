/*
 * Writes a source container's nodes, in order, into an InlineContent that the caller takes from a
 * container it has just created, as the list item and text serializers do. Text nodes become
 * appended text, and inline-container nodes are serialized on their own and then appended as an
 * inline reference. Each append is timed under the "totalTime" label of the shared timer.
 */
package com.amazon.content.serializer;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.document.InlineContent;
import com.amazon.kaf.document.KafContainer;
import com.amazon.kaf.exception.KafException;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.node.ContentNodeContract;
import com.amazon.B.d.e.node.Node2;
import com.amazon.kaf.sdk.SdkContainer;
import com.amazon.B.d.e.node.TextContract;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.B.d.e.node2.NodeKind;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class InlineContentSerializer extends TextSerializer {

    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * Constructs a new InlineContentSerializer with the given context and source container.
     *
     * @param bookContext the book context
     * @param container the source container
     */
    public InlineContentSerializer(BookContext bookContext, Container container) {
        super(bookContext, container);
    }

    public void appendInlineContent(InlineContent inlineContent) throws ConversionException {
        // Only text, list item and table caption elements may carry inline content. Any other type
        // throws an unchecked exception, which the calling serializers' catch-all blocks wrap into
        // a ConversionException.
        if (container.getElementType() != ElementType.TEXT && container.getElementType() != ElementType.LIST_ITEM
                && container.getElementType() != ElementType.TABLE_CAPTION) {
            throw new UnsupportedOperationException("Inline Content not supported for: " + container.getElementType());
        }

        // Parse content
        List<Node2> nodes = ((Element3) container).getNodes();
        // Only KafException is wrapped here. Unsupported node kinds and failed casts leave the
        // method unchanged.
        try {
            // Walk through each node and serialize
            for (Node2 node : nodes) {
                NodeKind kind = node.getNodeType();
                if (kind == NodeKind.TEXT) {
                    long startTime = System.nanoTime();
                    TextContract textContract = (TextContract)node;
                    String str = textContract.getText();
                    // The timed span covers only the append, not the node cast.
                    inlineContent.appendText(str);
                    long endTime = System.nanoTime();
                    timer.recordTime((endTime - startTime), getClass(), "totalTime");
                } else if (kind == NodeKind.INLINE_CONTAINER) {

                    // Serialize the nested container and append a reference to it
                    ContentNodeContract inlineContainer = (ContentNodeContract)node;
                    // This local shadows the field, so inside this branch "container" is the
                    // nested container, not the one being serialized.
                    Container container = inlineContainer.getContainer();
                    List<Container> inner = new ArrayList<Container>();
                    inner.add(container);
                    // The nested container is passed in a one-element list because the inherited
                    // createContainers works on lists.
                    List<SdkContainer> results = this.createContainers(inner);
                    // One source container must yield one serialized container, so two or more
                    // results are rejected before the first is referenced.
                    if (results.size() > 1) {
                        throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_INLINECONTAINER_SIZE_FAILURE);
                    }

                    long startTime = System.nanoTime();
                    // The nested container is kept as its own object and only a reference to it is
                    // placed in the text flow, at this node's position.
                    inlineContent.appendElement(context.getObjectFactory().createInlineReference(results.get(0)));
                    long endTime = System.nanoTime();
                    timer.recordTime((endTime - startTime), getClass(), "totalTime");

                } else {
                    throw new UnsupportedOperationException("Inline ContentType not supported: " + kind.name());
                }
            }
        } catch (KafException e) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_INLINECONTAINER_APPENDELEMENT_FAILURE, e);
        }

    }

}
