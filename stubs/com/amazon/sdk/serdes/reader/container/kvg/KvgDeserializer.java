// Stand-in for the maker's serdes library: reads a vector graphic container (type KVG) of the SDK
// book into a content node of the book model; the drawing itself is not rebuilt.
package com.amazon.sdk.serdes.reader.container.kvg;

import com.amazon.container.deserializer.ContainerDeserializer;
import com.amazon.conversion.ConversionException;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.kaf.core.Container;
import com.amazon.sdk.model.entity.node.Element;

public class KvgDeserializer extends ContainerDeserializer {

    public KvgDeserializer(final DeserializationContext context, final Container container) throws ConversionException {
        super(context, container);
    }

    @Override
    public Element createContainer() throws ConversionException {
        return context.getDocument().createBlockNode();
    }
}
