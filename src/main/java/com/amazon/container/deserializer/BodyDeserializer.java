/*
 * Creates a body node through the context's document, but only for a container whose type is BODY;
 * any other type gets null.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;

public class BodyDeserializer extends ContainerDeserializer
{
    /**
     * Contructor for body container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public BodyDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a body node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        // Only BODY passes; every other container type falls through to the null return.
        if(this.container.getType()==ModelTypes.ContainerType.BODY)
        {
            return context.getDocument().createBodyNode();
        }
        return null;
    }

}
