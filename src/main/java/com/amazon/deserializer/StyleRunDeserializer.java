/*
 * Applies each style run of a container to an element as a style block built from the run's offset
 * and length. For each run, the referenced style resource is resolved and registered onto the
 * block. The run properties are then split: names listed by the context as moved go into a
 * separate style, and all others go onto the block itself. A LinkTo property adds a content
 * binding to the context, and ruby data is handled last. The moved-property style is derived from
 * the block style set just before it, so that resolution must run first.
 */
package com.amazon.deserializer;

import com.amazon.ebook.document.entity.style.Style;
import com.amazon.ebook.document.entity.style.StyleBlock;
import com.amazon.B.d.e.model.Element3;
import com.amazon.util.id.IdGenerator;
import com.amazon.styling.util.StyleUtils;
import com.amazon.yj.style.type.StyleType;
import com.amazon.content.binding.ContentBinding;
import com.amazon.document.value.Properties;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.error.KafException;
import com.amazon.kaf.model.Container;
import com.amazon.kaf.model.LinkSource;
import com.amazon.kaf.model.NumberValue;
import com.amazon.kaf.model.PropertyMap;
import com.amazon.kaf.model.PropertyKey;
import com.amazon.kaf.model.SymbolValue;
import com.amazon.kaf.model.StyleRun;
import com.amazon.kaf.model.Symbol;
import com.amazon.conversion.ConversionException;

/**
 * Holds no per-run state; every run builds its own maps and deserializers.
 */
public class StyleRunDeserializer
{
    /**
	 *
	 * A handle to object of DeserializationContext.
	 *
	 */
	private final DeserializationContext context;
	
    /**
     * Shared across runs and called once per run after links are handled.
     */
    private final RubyDeserializer runPropertyDeserializer;

    /**
     * Constructor to create a StyleRunDeserializer.
     *
     * @param context
     *            handle to DeserializationContext class object
     *
     */
    public StyleRunDeserializer(final DeserializationContext context) {
		this.context = context;
        // The ruby deserializer shares the same context, so its caches and lookups match the ones
        // used here.
        this.runPropertyDeserializer = new RubyDeserializer(context);
    }

    /**
     * Deserialize the style runs defined on the container, applying them to the
     * element.
     *
     * @param container
     *            container whose runs are deserialized.
     * @param element
     *            element that receives the style blocks.
     *
     * @throws ConversionException
     */
    /** Reads the style runs of an SDK container seen through another facade of the SDK. */
    public void deserializeStyleRuns(com.amazon.kaf.KafNode container, Element3 element) throws ConversionException {
        // Gives the same SDK node the Container view and delegates, so both overloads behave the
        // same way.
        deserializeStyleRuns(com.amazon.kaf.KafNode.kafAs(container, Container.class), element);
    }

    public void deserializeStyleRuns(Container container,
                                     Element3 element)
            throws ConversionException
    {
        try {
            for (StyleRun run : container.getStyleRuns()) {
                // The offset and length values are narrowed to int before the block is created.
                NumberValue lengthq = run.getLength();
                NumberValue offsetq = run.getOffset();
                int length = (int)lengthq.getValue();
                int offset = (int)offsetq.getValue();
                StyleBlock block = element.createStyleBlock(offset, length, true);

                //Deserialize style object.
                StyleDeserializer sdser = new StyleDeserializer(context);
                // Deserialize the style reference for the run
                SymbolValue  isymbol =
                    run.getProperties().get(context.getPropertyKey(Symbol.Style));
                // A run with no Style property keeps whatever style the new block already had.
                if(isymbol != null) {
                    // StyleDeserializer returns the cached Style for an id it has seen, so a style
                    // shared by many runs is built once; a null fragment gives null.
                    Style style = sdser.deserializeStyle(context.getDocument()
                                                           .getFragments()
                                                           .getStyle(isymbol.getId()));
                    if (style != null) {
                        block.setStyle(context.getStyleRegistry().register(style));
                    }
                }
                // The run's own map is only read; two fresh maps take its split contents.
                PropertyMap props = run.getProperties();
                PropertyMap tempProps =
                    context.getDocument().getPropertyMapFactory().create(context.getDocument());
                PropertyMap cprops =
                    context.getDocument().getPropertyMapFactory().create(context.getDocument());

                // Properties named by the context are moved into a separate style
                boolean moveDetected = false;
                try {
                    for(PropertyKey property : props.keys())
                    {
                        // Unnamed keys go into neither map.
                        if(property.getName() == null)
                        {
                            continue;
                        }
                        // Matching is by property name, so keys with the same name share one
                        // destination.
                        if (context.getMovedPropertyNames().contains(property.getName() ))
                        {
                            moveDetected = true;
                            tempProps.put(property, props.get(property));
                        } else {
                            cprops.put(property, props.get(property));
                        }
                    }
                } catch(KafException e) {
                    //Property could not be added to props
                    throw new ConversionException (ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTYADD_FAILURE, e);
                }

                // A style is derived or created only if at least one moved property was found.
                if (moveDetected) {
                    Style baseStyle = block.getStyle();

                    Style style = null;
                    if (baseStyle != null) {
                        // A block that already has a style gets a PARA-type style derived from it,
                        // so the moved properties are layered on top of the referenced style.
                        style = StyleUtils.deriveStyle(baseStyle, this.context.getStyleSheet(), StyleType.PARA, "move-properties-deser");
                    } else {
                        // Create a new style and apply it to the run
                        String guid = IdGenerator.newId();
                        // With no base style, a new resource named by a freshly generated id holds
                        // the moved properties.
                        style = this.context.getBookFactory().createResource(guid);
                    }
                    //Deserialize properties
                    Properties p = style.getProperties();
                    PropertyDeserializer processor = new PropertyDeserializer(this.context);
                    // Only the moved properties go into this style; the rest stay for the block.
                    processor.deserializeProperties(tempProps, p);

                    // This replaces the style registered above for this block.
                    block.setStyle(this.context.getStyleRegistry().register(style));
                }

                //Deserialize properties
                final PropertyDeserializer propertyDeserializer = new PropertyDeserializer(context);
                // The remaining properties are written directly on the block.
                propertyDeserializer.deserializeProperties(cprops,  block.getProperties());

                //deserialize events if they exists in run
                SymbolValue linkIdSymbol =
                    props.get(context.getPropertyKey(Symbol.LinkTo));
                // The link is read from the full run map, so it is found whether or not LinkTo was
                // split into the moved set.
                if (linkIdSymbol != null) {
                    long linkid = linkIdSymbol.getId();
                    LinkSource linkSrc =
                        context.getDocument().getLinkSources().getLinkSource(linkid);
                    // A link id with no matching link source stops the whole container with the
                    // style event error.
                    if (linkSrc == null) {
                        //Link source could not be found
                        throw new ConversionException (ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_STYLEEVENT_FAILURE);
                    }
                    // The binding ties the link source to this container and block; it is stored
                    // for later use rather than resolved here.
                    ContentBinding contentBinding = new ContentBinding(linkSrc, container, block);
                    context.getBindings().add(contentBinding);

                }
                //Deserialize RubyEvent if Ruby information exist in run
                runPropertyDeserializer.deserializeRuby(run, block);
            }
        } catch (ConversionException e) {
            // Rethrowing keeps the codes of nested failures, such as the property-add code,
            // unchanged.
            throw e;
        } catch(final Exception e) {
            // Other failures, for example from the casts or lookups above, are wrapped with the
            // style event code.
            throw new ConversionException(
                    ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_STYLEEVENT_FAILURE, e);
        }
    }
}
