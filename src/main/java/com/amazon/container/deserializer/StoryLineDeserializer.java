/*
 * Creates a story line and sets its layout from the container's layout property. Here the property
 * holds a symbol id that is resolved to a name through the book, and a lookup failure aborts the
 * conversion instead of being ignored.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.kaf.core.Property;
import com.amazon.kaf.error.KafException;
import com.amazon.serdes.kcf.common.cache.CacheMaps;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.B.d.e.model.StoryLineContract;

public class StoryLineDeserializer extends ContainerDeserializer
{    
    /**
     * Contructor for story line deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public StoryLineDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a story line object
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        ModelTypes.LayoutType value=null;
        StoryLineContract storyLine=document.createStoryLine();
        Property property;
        try
        {
            property=container.getLayoutProperty();
            // An unset layout property leaves value null, so the story line is returned with no
            // layout.
            if(property.getValueType()==ModelTypes.ValueType.kUnset)
            {
                value=null;
            }
            else
            {
                // The property holds a symbol id; the book maps it to the symbol's name, which
                // getValueOf turns into a layout type.
                long id=property.getLongValue();
                String value1=context.getBook().getSymbolName(id);
                value=ModelTypes.LayoutType.getValueOf(value1);
            }
        }
        catch (KafException e)
        {
            // The failure is wrapped with the container's kind, and the story line created above
            // is not returned.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_CONTAINER_FAILURE, e,container.<Enum<?>>getKind().name());
            
        }
        if(value!=null)
        {
            // The layout object comes from CacheMaps.layoutValues, keyed by the layout type.
            storyLine.setLayout(CacheMaps.layoutValues.get(value));
        }
        return storyLine;
    }
}
