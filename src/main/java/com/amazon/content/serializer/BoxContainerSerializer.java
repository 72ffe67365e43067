/*
 * Serializes BOX and ZOOM_TARGET containers. buildContainer creates a plain SDK container and sets
 * its type from the element type. It adds a role symbol when the container has a role, and for
 * STORYLINE content it attaches the storyline returned by StorylineSerializer. A
 * ConversionException passes through; any other exception, including a failed cast, is wrapped
 * with the container's id and node id.
 */
package com.amazon.content.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.model.Storyline;
import com.amazon.converter.content.document.type.ContainerRole;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.converter.serializer.mapping.cache.ContainerRoleCache;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kcf.serializer.StorylineSerializer;
import com.amazon.diagnostics.Logger2;
import com.amazon.diagnostics.LoggerFactory;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.sdk.SdkContainer;
import com.amazon.kaf.sdk.SdkEnums;

public class BoxContainerSerializer extends AbstractSerializer 
{
	private static final Logger2 logger = LoggerFactory.getLogger();

	public BoxContainerSerializer(
			BookContext context,
			Container container)
	{
		super(context, container);
	}
	
	public SdkContainer buildContainer()
			throws ConversionException
	{
		SdkContainer sdkContainer = null;

		try 
		{
			// Every container handled here must be a StoryLineContract; a ClassCastException lands
			// in the generic catch below.
			StoryLineContract item = (StoryLineContract) container;
			// The timing covers only container creation and typing, not the role or storyline
			// steps.
			long t0 = System.nanoTime();
			
			sdkContainer = context.getObjectFactory().newContainer();
							
			if (null == sdkContainer) 
			{
				throw new ConversionException(
						ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_SDK_FAILURE, String.valueOf(item.getId()),
						item.getNodeId().toString());

			}							
						
			setType(sdkContainer, getContainerType());
			
			long t1 = System.nanoTime();
			timer.record(t1-t0, this.getClass(), "totalTime");

			// add Container Role
			ContainerRole role = item.getRole();
			if (role != null) {
				// The role is mapped to its SDK enum through the static ContainerRoleCache map,
				// and its value is narrowed to int to build the symbol.
				SdkEnums.ContainerRole2Container containerRoleElement = ContainerRoleCache.roles.get(role);
				Property p = context.getPropertyManager().createSymbol((int) containerRoleElement.getValue());
				// The role is added with addProperty, not set under a property key.
				sdkContainer.addProperty(p);
			}
			
			if (container.getContentKind() == ContentKind.STORYLINE) {
				StorylineSerializer ss = new StorylineSerializer(context);
				Storyline storyline = (Storyline)container;
				// A new StorylineSerializer is made per call, and its result for this Storyline
				// becomes the container's storyline.
				sdkContainer.setStoryline(ss.getOrCreateStoryline(storyline));
			}
			

		} 
		catch (ConversionException e)
		{
			throw e;
			
		} 
		catch (Exception e) {
			throw new ConversionException(
					ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_FAILURE,
					e,
					String.valueOf(container.getId()),
					container.getNodeId().toString());
		}

		
		return sdkContainer;		
	}
	
	@Override
	public SdkContainer createContainer() throws ConversionException
	{
		return buildContainer();			
	}

	@Override
	public SdkEnums.ContainerType getContainerType()
	{
		// ZOOM_TARGET gets its own type; every other element routed here, such as BOX, becomes a
		// generic Container.
		if (container.getElementType() == ElementType.ZOOM_TARGET)
		{
			return SdkEnums.ContainerType.ZoomTarget;
		}
		else
		{
			return SdkEnums.ContainerType.Container;
		}
	}	
}
