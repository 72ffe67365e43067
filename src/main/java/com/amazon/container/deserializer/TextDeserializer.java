/*
 * Converts a TEXT container into a section node: the container is viewed as a TextContainer, its
 * text is appended to the node, and its style runs are deserialized onto it. Other types return
 * null. A ConversionException passes through unchanged, and any other exception becomes a
 * ConversionException naming the container kind.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.kaf.core.TextContainer;
import com.amazon.content.deserializer.TextContentDeserializer;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.deserializer.StyleRunDeserializer;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.B.d.e.model.SectionNode;

public class TextDeserializer extends ContainerDeserializer
{    
    /**
     * Contructor for text container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public TextDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a text block object
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        try
        {
            if(this.container.getType()==ModelTypes.ContainerType.TEXT)
            {
                // asText is called only after the type check has confirmed TEXT.
                TextContainer sdkTextContainer=this.container.asText();
                SectionNode sectionNode=document.createSectionNode();
                // Both helpers take the TextContainer view; the text goes in before the style
                // runs.
                new TextContentDeserializer(context).appendText(sdkTextContainer,sectionNode);
                new StyleRunDeserializer(context).deserializeStyleRuns(sdkTextContainer, sectionNode);
                return sectionNode;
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
