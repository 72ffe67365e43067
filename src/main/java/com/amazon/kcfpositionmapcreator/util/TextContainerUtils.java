/*
 * Turns a generic SDK container into its text view and tests whether that view holds text. Only
 * TEXT, LIST_ITEM and CAPTION containers convert. Any other type, or an SDK failure, raises a
 * PositionMapException carrying the container id, which hasText turns into false.
 */
package com.amazon.kcfpositionmapcreator.util;

import com.amazon.kaf.api.Container;
import com.amazon.kaf.api.TextContainer;
import com.amazon.kaf.api.Types;
import com.amazon.kaf.exceptions.KafException;
import com.amazon.kcfpositionmapcreator.exception.ErrorCode;
import com.amazon.kcfpositionmapcreator.exception.PositionMapException;

public class TextContainerUtils {

    public static boolean hasText(Container element) {
        TextContainer container;
        try {
            container = getTextContainer(element);
        } catch (PositionMapException e) {
            // Unsupported container types and SDK errors both end here, so to a caller they look
            // the same as a container with no text.
            return false;
        }
        if (container == null) {
            return false;
        }
        
        // True once at least one text element exists; an empty element list gives false.
        return container.getTextElements().size() > 0;    
    }

    /**
     * @param container the container
     * @return the text container
     * @throws PositionMapException whenever there is an error
     */
    public static TextContainer getTextContainer(final Container container)
        throws PositionMapException {
        TextContainer textContainer = null;
        try {
            Types.ContainerType containerType = container.getContainerType();
            if (containerType == Types.ContainerType.TEXT) {
                textContainer = container.asText();
            } else if (containerType == Types.ContainerType.LIST_ITEM) {
                textContainer = container.asListItem();
            } else if (containerType == Types.ContainerType.CAPTION) {
                textContainer = container.asCaption();
            } else {
                // The message holds the container's type string and id, so the log names the exact
                // element that was rejected.
                throw new PositionMapException(ErrorCode.SDK_CONTAINER_ERROR,
                    "cannot get as text container for container type : " + containerType.getValueStr() + " for element id : " + container.getId());
            }
        } catch (KafException ex) {
            // SDK errors are wrapped with the same error code as unsupported types, and the cause
            // is kept attached.
            throw new PositionMapException(ErrorCode.SDK_CONTAINER_ERROR, "Exception: error while getting "
                + " as text container for element id : " + container.getId(), ex);
        }
        return textContainer;
    }
    
}
