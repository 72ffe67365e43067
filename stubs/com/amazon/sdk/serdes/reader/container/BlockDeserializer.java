// Stand-in for the maker's serdes library: reads a block container (type CONTAINER) of the SDK book
// into a content node of the book model; the base class adds its properties, style and children.
package com.amazon.sdk.serdes.reader.container;

import com.amazon.container.deserializer.ContainerDeserializer;
import com.amazon.conversion.ConversionException;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.kaf.core.Container;
import com.amazon.sdk.model.entity.node.Element;

public class BlockDeserializer extends ContainerDeserializer {

    public BlockDeserializer(final DeserializationContext context, final Container container) throws ConversionException {
        super(context, container);
    }

    @Override
    public Element createContainer() throws ConversionException {
        return context.getDocument().createStoryLine();
    }
}
