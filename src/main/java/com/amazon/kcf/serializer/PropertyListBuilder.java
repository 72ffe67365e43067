package com.amazon.kcf.serializer;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.conversion.ConversionException;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.SymbolTable;
import com.amazon.kaf.api.ValueTypes;
import com.amazon.kaf.exception.SdkException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the SDK property map of a set of book-model properties: one SDK property per key, under
 * the book's definition of the key's property name. Lists and composite values are built item by
 * item; references are left to subclasses that know the kind of referent.
 */
public class PropertyListBuilder
{
    /**
     * The properties of a footnote anchor are kept with their own SDK container; other builders
     * pass false.
     */
    protected final BookContext context;
    protected final SymbolTable propertyManager;
    private final boolean footnoteAnchor;

    public PropertyListBuilder(BookContext context)
    {
        // Used for properties that do not belong to a footnote anchor.
        this(context, false);
    }

    /**
     * @param footnoteAnchor true when the properties belong to a footnote anchor; such a
     *            container's own SDK container is then kept with the properties it refers to
     */
    public PropertyListBuilder(BookContext context, boolean footnoteAnchor)
    {
        this.context = context;
        this.propertyManager = context.getPropertyManager();
        this.footnoteAnchor = footnoteAnchor;
    }

    public PropertyMap build(Properties props) throws ConversionException
    {
        // The map is created even when props is null, so callers always get a map, empty in that
        // case.
        PropertyMap map = propertyManager.createPropertyMap(context.getBookFactory());
        if (props == null)
        {
            return map;
        }
        try
        {
            for (PropertyKey key : props.getPropertyKeys())
            {
                // Top-level values have no format. The key's SDK property is looked up in the book
                // by the key's property name.
                map.put(context.findPropertyByName(key.getPropertyName()),
                        serializeProperty(props.getProperty(key), null));
            }
        }
        catch (SdkException ex)
        {
            // Any SDK failure stops the whole map and is reported as a conversion error.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_PROPERTY_SDK_FAILURE, ex);
        }
        return map;
    }

    /**
     * Builds the properties of an annotated container; the annotation is written with the SDK
     * container it belongs to, so that it can be found from the container again.
     */
    public PropertyMap buildWithContainer(Properties props, Object sdkContainer) throws ConversionException
    {
        PropertyMap map = build(props);
        // The name is the annotation property's name with ".container" appended. It is added after
        // the other properties, and is added even when props is null.
        map.put(context.findPropertyByName(PropertyKey.ANNOTATION.getPropertyName() + ".container"),
                propertyManager.create(sdkContainer, context.getBookFactory()));
        return map;
    }

    protected Property serializeProperty(PropertyValue2 propValue, ValueTypes.ParameterValue formatEnum)
            throws ConversionException, SdkException
    {
        switch (propValue.getType())
        {
            case VALUE_TYPE_REFERENCE:
                return serializeReference(propValue);
            case VALUE_TYPE_LIST:
                // Every item is serialized with the same format, so nested lists recurse item by
                // item.
                List<Property> items = new ArrayList<Property>();
                for (PropertyValue2 item : propValue.getItems())
                {
                    items.add(serializeProperty(item, formatEnum));
                }
                return propertyManager.createListValue(items);
            case VALUE_TYPE_COMPOSITE:
                // A composite is built as a whole nested map; null properties give an empty map.
                return propertyManager.createMapValue(build(propValue.getProperties()));
            default:
                return serializeValue(propValue, formatEnum);
        }
    }

    /**
     * A plain value: a measure is written as its amount, typed by the SDK type of its unit (its text
     * when the SDK has no type for the unit), every other value as it is.
     */
    protected Property serializeValue(PropertyValue2 propValue, ValueTypes.ParameterValue formatEnum)
            throws ConversionException
    {
        Object value = propValue.getValue();
        if (value instanceof com.amazon.document.value.Measure)
        {
            com.amazon.document.value.Measure measure = (com.amazon.document.value.Measure) value;
            for (java.util.Map.Entry<com.amazon.kaf.sdk.Types.PropertyType, com.amazon.B.d.e.node2.Unit> unit
                    : com.amazon.unified.conversion.mapping.symbol.SymbolMapping.unitMap.entrySet())
            {
                // Units are compared by identity. The first unitMap entry that holds the unit
                // gives its SDK type.
                if (unit.getValue() == measure.getUnit())
                {
                    return propertyManager.createMeasureValue(measure.getAmount(), unit.getKey());
                }
            }
            // When the SDK has no type for the unit, the measure's text is written instead.
            value = value.toString();
        }
        return propertyManager.create(value, context.getBookFactory());
    }

    /** Only subclasses know how to write the referent, so a reference fails here. */
    protected Property serializeReference(PropertyValue2 propValue) throws ConversionException
    {
        // This always fails here; subclasses override it.
        throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_PROPERTY_FAILURE,
                "Referenced property values need a ReferencedPropertySerializer");
    }

    /** The SDK value that refers to the book object of the id. */
    protected Object createReference(long id)
    {
        return propertyManager.createIdValue(id);
    }
}
