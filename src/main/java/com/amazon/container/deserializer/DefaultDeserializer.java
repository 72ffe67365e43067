package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;

/**
 * Creates a default node with no type check; every property work is left to the base class.
 */
public class DefaultDeserializer extends ContainerDeserializer
{    
    /**
     * Contructor for default container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public DefaultDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a default node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        return document.createDefaultNode();
    }

}
