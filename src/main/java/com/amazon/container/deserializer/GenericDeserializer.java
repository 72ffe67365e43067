package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;

/**
 * Creates a generic node with no type check; the base class adds properties and identifiers.
 */
public class GenericDeserializer extends ContainerDeserializer
{    
    /**
     * Contructor for generic container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public GenericDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a generic node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        return document.createGenericNode();
    }

}
