package com.amazon.content.serializer;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.document.InlineContent;
import com.amazon.kaf.document.KafContainer;
import com.amazon.kaf.document.KafTypes;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;

/**
 * Serializer for list item containers
 */
public class ContainerSerializer extends AbstractSerializer {

    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * Constructs a new ContainerSerializer with the given context and source container.
     *
     * @param bookContext the book context
     * @param container the source container
     */
    public ContainerSerializer(BookContext bookContext, Container container) {
        super(bookContext, container);
    }

    @Override
    public KafTypes.ContainerType getContainerType() {
        return KafTypes.ContainerType.ListItem;
    }

    /**
     * Serializes the source container down to a kaf container.
     * @return the serialized container
     * @throws ConversionException if the container cannot be serialized
     */
    @Override
    public KafContainer createContainer() throws ConversionException {
        return buildContainer();
    }

    /**
     * Creates a list item container, sets its properties and, for CONTENT sources only, fills its
     * list item content; any other content kind yields a container with properties only.
     */
    public KafContainer buildContainer() throws ConversionException {
        KafContainer result = null;
        try {
            // Create container instance
            long startTime = System.nanoTime();
            result = context.getObjectFactory().createContainer();
            // A null from the factory is turned into an SDK failure here rather than failing later
            // with a NullPointerException on the container.
            if (result == null) {
                // The factory could not create the container
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_SDK_FAILURE, String.valueOf(container.getId()),
                                              container.getSource().toString());
            }
            // Set properties
            setType(result, getContainerType());
            long endTime = System.nanoTime();
            // The recorded time covers only creation and property setting, not the inline content
            // serialization below.
            timer.recordTime((endTime - startTime), getClass(), "totalTime");

            // Serialize inline-content
            if (container.getContentKind() == ContentKind.CONTENT) {
                // Create inline-serializer for the same source container
                InlineContentSerializer serializer = new InlineContentSerializer(context, container);
                // Serialize inline-content and append it to the list item's content
                InlineContent inlineContent = result.getListItemContent();
                serializer.appendInlineContent(inlineContent);
            }
        } catch (ConversionException ce) {
            // Rethrown as is so the specific SDK failure code is not rewrapped by the general
            // catch below.
            throw ce;
        } catch (Exception e) {
            // Every other exception, including unchecked ones from inline serialization, is
            // reported under the general container failure code.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_FAILURE, e, String.valueOf(container.getId()),
                                          container.getSource().toString());
        }
        return result;
    }

}
