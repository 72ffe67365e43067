package com.amazon.deserializer;

import com.amazon.B.d.book.BookFactory;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.B.d.e.model.Storyline;
import com.amazon.content.deserializer.TextContentDeserializer;
import com.amazon.ebook.document.Entity;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.KafTypes.LayoutType;
import com.amazon.kaf.model.StorylineFragment;
import com.amazon.conversion.ConversionException;

import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Deserializes storylines and the content lists of containers.
 *
 */
public class StorylineDeserializer
{
    /**
     * A handle to object of DeserializationContext.
     */
    private final DeserializationContext context;
    
    /**
     * Factory for the deserialized model objects.
     */
    private final BookFactory storylineStore;
    
    
    /**
     * Constructor to create a StorylineDeserializer
     *
     * @param context
     *            object representing the DeserializationContext 
     *            which is to be used for deserialization context.
     */
    public StorylineDeserializer(DeserializationContext context) throws ConversionException {
    	this.context = context;
        this.storylineStore = this.context.getBookFactory();
   	}
    
    /**
     * This method will deserialize Storyline.
     *
     * @param storyline
     *            To be deserialized Storyline.
     *
     * @return deserialized Storyline
     *
     * @throws ConversionException
     */
    public Entity deserializeStoryline(StorylineFragment storyline) throws ConversionException {
        try {
            Entity element = null;

            // A null fragment throws IllegalArgumentException, which is wrapped below as a
            // storyline failure.
            Validate.notNull(storyline);

            // Reuse a storyline that was already deserialized
            element = context.getStoryline(storyline.getId());
            // On a cache hit the stored entity is returned as is, and its content is not
            // deserialized again.
            if (element != null){
                return element;
            }

            String name = context.getDocument().getSymbolName(storyline.getId());

            element = storylineStore.createEntity (name);
            // The entity is cached before its content is built, so a storyline that refers back
            // to itself gets this entity instead of recursing again.
            context.putStoryline(storyline.getId(), element);
            deserializeContentList(storyline.getContent().getContainers(), element);
            return element;
        } catch (ConversionException e) {
			throw e;
		} catch (Exception e) {
            throw new ConversionException(
                ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_STORYLINE_FAILURE, e);
        }
    }
    
    /**
     * This method will deserialize ContentList.
     *
     * @param contentList
     *            To be deserialized list of container.
     * @param element
     *            element is container in which children to be added.
     * @throws ConversionException
     */
    public void deserializeContentList(List<Container> contentList,
                                                     Element element) throws ConversionException {
        // Children are added to the element in list order. Each child is fully built, including
        // nested lists and storylines, before it is added.
        for (Container container : contentList) {
            Element childElement =
                ComponentFactory.createComponent(container, context).deserialize();
            if (container.getLayout() == LayoutType.CONTENT_LIST) {
                // A content list is descended only when the container holds no text, so text
                // containers do not get their nested list deserialized here.
                if(!TextContentDeserializer.hasText(container)) {
                    deserializeContentList(container.getContentList(), childElement);
                }
            } else if (container.getLayout() == LayoutType.STORYLINE) {
                // A STORYLINE child assumes its component is a Storyline. A null result leaves the
                // child without a storyline.
                Entity storyline = deserializeStoryline(container.getStoryline());
                if (storyline != null) {
                    ((Storyline)childElement).setStoryline(storyline);
                }
            }
            element.addChild(childElement);
        }
    }
}
