/*
 * Chooses the serializer for a container from its element type. BOX and ZOOM_TARGET share
 * BoxContainerSerializer, which decides the SDK type later. An unsupported type throws
 * ConversionException, and any other exception during selection or construction is wrapped with
 * the node id.
 */
package com.amazon.content.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.B.d.e.model.Container;
import com.amazon.converter.serializer.sdk.container.kvg.KvgContainerSerializer;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.diagnostics.Logger2;
import com.amazon.diagnostics.LoggerFactory;
import com.amazon.error.ErrorCode;

/**
 * Creates the respective serializer object
 */
public final class SerializerFactory
{
	private static final Logger2 logger = LoggerFactory.getLogger();	
	/**
	 * The private constructor stops instantiation; create is used statically.
	 */
	private SerializerFactory()
	{
	}
	
	public static AbstractSerializer create(
			BookContext context,
			Container container) 
			throws ConversionException
	{
		AbstractSerializer result = null;
		
		try 
		{
			// A null element type makes the enum switch throw NullPointerException, which the
			// generic catch wraps.
			switch (container.getElementType()) 
			{
				case TEXT:
				{
					result = new TextSerializer(context, container);
				} break;

				case BOX: 
				{
					result = new BoxContainerSerializer(context, container);
				} break;
				
				case LIST:
				{
					result = new ListContainerSerializer(context, container);
				} break;

				case LIST_ITEM: 
				{
					result = new ContainerSerializer(context, container);
				} break;
					
				case IMAGE: 
				{
					result = new ImageContainerSerializer(context, container);
				} break;

				case HR:
				{
					result = new HorizontalRuleSerializer(context, container);
				} break;
				
				// ZOOM_TARGET reuses the box serializer, whose getContainerType returns ZoomTarget
				// for it.
				case ZOOM_TARGET:
				{
					result = new BoxContainerSerializer(context, container);
				} break;
					
				case TABLE:
				{
					result = new TableSerializer(context, container);
				} break;

				case TABLE_BODY:
				{
					result = new TableBodySerializer(context, container);
				} break;
					
				case TABLE_FOOTER:
				{
					result = new TableFooterSerializer(context, container);
				} break;
					
				case TABLE_HEADER:
				{
					result = new TableHeaderSerializer(context, container);
				} break;

				case TABLE_ROW:
				{
					result = new TableRowSerializer(context, container);
				} break;
				case VIDEO:
				{
					result = new VideoContainerSerializer(context, container);
				} break;
					
				case KVG:
				{
					result = new KvgContainerSerializer(context, container);
				} break;
				
				case AUDIO:
				{
					result = new AudioContainerSerializer(context, container);
				} break;
	
				default: 
				{
					// The message carries only the node id, not the type name.
					throw new ConversionException(
							ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_FAILURE, "No support for YJ Container of type: ",
							container.getNodeId().toString());
				}
			}		
		} 
		catch (ConversionException e) 
		{
			// Rethrown as it is so the default-case error is not wrapped a second time.
			throw e;
		} 
		catch (Exception e) 
		{
			throw new ConversionException(
					ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_FAILURE,
					e,
					container.getNodeId().toString());
		}

		return result;		
	}

}
