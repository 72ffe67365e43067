/*
 * Builds an attribute node and, when the container's layout property can be read and converted,
 * sets the node's layout from the shared layout cache. The base class deserialize then adds
 * properties, style and identifiers to the returned node.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.serdes.kcf.common.cache.CacheMaps;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.sdk.model.entity.node.Element;

public class AttributeDeserializer extends ContainerDeserializer
{
    /**
     * Contructor for Attribute deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public AttributeDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create an attribute node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        ModelTypes.LayoutType value=null;
        StoryLineContract attributeNode=document.createAttributeNode();
        try
        {
            // The layout property's string value is read against the context's book and converted
            // to a layout type; a null result is handled below.
            value=ModelTypes.LayoutType.getValueOf(container.getLayoutProperty().getStringValue(context.getBook()));
        }
        catch (Exception e)
        {
            // Any failure while reading or converting the layout still returns the node, just
            // without a layout.
            return attributeNode;
        }
        if(value!=null)
        {
            // The layout object comes from CacheMaps.layoutValues, keyed by the layout type.
            attributeNode.setLayout(CacheMaps.layoutValues.get(value));
        }
        return attributeNode;
    }
}
