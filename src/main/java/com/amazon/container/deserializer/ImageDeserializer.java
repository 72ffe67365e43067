/*
 * Builds an image node for an IMAGE container and attaches its external resource, converted
 * through ExternalResourceDeserializer; an image with no resource fails the conversion. A
 * container that carries a LinkTo property is also added to the context's linked-container list.
 * Non-image types return null.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.ExternalResource;
import com.amazon.kaf.core.ImageContainer;
import com.amazon.kaf.core.ModelTypes;
import com.amazon.kaf.core.PropertyId;
import com.amazon.content.deserializer.ExternalResourceDeserializer;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.B.d.e.model.ImageNode;

public class ImageDeserializer extends ContainerDeserializer
{    
    /**
     * Contructor for image container deserializer
     * @param context
     * @param container
     * @throws ConversionException
     */
    public ImageDeserializer(final DeserializationContext context,final Container container) throws ConversionException
    {
        super(context, container);
    }
    /**
     * method to create a Image node
     */
    @Override
    public Element createContainer() throws ConversionException
    {
        try
        {
            // A null container also skips this block and reaches the null return.
            if(this.container!=null && (this.container.getType()==ModelTypes.ContainerType.IMAGE))
            {
                ImageContainer sdkImageContainer=this.container.asImage();
                ImageNode imageNode=document.createImageNode();
                ExternalResource externalResource=sdkImageContainer.getResource();
                if(externalResource!=null)
                {
                    imageNode.setResource(new ExternalResourceDeserializer(context).deserialize(externalResource));
                }
                else
                {
                    // A missing resource fails the conversion, with the image container's id in
                    // the error.
                    throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_EXTERNALRESOURCE_SDK_FAILURE,String.valueOf(sdkImageContainer.getId()));
                }
                if(this.container.getProperty(context.getBook().getSymbols().lookupSymbol(PropertyId.LinkTo))!=null)
                {
                    // Only containers with a LinkTo property are queued; the image node is
                    // returned either way.
                    context.getLinkedContainers().add(this.container);
                }
                
                return imageNode;
            }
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
        
        return null;
    }

}
