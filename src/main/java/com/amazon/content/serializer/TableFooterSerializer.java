package com.amazon.content.serializer;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.document.KafContainer;
import com.amazon.kaf.document.KafTypes;
import com.amazon.kaf.exception.KafException;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.ElementType;

/**
 * Serializer for table footer containers
 */
public class TableFooterSerializer extends AbstractSerializer {

    /**
     * Constructs a new TableFooterSerializer with the given context and source container.
     *
     * @param bookContext the book context
     * @param container the source container
     */
    public TableFooterSerializer(BookContext bookContext, Container container) {
        super(bookContext, container);
    }

    @Override
    public KafTypes.ContainerType getContainerType() {
        return KafTypes.ContainerType.Footer;
    }

    /**
     * Serializes the source container down to a kaf container.
     * @return the serialized container, or null if the source is not a table footer
     * @throws ConversionException if the container cannot be serialized
     */
    @Override
    public KafContainer createContainer() throws ConversionException {
        KafContainer result = null;
        // Any other element type returns null rather than throwing.
        if (container.getElementType() == ElementType.TABLE_FOOTER) {
            try {
                // Create container instance
                long startTime = System.nanoTime();
                result = context.getObjectFactory().createContainer();
                // Set properties
                setType(result, getContainerType());
                long endTime = System.nanoTime();
                // The recorded time covers only container creation and property setting.
                timer.recordTime((endTime - startTime), getClass(), "totalTime");
            } catch (KafException e) {
                // Only KafException is converted; unchecked exceptions propagate unchanged.
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_FAILURE, e, String.valueOf(container.getId()),
                                              container.getSource().toString());
            }
        }
        return result;
    }
}
