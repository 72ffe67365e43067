package com.amazon.content.serializer;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.document.InlineContent;
import com.amazon.kaf.document.KafContainer;
import com.amazon.kaf.document.KafTypes;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kcf.serializer.StorylineSerializer;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Storyline;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;

/**
 * Serializer for text containers
 */
public class TextSerializer extends AbstractSerializer {

    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * Constructs a new TextSerializer with the given context and source container.
     *
     * @param bookContext the book context
     * @param container the source container
     */
    public TextSerializer(BookContext bookContext, Container container) {
        super(bookContext, container);
    }

    @Override
    public KafTypes.ContainerType getContainerType() {
        return KafTypes.ContainerType.Text;
    }

    /**
     * Serializes the source container down to a kaf container.
     * @return the serialized container
     * @throws ConversionException if the container cannot be serialized
     */
    @Override
    public KafContainer createContainer() throws ConversionException {
        return buildText();
    }

    /**
     * Creates a text container, sets its properties, then fills either inline text content or a
     * storyline depending on the content kind; other kinds get properties only.
     */
    public KafContainer buildText() throws ConversionException {
        KafContainer result = null;
        try {
            // Create container instance
            long startTime = System.nanoTime();
            result = context.getObjectFactory().createTextContainer(true);
            // A null from the factory is reported as an SDK failure instead of failing later on
            // the container.
            if (result == null) {
                // The factory could not create the container
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_SDK_FAILURE, String.valueOf(container.getId()),
                                              container.getSource().toString());
            }
            // Set properties
            setType(result, getContainerType());
            long endTime = System.nanoTime();
            // The recorded time excludes inline content and storyline serialization.
            timer.recordTime((endTime - startTime), getClass(), "totalTime");

            // Serialize inline-content
            if (container.getContentKind() == ContentKind.CONTENT) {
                // Create inline-serializer for the same source container
                InlineContentSerializer serializer = new InlineContentSerializer(context, container);
                // Serialize inline-content and append it to the text content
                InlineContent inlineContent = result.getTextContent();
                serializer.appendInlineContent(inlineContent);
            } else if (container.getContentKind() == ContentKind.STORYLINE) {
                // Serialize the storyline
                Storyline storyline = (Storyline)container;
                StorylineSerializer serializer = new StorylineSerializer(context);
                // getOrCreateStoryline lets several containers that share one storyline share one
                // serialized result.
                result.setStoryline(serializer.getOrCreateStoryline(storyline));
            }
        } catch (ConversionException ce) {
            // Rethrown unchanged so its error code is not replaced by the general failure below.
            throw ce;
        } catch (Exception e) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_CONTAINER_FAILURE, e, String.valueOf(container.getId()),
                                          container.getSource().toString());
        }
        return result;
    }

}
