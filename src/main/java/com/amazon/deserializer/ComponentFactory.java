package com.amazon.deserializer;

import com.amazon.container.deserializer.AttributeDeserializer;
import com.amazon.container.deserializer.ContainerDeserializer;
import com.amazon.container.deserializer.TextDeserializer;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.ModelTypes.ContainerType;
import com.amazon.conversion.ConversionException;

/**
 *
 * The ComponentFactory is a factory class to create a
 * ContainerDeserializer based on the container type.
 */
public class ComponentFactory
{
    /**
     * Constructor to create a ComponentFactory
     */

    protected ComponentFactory() {
        // Do nothing
    }

    /**
     * Creates the deserializer of the document's container of the given name (a ruby text).
     *
     * @param containerName the name of the container in the document
     * @param context DeserializationContext handle to DeserializationContext class object.
     * @return an instance of ContainerDeserializer.
     * @throws ConversionException
     */
    public static ContainerDeserializer createComponent(String containerName,
                                                              DeserializationContext context) throws ConversionException
    {
        SdkDocument document = context.getDocument();
        return createComponent(document.getFragments().getContainer(document.getSymbolId(containerName)), context);
    }

    /**
     * Creates suitable deserializer for the type of container passed to it
     *
     * @param container
     *            to create deserializer for.
     * @param context
     *            DeserializationContext handle to DeserializationContext class
     *            object.
     * @return an instance of ContainerDeserializer.
     * @throws ConversionException
     */
    public static ContainerDeserializer createComponent(com.amazon.kaf.data.Container container,
                                                              DeserializationContext context) throws ConversionException
    {
        // the same SDK container, seen through the model facade
        return createComponent(com.amazon.kaf.KafNode.kafAs(container, Container.class), context);
    }

    public static ContainerDeserializer createComponent(Container container,
                                                              DeserializationContext context) throws ConversionException
    {
        // Picks a deserializer by container type alone. No check is made on the container's layout
        // here.
        try {
            ContainerType containerType = container.getType();
            // A null container or null type throws NullPointerException inside the try, and the
            // catch handler then calls getType again.
            switch (containerType) {
            case BODY:
                return new com.amazon.container.deserializer.BodyDeserializer(context, container);
            case TEXT:
                return new TextDeserializer(context, container);
            case IMAGE:
                return new com.amazon.container.deserializer.ImageDeserializer(context, container);
            case PLUGIN:
                return new com.amazon.container.deserializer.PluginDeserializer(context, container);
            case CONTAINER:
                return new com.amazon.sdk.serdes.reader.container.BlockDeserializer(context, container);
            case LIST:
                return new com.amazon.container.deserializer.GenericDeserializer(context, container);
            case ZOOM_TARGET:
                return new AttributeDeserializer(context, container);
            case LIST_ITEM:
                return new com.amazon.container.deserializer.ListItemDeserializer(context, container);
            case HEADER:
                return new com.amazon.container.deserializer.HeaderDeserializer(context, container);
            case FOOTER:
                return new com.amazon.container.deserializer.FooterDeserializer(context, container);
            case CAPTION:
                return new com.amazon.container.deserializer.CaptionDeserializer(context, container);
            case TABLE_ROW:
                return new com.amazon.container.deserializer.TableRowDeserializer(context, container);
            case TABLE:
                return new com.amazon.container.deserializer.TableDeserializer(context, container);
            case HORIZONTAL_RULE:
                // A horizontal rule uses the default deserializer, and a LIST uses the generic
                // one.
                return new com.amazon.container.deserializer.DefaultDeserializer(context, container);
            case KVG:
                return new com.amazon.sdk.serdes.reader.container.kvg.KvgDeserializer(context, container);
            default:
                // Types without a case, including any added to the enum later, fail here with the
                // type's value string in the error.
                throw new ConversionException (ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_CONTAINER_FAILURE, container.getType().getValueStr());
            }
        } catch(ConversionException e) {
            throw e;
        } catch(final Exception e) {
            // Constructor failures are wrapped as container failures carrying the enum name. This
            // handler calls container.getType() again, so a null container throws
            // NullPointerException here.
            throw new ConversionException(
                ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_CONTAINER_FAILURE, e, container.getType().name());
        }
    }
}
