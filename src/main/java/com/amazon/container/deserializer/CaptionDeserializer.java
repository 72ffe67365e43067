/*
 * Turns a CAPTION container into an inline caption node holding the container's text and style
 * runs; other container types yield null.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.content.deserializer.TextContentDeserializer;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.deserializer.StyleRunDeserializer;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.B.d.e.model.InlineNode;

public class CaptionDeserializer extends ContainerDeserializer
{    
    /**
     * Contructor for caption deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public CaptionDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a caption node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        if(this.container.getType()==ModelTypes.ContainerType.CAPTION)
        {
            InlineNode captionNode=context.getDocument().createCaptionNode();
            // The text goes in first, then the style runs from the same container are deserialized
            // onto the same caption node.
            new TextContentDeserializer(context).appendText(container,captionNode);
            new StyleRunDeserializer(context).deserializeStyleRuns(container, captionNode);
            return captionNode;
        }
        // A container of any other type reaches this null return without creating a node.
        return null;
    }

}
