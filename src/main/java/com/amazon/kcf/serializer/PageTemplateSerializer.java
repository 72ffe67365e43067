/*
 * Turns each conditional page-template node into a section item of the given section. For each
 * node, createPage serializes the node's model container, with filtered children for content
 * lists, into a prototype container. serializeNode then copies the type, layout, children and
 * properties onto the section item's own container. The first node reuses the section's first
 * existing item, and later nodes get new items added in order. Every node is recorded in the
 * context's resource map, and its model container is mapped to the item's container.
 * Non-conversion exceptions are wrapped in a page-template failure.
 */
package com.amazon.kcf.serializer;

import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.content.serializer.AbstractSerializer;
import com.amazon.content.serializer.SerializerFactory;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.exception.SdkException;
import com.amazon.kaf.api.Container;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyId;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.Section;
import com.amazon.kaf.api.SectionItem;
import com.amazon.kaf.api.ValueTypes;
import com.amazon.conversion.ConversionException;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;

import java.util.Iterator;
import java.util.List;

/**
 * Restructures the RBS page template node-based structure into a KCF LAYOUT -> TEMPLATE structure.
 */
public class PageTemplateSerializer
{

    private static final Logger logger = LoggerFactory.getLogger();

    private final BookContext context;

    public PageTemplateSerializer(final BookContext context)
    {
        this.context = context;
    }

    /**
     * A null iterator does nothing; with at least one node, the section must already hold an item,
     * or get(0) fails and the failure is rethrown as a ConversionException.
     */
    public void serialize(Iterator<ConditionalNode> iter, Section section) throws ConversionException
    {
        if (iter == null)
        {
            return;
        }

        try
        {
            int numTemplates = 0;
            while (iter.hasNext())
            {
                ConditionalNode node = iter.next();
                Container pageContainer = createPage(node);

                SectionItem sectionItem;
                if (numTemplates == 0)
                {
                    // re-use the section item already present in the section
                    List<SectionItem> items = section.getItems();
                    sectionItem = items.get(0);
                }
                else
                {
                    sectionItem = context.getObjectFactory().createSectionItem();
                    section.addItem(sectionItem);
                }

                // Layout and StoryName are added to every item, whether it is reused or new,
                // before the node's content is copied in.
                sectionItem.addProperty(context.findProperty(PropertyName.Layout));
                sectionItem.addProperty(context.findProperty(PropertyName.StoryName));
                serializeNode(sectionItem.getContainer(), pageContainer);
                // Both maps are filled only after the copy succeeds, keyed by the node and by its
                // model container.
                context.getResourceMap().put(node, sectionItem);
                context.getContainerMap().put(node.getContainer(), sectionItem.getContainer());

                // Only this counter separates the first node from the rest; for three nodes: item
                // 0 is reused, then two new items are added.
                ++numTemplates;

            }
        }
        catch (ConversionException conversionException)
        {
            throw conversionException;
        }
        catch (Exception exception)
        {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_PAGETEMPLATE_FAILURE, exception);
        }
    }

    /**
     * A rare serializeNode method to do a partial serialization:
     * Properties and children are copied over from source to target.
     * <br>
     * This serializeNode assumes the target already contains a Layout property.
     * <br>
     * <code> target </code> is the serialization destination, and
     * <code> source </code> is like an importer-generated serialized-prototype.
     *
     * @throws ConversionException
     * @throws SdkException
     */
    private void serializeNode(Container target, Container source)
            throws ConversionException, SdkException
    {
        // The target's Type is worked out from the source's container kind; only TEXT, CONTAINER,
        // IMAGE and PLUGIN are accepted.
        PropertyId containerTypeKey = context.getConstantProperty(PropertyName.Type);
        Property containerTypeValue = null;

        if (source.getKind() == ValueTypes.ContainerKind.TEXT)
        {
            containerTypeValue = context.getPropertyManager().create(ValueTypes.ContainerTypeValue.Text, context.getBookFactory());
        }
        else if (source.getKind() == ValueTypes.ContainerKind.CONTAINER)
        {
            // Only a CONTAINER source has its Layout copied here, before the Type value is set.
            PropertyId layoutKey = context.findProperty(PropertyName.Layout);
            containerTypeValue = context.getPropertyManager().create(ValueTypes.ContainerTypeValue.Container, context.getBookFactory());
            target.setProperty(layoutKey, source.getProperty(layoutKey));
        }
        else if (source.getKind() == ValueTypes.ContainerKind.IMAGE)
        {
            containerTypeValue = context.getPropertyManager().create(ValueTypes.ContainerTypeValue.Image, context.getBookFactory());
        }
        else if (source.getKind() == ValueTypes.ContainerKind.PLUGIN)
        {
            containerTypeValue = context.getPropertyManager().create(ValueTypes.ContainerTypeValue.Plugin, context.getBookFactory());
        }
        else
        {
            // Any other kind throws UnsupportedOperationException, which serialize wraps in a
            // ConversionException.
            throw new UnsupportedOperationException("Unsupported PageTemplate container of type: " +
                    source.<ValueTypes.ContainerKind>getKind().getValueStr());
        }

        target.setProperty(containerTypeKey, containerTypeValue);

        // A storyline source adds its storyline as one child, a content list adds each child in
        // order, and any other reading order adds no children.
        if (source.getReadingOrderKind() == ValueTypes.ReadingOrderKind.STORYLINE)
        {
            target.addChild(source.getStoryline());
        }
        else if (source.getReadingOrderKind() == ValueTypes.ReadingOrderKind.CONTENT_LIST)
        {
            for (Container child : source.getChildren())
            {
                target.addChild(child);
            }
        }

        /*
         * If there is the StoryName property defined in source, that property should show up
         * in target.
         */
        for (PropertyId prop : source.getPropertyIds())
        {
            // This copy runs last, so for every id present in the source, the source's value is
            // the last one set on the target.
            target.setProperty(prop, source.getProperty(prop));
        }

    }

    /**
     * Builds the prototype container from the node's model container with a serializer chosen by
     * SerializerFactory.
     */
    private Container createPage(ConditionalNode node)
            throws ConversionException, SdkException
    {
        com.amazon.B.d.e.model.Container container = node.getContainer();
        AbstractSerializer serializer;
        serializer = SerializerFactory.create(context, container);

        Container pageContainer = serializer.serializeContainer();

        // Only content-list containers get the children created from their filters, added after
        // the container itself is serialized.
        if (container.getContentKind() == ContentKind.CONTENT_LIST)
        {
            for (Container child : serializer.createContainers(container.getFilters()))
            {
                pageContainer.addChild(child);
            }
        }

        return pageContainer;
    }

}
