/*
 * Creates a footer node through the context's document, but only when the container's type is
 * FOOTER; any other type gets null.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;

public class FooterDeserializer extends ContainerDeserializer
{
    /**
     * Contructor for footer container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public FooterDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a footer node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        // Only FOOTER passes; every other container type falls through to the null return.
        if(this.container.getType()==ModelTypes.ContainerType.FOOTER)
        {
            return context.getDocument().createFooterNode();
        }
        return null;
    }

}
