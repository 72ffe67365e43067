/*
 * Creates a plugin node through the context's document, but only when the container's type is
 * PLUGIN; any other type gets null.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;

public class PluginDeserializer extends ContainerDeserializer
{
    /**
     * Contructor for plugin container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public PluginDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a plugin node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        // Only PLUGIN passes; every other container type falls through to the null return.
        if(this.container.getType()==ModelTypes.ContainerType.PLUGIN)
        {
            return context.getDocument().createPluginNode();
        }
        return null;
    }

}
