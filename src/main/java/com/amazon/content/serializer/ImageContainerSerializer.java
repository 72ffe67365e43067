/*
 * Serializes IMAGE containers into an SDK ImageContainer. The object factory creates the image
 * container, it is typed Image, and the node's ImageResource is serialized by
 * ExternalResourceSerializer and attached as its resource. Footnote-anchor handling happens
 * afterwards in serializeContainer. A ConversionException passes through, and other exceptions are
 * wrapped with the container's id and node id.
 */
package com.amazon.content.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kcf.serializer.ExternalResourceSerializer;
import com.amazon.diagnostics.Logger2;
import com.amazon.diagnostics.LoggerFactory;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.sdk.ImageContainer;
import com.amazon.kaf.sdk.SdkContainer;
import com.amazon.kaf.sdk.SdkEnums;

public class ImageContainerSerializer extends AbstractSerializer
{
	private static final Logger2 logger = LoggerFactory.getLogger();
	/**
	 * Constructor
	 * 
	 * @param context
	 * @param container
	 */
	public ImageContainerSerializer(
			BookContext context, 
			Container container) 
	{
		super(context, container);
	}

	public SdkContainer buildContainer() 
		throws ConversionException
	{
		ImageContainer imgContainer = null;
		try 
		{
			// The cast requires an ImageNode; a ClassCastException is wrapped by the generic
			// catch.
			ImageNode item = (ImageNode) container;
			long t0 = System.nanoTime();
			
			imgContainer = context.getObjectFactory().newImageContainer();
			if (null == imgContainer) 
			{
				throw new ConversionException(
						ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_SDK_FAILURE, String.valueOf(item.getId()),
						item.getNodeId().toString());

			}
			
			setType(imgContainer, getContainerType());
		
			// A new ExternalResourceSerializer is made for each call; it is used only for this one
			// image.
			final ExternalResourceSerializer resourceSerializer = new ExternalResourceSerializer(context);
			final ImageResource image = item.getImage();
			imgContainer.setResource(resourceSerializer.serialize(image));
		
			long t1 = System.nanoTime();
			// The timing includes the image serialization, unlike the other container serializers.
			timer.record(t1-t0, this.getClass(), "totalTime");	
		} 
		catch (ConversionException e) 
		{
			throw e;	// pass through
		} 
		catch (Exception e) 
		{
			throw new ConversionException(
					ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_FAILURE,
					e,
					String.valueOf(container.getId()),
					container.getNodeId().toString());
		}
		// Returned as a plain SdkContainer so that serializeContainer can treat it like any other.
		return imgContainer;
	}	
	
	@Override
	public SdkContainer createContainer()
		throws ConversionException
	{
		return buildContainer();
	}

	@Override
	public SdkEnums.ContainerType getContainerType()
	{
		return SdkEnums.ContainerType.Image;
	}	
}
