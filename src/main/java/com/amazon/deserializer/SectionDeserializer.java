/*
 * Turns the sections named by a reading order into paths of conditional nodes. For each section
 * name, in the reading order's order, the name is resolved to a symbol id and then to a Section,
 * and the book factory creates one Path2. Each page template entry of that section becomes a
 * ConditionalNode through deserializePageTemplate. The template is registered in the context, its
 * named properties are copied and deserialized into the node's content properties, and the node is
 * added to the path. For example, sections [a, b] yield two paths in that order, each holding one
 * node per page template.
 */
package com.amazon.deserializer;

import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.B.d.e.model.Storyline;
import com.amazon.document.value.Properties;
import com.amazon.ebook.document.Entity;
import com.amazon.ebook.document.Path2;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.error.KafException;
import com.amazon.kaf.model.PageTemplateEntry;
import com.amazon.kaf.model.ReadingOrder;
import com.amazon.kaf.model.Section;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.PropertyMap;
import com.amazon.kaf.model.PropertyKey;
import com.amazon.kaf.model.ModelTypes.ContainerType;
import com.amazon.kaf.model.KafTypes.LayoutType;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * The SectionDeserializer handles deserializing the sections of a reading order.
 *
 */
public class SectionDeserializer
{
    /**
     * Handle to Logger2
     */
    private static final Logger2 log = LoggerFactory.getLogger();

    /**
     * Holds section information which needs to be deserialized.
     */
    private final ReadingOrder sectionSource;

    /**
     * A handle to object of DeserializationContext
     */
    private final DeserializationContext context;

    /**
     * Factory for the deserialized model objects.
     */
	private final BookFactory sectionStore;

    /**
     *
     * Constructor to create a SectionDeserializer.
     *
     * @param source
     *            section source that will be deserialized
     * @param context
     *            handle to DeserializationContext class object
     *
     * @throws ConversionException
     *
     */
    public SectionDeserializer(final ReadingOrder source, final DeserializationContext context) throws ConversionException {
        // The context is stored before the factory is read from it; the factory then serves both
        // section paths and conditional nodes.
        this.sectionSource = source;
        this.context = context;
        this.sectionStore = context.getBookFactory();
    }

    /**
     * This method will deserialize the sections.
     *
     * @return deserialized sections
     *
     * @throws ConversionException
     */
    public List<Path2>deserializeSections() throws ConversionException {
        try {
            final List<Path2> path = new ArrayList<Path2>();

            // The returned list follows the order of these names, one path per name.
            List<String> snodes = sectionSource.getSectionNames();

            for (String snode : snodes) {
                // Section names are symbols, so the name is turned into its id before the fragment
                // lookup.
                long sectionKey = context.getDocument().getSymbolId(snode);
                //Get section from book document
                Section section = context.getDocument().getFragments().getSection(sectionKey);
                log.debug(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_DEBUG, "Deserialization started for section: " + section.getId());

                // The path is named by the section symbol name, not by the section id.
                Path2 s = sectionStore.createPath(snode);

                // A null path is treated as a failure and reported with the section id.
                if (s == null) {
                    throw new ConversionException (ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_SECTION_SDK_FAILURE,
                        String.valueOf(section.getId()));
                }
                // Page templates are handled in their listed order, which is also the order in
                // which nodes are added to the path.
                for ( PageTemplateEntry rptr : section.getPageTemplates()) {
                    Container pageTemplate = rptr.getContainer();
					// This either returns a node or throws, so the null check below guards only a
					// null result from the factory.
					ConditionalNode conditionalpt = deserializePageTemplate(pageTemplate);

                    if (conditionalpt == null) {
                        throw new ConversionException (ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PAGETEMPLATE_SDK_FAILURE,
                            String.valueOf(pageTemplate.getName()));
                    }
                    //Add to Deserialize context
                    context.addPageTemplate(pageTemplate, conditionalpt.getContent());

                    // This is the target of the property deserialization below, despite its name.
                    Properties container = conditionalpt.getContent().getProperties();

                    //Deserialize Properties.
                    final PropertyDeserializer propertyDeserializer = new PropertyDeserializer(context);

                    // A fresh map is filled for each template because the deserializer reads a
                    // PropertyMap, not the container.
                    List<PropertyKey> list = pageTemplate.getPropertyKeys();
                    final PropertyMap props =
                        context.getDocument().getPropertyMapFactory().create(context.getDocument());

                    for (PropertyKey property : list) {
                        try {
                            // Keys without a name are skipped and are not copied.
                            if (property.getName() != null) {
                                props.put(property, pageTemplate.get(property));
                            }
                        } catch (KafException e)
                        {   //Property could not be added to props
                            // A failed put ends the whole section run with the property-add error
                            // code.
                            throw new ConversionException (ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTYADD_FAILURE, e);
                        }
                    }

                    propertyDeserializer.deserializeProperties(props, container);
                    // The node joins the path only after its properties have been deserialized.
                    s.addConditionalNode(conditionalpt);
                }
                path.add(s);
                log.debug(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_DEBUG, "Deserialization finished for section: " + section.getId());

            }
            return path;
        }  catch (ConversionException e) {
            // Conversion errors from nested steps are rethrown as they are, so their more specific
            // codes are kept.
            throw e;
        } catch (final Exception e) {
            // Any other exception, such as a runtime error from a lookup, is wrapped with the
            // section failure code.
            throw new ConversionException(
                ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_SECTION_FAILURE, e);
        }
    }

    /**
     * This method will deserialize PageTemplate.
     *
     * @param pageTemplate
     *            To be deserialized PageTemplate.
     *
     * @return deserialized PageTemplate
     *
     * @throws ConversionException
     */
    private ConditionalNode deserializePageTemplate(final Container pageTemplate) throws ConversionException {
        try {
            ConditionalNode conditionalpt = null;
            // The storyline deserializer keeps its results in the context cache, so a storyline
            // shared by several templates is built once.
            final StorylineDeserializer storylineDeserializer = new StorylineDeserializer(context);
			Entity storyline = null;
			Element container = null;

            // Only TEXT and CONTAINER templates are accepted; the factory maps them to
            // TextDeserializer and BlockDeserializer. Any other type throws with the template id.
            if(pageTemplate.getType() == ContainerType.TEXT || pageTemplate.getType() == ContainerType.CONTAINER) {
                container =
                    ComponentFactory.createComponent(pageTemplate, context).deserialize();
            } else {
                //Throwing exception as other type of container is not supported currently
                throw new ConversionException (ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PAGETEMPLATE_SDK_FAILURE,
				    String.valueOf(pageTemplate.getId()));
            }

            // With a STORYLINE layout the element must be a Storyline; if the cast fails, the
            // error is wrapped below as a page template failure.
            if(pageTemplate.getLayout() == LayoutType.STORYLINE) {
                storyline = storylineDeserializer.deserializeStoryline(pageTemplate.getStoryline());
                if (storyline != null) {
                    ((Storyline) container).setStoryline(storyline);
                }
            } else if (pageTemplate.getLayout() == LayoutType.CONTENT_LIST) {
                // With a CONTENT_LIST layout the listed containers are deserialized and added as
                // children of the element. Other layouts add no children.
                storylineDeserializer.deserializeContentList(pageTemplate.getContentList(), container);
            }

            // The element, with its children or storyline already attached, is wrapped in a node
            // by the shared factory.
            conditionalpt = sectionStore.createConditionalNode(container);
            return conditionalpt;

        } catch (ConversionException e) {
			// Rethrowing keeps the specific page template code instead of turning it into the
			// generic one.
			throw e;
		} catch (final Exception e) {
			throw new ConversionException(
				ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PAGETEMPLATE_FAILURE, e);
		}
    }
}
