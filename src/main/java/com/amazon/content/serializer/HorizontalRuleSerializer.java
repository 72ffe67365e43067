/*
 * Serializes horizontal rules into a new SDK container typed HorizontalRule, with no content or
 * resource of its own. A ConversionException passes through unchanged, and any other exception is
 * wrapped with the container's id and node id.
 */
package com.amazon.content.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.HorizontalRuleNode;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.diagnostics.Logger2;
import com.amazon.diagnostics.LoggerFactory;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.sdk.SdkContainer;
import com.amazon.kaf.sdk.SdkEnums;

public class HorizontalRuleSerializer extends AbstractSerializer
{
	private static final Logger2 logger = LoggerFactory.getLogger();
	
	public HorizontalRuleSerializer(BookContext context,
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
			// The cast requires a HorizontalRuleNode; item is only used for the ids in the
			// null-container error.
			HorizontalRuleNode item = (HorizontalRuleNode) container;
			long t0 = System.nanoTime();
				
			sdkContainer = context.getObjectFactory().newContainer();
							
			if (null == sdkContainer) 
			{
				throw new ConversionException(
						ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_SDK_FAILURE, String.valueOf(item.getId()),
						item.getNodeId().toString());

			}

			// Typing is the only content step; styles and properties come later from
			// serializeContainer.
			setType(sdkContainer, getContainerType());
			
			long t1 = System.nanoTime();
			timer.record(t1-t0, this.getClass(), "totalTime");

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
		return SdkEnums.ContainerType.HorizontalRule;
	}

}
