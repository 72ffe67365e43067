/*
 * Creates a header node through the context's document, but only when the container's type is
 * HEADER; any other type gets null.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;

public class HeaderDeserializer extends ContainerDeserializer
{
    /**
     * Contructor for header container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public HeaderDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a header node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        // Only HEADER passes; every other container type falls through to the null return.
        if(this.container.getType()==ModelTypes.ContainerType.HEADER)
        {
            return context.getDocument().createHeaderNode();
        }
        return null;
    }

}
