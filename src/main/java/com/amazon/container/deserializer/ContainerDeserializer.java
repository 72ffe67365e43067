/*
 * Base for turning one source container into a document element: each subclass supplies
 * createContainer, and deserialize runs the shared steps on its result. The order is fixed: create
 * the node, copy ordinary properties, attach the style and move properties, record the
 * container-to-element mapping in the context, then set id and position. Properties named in the
 * context's move-property list are kept out of the element's own properties and folded into its
 * style instead. Any failure other than ConversionException is wrapped in one naming the
 * container's kind.
 */
package com.amazon.container.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.core.Book;
import com.amazon.kaf.core.Container;
import com.amazon.kaf.core.EntityId;
import com.amazon.kaf.core.EntityIdFactory;
import com.amazon.kaf.core.Property;
import com.amazon.kaf.core.PropertyId;
import com.amazon.kaf.core.PropertyMap;
import com.amazon.kaf.core.PropertySymbol;
import com.amazon.kaf.error.KafException;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.deserializer.PropertyDeserializer;
import com.amazon.deserializer.StyleDeserializer;
import com.amazon.sdk.model.entity.node.Element;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.B.d.book.BookFactory;
import com.amazon.document.value.Properties;
import com.amazon.util.id.IdGenerator;
import com.amazon.styling.util.StyleUtils;
import com.amazon.yj.style.type.StyleType;

import java.util.List;

public abstract class ContainerDeserializer
{
    /**
     * Shared state read by every step: the book, symbol lookup, style registry and style context,
     * move-property names and the container-to-element map.
     */
    protected final DeserializationContext context;
    /**
     * Taken from the context once at construction; subclasses create their nodes through it.
     */
    protected final BookFactory document;
    protected final Container container;
    
    private static final Logger2 logger=LoggerFactory.getLogger();

    public ContainerDeserializer(final DeserializationContext context, final Container container)
            throws ConversionException
    {
        this.context = context;
        this.document = this.context.getDocument();
        this.container = container;
    }
    
    /**
     * Method that creates a container
     * 
     * @return
     * @throws ConversionException
     */
    public abstract Element createContainer() throws ConversionException;

    /**
     * Method that creates the node for the container and deserializes its properties
     * 
     * @return the created node
     * @throws ConversionException
     */
    public Element deserialize() throws ConversionException
    {
        logger.debug(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_DEBUG,"YJ container creation started for sdk container: "+container.getId());
        try
        {
            // The createContainer needs to be implemented by each container
            final Element result = createContainer();
            // Ordinary properties first; move properties are skipped here and handled by the next
            // call.
            addProperties(container, result);
            addSharedProperties(container, result);
            // Records in the context which element this container became.
            context.mapContainer(container, result);
            setIdentifiers(container, result);
            logger.debug(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_CONTAINER_CREATION_SUCCESS,String.valueOf(container.getId()),container.getType().toString());
            return result;
        }
        catch (final ConversionException e)
        {
            
            // Already carries an error code, so it is rethrown as is rather than wrapped again.
            throw e;
        }
        catch (final Exception e)
        {

            // Any other failure, including a KafException from the property or identifier steps,
            // is wrapped with the container's kind name.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_CONTAINER_FAILURE, e,container.<Enum<?>>getKind().name());
        }
    }

    /**
     * Method that adds properties from KCF to SDK
     * 
     * @param container
     * @param result
     * @throws ConversionException
     */
    private void addProperties(final Container container, final Element result) throws ConversionException
    {
        final PropertyDeserializer propertyDeserializer = new PropertyDeserializer(this.context);
        
        List<PropertySymbol> properties = container.getPropertySymbols();
        
        // A new property map from the book's symbol table collects only the properties that pass
        // the two filters below.
        PropertyMap properties2=this.context.getBook().getSymbols().newPropertyMap(this.context.getBook());
        try
        {
            for(PropertySymbol symbol:properties)
            {
                // Unnamed symbols are skipped; both filters match on the name.
                if(symbol.getName()==null)
                {
                    continue;
                }
                // Move properties are added with the shared properties
                if(this.context.getMovePropertyNames().contains(symbol.getName()))
                {
                    // Move properties are left for addSharedProperties, which writes them into the
                    // element's style instead of its properties.
                    continue;
                }
                properties2.put(symbol, container.getProperty(symbol));
            }
        }
        catch (KafException e1)
        {
            // A failure reading any one property aborts the whole step with the property-add error
            // code.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTYADD_FAILURE,e1);
        }
        
        // Converted values are written straight into the element's own properties.
        propertyDeserializer.deserializeProperties(properties2, result.getProperties());
        
    }
    
    /**
     * Method to add shared properties
     * @param container
     * @param result
     * @throws ConversionException
     * @throws KafException
     */
    private void addSharedProperties(final Container container,final Element result) throws ConversionException, KafException
    {
        // The container's style property, looked up through the context symbol; it is checked for
        // null before use.
        Property property = container.getProperty(this.context.getSymbol(PropertyId.Style));
        PropertyMap properties=context.getBook().getSymbols().newPropertyMap(this.context.getBook());
        StyleDeserializer styleDeserializer=new StyleDeserializer(context);
        Style style;
        // Set once at least one move property is found, which turns on the style step at the end.
        boolean isMoveProp=false;
        List<PropertySymbol> properties2=container.getPropertySymbols();
        try
        {
            for(PropertySymbol symbol:properties2)
            {
                if(symbol.getName()==null)
                {
                    continue;
                }
                if(this.context.getMovePropertyNames().contains(symbol.getName()))
                {
                    isMoveProp=true;
                    // Each move property goes into a separate map, the counterpart of what
                    // addProperties skipped.
                    properties.put(symbol,container.getProperty(symbol));
                }
            }    
        }
        catch (KafException e1)
        {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTYADD_FAILURE,e1);
        }
        
        if(property!=null)
        {
            // The style property holds a long id, which the book's style table resolves before
            // conversion; a null converted style leaves the reference unset.
            style=styleDeserializer.deserializeStyle(context.getBook().getStyles().getStyle(property.getLongValue()));
            if(style!=null)
            {
                // The registry returns the reference stored on the element.
                result.setStyleReference(context.getStyleRegistry().register(style));
            }
        }
        // Ordered after the style-property step, so an element style set there is the base that
        // the move properties extend.
        if(isMoveProp)
        {
            Style style1=result.getStyle();
            if(style1!=null)
            {
                // An existing element style is passed to StyleUtils.deriveStyle as a PARA style,
                // and the returned style receives the move properties.
                style1=StyleUtils.deriveStyle(style1, context.getStyleContext(), StyleType.PARA, "move-properties-deser");
            }
            else
            {
                // With no element style, a new one is created under a freshly generated id.
                String styleId=IdGenerator.newId();
                style1=document.createStyle(styleId);
            }
            Properties properties1=style1.getProperties();
            new PropertyDeserializer(context).deserializeProperties(properties, properties1);
            // The style carrying the move properties is registered and its reference replaces any
            // set above.
            result.setStyleReference(context.getStyleRegistry().register(style1));
        }
        
    }
    
    /**
     * Setting the identifiers of a container
     * 
     * @param source
     * @param target
     * @throws KafException
     */
    private void setIdentifiers(final Container source, final Element target) throws KafException
    {
        // The element takes the container's numeric id unchanged.
        final long containerId = source.getId();
        target.setId(containerId);
        
        final Book book=this.context.getBook();

        final EntityIdFactory idFactory = book.getIdFactory();
        // The entity id built from the container id and an id created from 0 is the key for the
        // position lookup.
        final EntityId entityId = idFactory.createFrom(containerId, idFactory.create(0L));

        /*
         * Tries to get the position of this entity; the position stays unset
         * when the book cannot resolve it.
         */
        try
        {
            target.setPosition(Long.valueOf(book.getPositions().getPosition(entityId)));
        }
        catch (final KafException e)
        {
            // When the book cannot resolve the position, it is set to null explicitly.
            target.setPosition((Long) null);
        }
    }
    
}
