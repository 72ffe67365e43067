/*
 * Walks every conversion context in the current logger session and maps each context's source node
 * to a container and offset through the SourceIndex. It turns that into a short position with the
 * book's PositionCalculator and stores the messages the message store returns for a small range
 * starting there. Contexts without a source node or without container info are skipped and keep
 * whatever messages they had.
 */
package com.amazon.serializer.style;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.error.KafException;
import com.amazon.kaf.model.Book;
import com.amazon.kaf.model.ObjectFactory;
import com.amazon.kaf.model.PositionCalculator;
import com.amazon.kcf.input.container.ContainerInfo;
import com.amazon.kcf.input.source.SourceIndex;
import com.amazon.markup.node.SourceNode;
import com.amazon.publisher.messaging.MessageStore;
import com.amazon.publisher.messaging.YJPublisherMessagingSDK;
import com.amazon.publisher.messaging.exception.MessagingException;
import com.amazon.logging.ConversionContext;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;

import org.apache.commons.lang.Validate;

/**
 * Attaches publisher messages to each conversion context based on its short position.
 */
public final class PositionUpdater {
    /**
     * Width of the position range queried from the message store.
     */
    private static final int WINDOW_MILLIS = 5;

    private PositionUpdater() {
    }

    public static void updateShortPositions(final SourceIndex containers,
                                            final Book providers) throws ConversionException {
        // Checked before the try, so a null map raises IllegalArgumentException, not
        // ConversionException.
        Validate.notNull(containers.getContainerInfoMap(), "amzn-src-id to container info map should not be null");
        final Logger2 logger = LoggerFactory.getLogger();
        try {
            final PositionCalculator valueFactory = providers.getPositionCalculator();
            final ObjectFactory objectFactory = providers.getObjectFactory();
            MessageStore rawStore = YJPublisherMessagingSDK.getInstance().getMessageStore();

            for (final ConversionContext context : logger.getSession().getContexts()) {
                final SourceNode ion = context.getSourceNode();
                if (ion == null) {
                    continue;
                }

                // Lookup is by the source node's id.
                final ContainerInfo info = containers.getContainerInfoMap().find(ion.getSourceId());
                if (info == null) {
                    continue;
                }
                final long start = valueFactory.toShortPosition(objectFactory.createPosition(
                        valueFactory.getContainer(info.getContainerId()),
                        objectFactory.createOffset(info.getOffset())));
                // For example, a short position of 1000 queries the range from 1000 to 1005.
                context.setMessages(rawStore.getMessages(start, start + WINDOW_MILLIS));
            }

        } catch (final MessagingException | KafException e) {
            // Contexts handled before a failure keep their new messages, and only the failing
            // exception's message is carried into the ConversionException.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SHORT_POSITION_UPDATION_FAILED,
                    e.getMessage());
        }
    }
}
