/*
 * Turns a LIST_ITEM container into a block node holding the container's text, with its style runs
 * deserialized onto that node; any other type yields null. A ConversionException from either step
 * is rethrown as is, and any other exception is wrapped in one that names the container kind.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.content.deserializer.TextContentDeserializer;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.deserializer.StyleRunDeserializer;
import com.amazon.B.d.e.model.BlockNode;
import com.amazon.sdk.model.entity.node.Element;

public class ListItemDeserializer extends ContainerDeserializer
{    
    /**
     * Contructor for list item container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public ListItemDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a list item object
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        try
        {
            if(this.container.getType()==ModelTypes.ContainerType.LIST_ITEM)
            {
                BlockNode blockNode=document.createBlockNode();
                // The text goes in first, then the style runs from the same container are applied
                // to the same block node.
                new TextContentDeserializer(context).appendText(this.container,blockNode);
                new StyleRunDeserializer(context).deserializeStyleRuns(this.container, blockNode);
                return blockNode;
            }
            return null;
        }
        catch(final ConversionException e)
        {
            // Rethrown unwrapped so its own error code is kept.
            throw e;
        }
        catch (final Exception e)
        {
            // Any other failure is wrapped with the container's kind name.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_CONTAINER_FAILURE, e,container.<Enum<?>>getKind().name());
        }
        
    }

}
