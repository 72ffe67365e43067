package com.amazon.deserializer;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.exception.KafException;
import com.amazon.kaf.sdk.ConditionEntry;
import com.amazon.kaf.sdk.Property;
import com.amazon.kaf.sdk.PropertyName;
import com.amazon.kaf.sdk.ResourceEntry;
import com.amazon.kaf.sdk.Structure;
import com.amazon.kaf.sdk.StyleEntry;
import com.amazon.kaf.sdk.Symbol;
import com.amazon.kaf.sdk.Types;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.content.deserializer.ExternalResourceDeserializer;
import com.amazon.container.cache.PropertyCache;
import com.amazon.unified.conversion.mapping.symbol.SymbolMapping;
import com.amazon.serializer.style.StyleValueConverter;
import com.amazon.unified.conversion.util.Util;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.e.node2.ValueType;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.unified.model.factory.Builder;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * It is responsible to convert the property information of the SDK to property values.
 */
public class PropertyDeserializer {
    
    private final DeserializationContext context;
    
    private final Builder builder;
    
    private static final Logger logger = LoggerFactory.getLogger();
    
    /**
     * Constructor.
     * @param context the deserialization context
     */
    public PropertyDeserializer(DeserializationContext context) {
        this.context = context;
        this.builder = this.context.getBuilder();                
    }

    /**
     * Deserialize a property from the SDK
     * 
     * @param sProperty the SDK property
     * @return the property value, or null if the property is null
     * @throws ConversionException 
     */
    public PropertyValue2 deserializeProperty(Property sProperty) throws ConversionException {

        try {
            PropertyValue2 property = null;

            // A null input returns null; every other path returns a non-null value or throws.
            if (sProperty == null) {
                return property;
            }

            // Get the type of the property and create the
            // corresponding property value
            Types.PropertyType t1 = sProperty.getType();
            // Property types with no mapping give a null value type, which makes the switch throw
            // a NullPointerException that is not caught as a KafException here.
            ValueType t2 = SymbolMapping.valueTypeMap
                    .get(t1);

            switch (t2) {
                case VALUE_TYPE_BOOL:
                    property = builder.createBoolean(sProperty
                                    .getBoolean());
                    break;
                case VALUE_TYPE_DECIMAL:
                    property = builder.createDecimal(
                                    Util.toDecimal(sProperty.getDecimal()));
                    break;
                case VALUE_TYPE_INT:
                    property = builder.createInteger(sProperty
                                    .getInteger());
                    break;
                case VALUE_TYPE_LIST:                    
                    List<Property> listItem = sProperty
                    		.getList();

                    List<PropertyValue2> propertyValues = null;                
                                        
                    propertyValues = new ArrayList<PropertyValue2>();            
                    
                    // Null list items are dropped, so the output list can be shorter than the
                    // input; a non-null item that deserializes to null fails validation.
                    for (Property item : listItem) {                        
                        // Skip empty list elements
                        if (item == null) {
                            continue;
                        }
                        
                        PropertyValue2 newItem = deserializeProperty(item);
                        Validate.notNull(newItem, "Property value should not be null");
                        
                        propertyValues.add(newItem);
                    }
                
                    property = builder.createList(propertyValues);
                    
                    break;
                case VALUE_TYPE_MEASURE:                                    	
                    // For measures the unit is derived from the SDK property type itself, not
                    // stored separately.
                    Unit unit = SymbolMapping.unitMap.get(t1);
                   
                    property = builder.createMeasure(Util.toDecimal(sProperty.getDecimal()), unit);

                    break;
                case VALUE_TYPE_COMPOSITE:
                    Structure composite = sProperty.getStructure();
                                                    
                    // Add all the values to the new property value
                    property = builder.createComposite();
                    
                    // Get the properties object of the composite value
                    Properties propertiesMap = property.getProperties();

                    Symbol styleNamePropertyName = context.getSymbol(
                            PropertyName.StyleName);

                    // Names are visited in the set's iteration order, which fixes the order of
                    // puts but not of keys in the map.
                    Set<Symbol> names = composite.getNames();
                    for (Symbol nameToken : names) {
                        // Skip names without text
                        if (nameToken == null || nameToken.getName() == null) {
                            continue;                            
                        }
                        
                        // A style name entry is compared by text, not identity, and is turned into
                        // a full style value instead of a plain reference.
                        if (nameToken.getName().equals(styleNamePropertyName.getName())) {
                            Property nameProperty = composite
                                    .getProperty(styleNamePropertyName);

                            if (nameProperty != null) {
                                Style styleValue = deserializeStyle(nameProperty.getSymbolId());
                                // The SDK style is interpreted as a style property
                                PropertyValue2 propertyValue = builder.createStyle(styleValue);
                                
                                    
                                propertiesMap.put(PropertyCache.getPropertyKey(nameToken),
                                        propertyValue);
                            } else {
                                // A style name key with no value aborts with the key name as
                                // detail.
                                throw new ConversionException(
                                        ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTY_FAILURE,
                                        nameToken.getName());
                            }

                        } else {
                            Property itemProperty = composite
                                    .getProperty(nameToken);
                            
                            PropertyValue2 propertyValue = deserializeProperty(itemProperty);
                            if (propertyValue != null) {
                                propertiesMap.put(PropertyCache.getPropertyKey(nameToken),
                                        propertyValue);
                            }                            
                        }
                    }
                    
                    // Convert the collected properties using StyleValueConverter
                    StyleValueConverter.convertAll(propertiesMap, builder);
                    
                    break;
                case VALUE_TYPE_REFERENCE:
                    // A reference resolves to a style if the style table has that symbol,
                    // otherwise to the symbol's name as a string.
                    StyleEntry resource = context.getDocument().getTables()
                            .getStyleEntry(sProperty.getSymbolId());

                    // If the reference names a style, deserialize it as a style value,
                    // otherwise use the symbol name
                    if (resource != null) {
                        Style styleValue = deserializeStyle(sProperty
                                .getSymbolId());
                        property = builder.createStyle(styleValue);
                    } else {
                        String value = context.getDocument().getSymbolName(
                                sProperty.getSymbolId());

                        property = builder.createString(value);
                    }

                    break;
                case VALUE_TYPE_STRING:
                    // Element types and document symbols are stored as symbol ids
                    if (t1 == Types.PropertyType.kElemType || t1 == Types.PropertyType.kDocSymbol) {
                        String value = context.getDocument().getSymbolName(
                                sProperty.getSymbolId());

                        property = builder.createString(value);
                    } else {
                        property = builder.createString(sProperty
                                        .getString(context.getDocument()));
                    }
                    
                    break;
                case VALUE_TYPE_CONDITION:
                    // Handle the Condition element        
                    property = deserializeCondition(sProperty);
                    break;
                default:
                    break;
            }
            
            // Value types not handled above, or a condition with no entries, end here and fail;
            // the detail reads the value as a string, which may itself throw.
            if (property == null) {
                throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTY_SDK_FAILURE,
                        sProperty
                                .getString(context.getDocument()));
            }

            return property;
        } catch (KafException e) {
            throw new ConversionException(
                    ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTY_FAILURE,
                    e);
        }
    }

    /**
     * Helper method to get a style value for a given style symbol
     * 
     * @param nameId the style symbol id
     * @return the style value
     * @throws KafException
     * @throws ConversionException
     */
    private Style deserializeStyle(long nameId) throws KafException, ConversionException {
        // A missing style entry is handed to the style deserializer as null.
        StyleEntry token = context.getDocument().getTables()
                .getStyleEntry(nameId);

        // Create style
        StyleDeserializer styleConverter = new StyleDeserializer(context);
        Style styleValue = styleConverter.deserializeStyle(token);
        
        return styleValue;
    }
    
    /**
     * Deserialize the properties of a style from the SDK into the given properties.
     * 
     * @param style the SDK style structure
     * @param properties the target properties
     * @throws ConversionException
     */
    public void deserializeProperties(Structure style, Properties properties)
            throws ConversionException {
        // Iterate over the property entries, convert them
        // and add them to the properties map
        Set<Symbol> tokens = style.getNames();
        
        // Get each property name, from the symbol - get corresponding node
        // property, create the property value by looking up
        // the value, and add them to the properties
        for (Symbol token : tokens) {
            // Each name is processed separately so the failing property name can be logged before
            // rethrowing.
            try {    
                // Skip names without text
                if (token.getName() == null) {
                    continue;                            
                }
                
                // Some properties should be skipped
                if (this.isSkippedProperty(token)) {
                    continue;
                }
                
                Property value = style.getProperty(token);
                
                // If it's an image property, convert it directly and set the result
                // to the target properties
                if (applyImageProperty(token, value, properties)) {
                    // Image properties are handled whole and skip the normal conversion path.
                    continue;
                }
                
                // Convert property to a property value
                PropertyValue2 propertyValue = deserializeProperty(value);
                // Deserialization of a present value must never yield null here.
                Validate.notNull(propertyValue);
                
                PropertyKey property = PropertyCache.getPropertyKey(token);
                
                // Skip properties without a model key
                if (property == null) {
                    continue;
                }
                
                // Convert the value for the given property key
                PropertyValue2 convertedValue = StyleValueConverter.convert(property, propertyValue, builder);
                    
                // Each value is converted for its key before storing, so stored values are in
                // model form.
                properties.put(property, convertedValue);
            } catch (ConversionException ex) {
                logger.debug(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_DEBUG, "DeSerialization failed for SDK Property name :"+token.getName());
                throw ex;
            } catch (Exception ex) {
                logger.debug(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_DEBUG, "DeSerialization failed for SDK Property name :"+token.getName()) ;
                throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTY_FAILURE,
                        token.getName());
            }
        }
    }
    
    /**
     * Converts an image property into an image resource value and sets it on the target.
     * 
     * @param name          the property name
     * @param propertyValue if the property is an image property, this is the input property value
     * @param target        if the property is an image, this is the output properties
     * @return              true if the image was set on the target, false otherwise
     * @throws ConversionException 
     */
    private boolean applyImageProperty(Symbol name, Property propertyValue, Properties target)
        throws ConversionException {
        if (isImageProperty(name) == false) {
            return false;
        }
        
        ResourceEntry resourceEntry = null;    
       
        try {
            // Skip the invalid property value
            if (propertyValue == null || propertyValue.getType() == Types.PropertyType.kUnset) {
                return false;
            }
            
            resourceEntry = context.getDocument().getTables().getResourceEntry(
                propertyValue.getSymbolId());
        } catch (Exception ex) {
            // The property may not be an index
            return false;
        }
        
        if (resourceEntry == null) {
            return false;
        }
    
        // Background image
        ExternalResourceDeserializer imageConverter = new ExternalResourceDeserializer(context);     
        ImageResource image = imageConverter.deserialize(resourceEntry);    
        target.put(PropertyCache.getPropertyKey(name), builder.createImage(image));
        
        return true;
    }
    
    /**
     * Return true if the property is an image property.
     * 
     * @param name the property name
     * @return true for image properties
     */
    private boolean isImageProperty(Symbol name) {
        // The set is rebuilt on every call; only these two names count as images.
        Set<PropertyName> adhocProperties = new HashSet<PropertyName>();    
        adhocProperties.add(PropertyName.TextBackgroundImage);
        adhocProperties.add(PropertyName.BackgroundImage);    
                           
        // A name that PropertyName does not recognize gives a lookup result not in the set, so it
        // is not treated as an image.
        if (adhocProperties.contains(PropertyName.getValueOf(name.getName()))) {
            return true;
        }
        
        return false;
    }
    
	/**
	 * Deserialize a Condition property value from the SDK.
	 * 
	 * @param property
	 *            a {@link Property} value of Condition type
	 * @return {@link PropertyValue2}
	 * @throws ConversionException
	 * @throws KafException
	 */
    protected PropertyValue2 deserializeCondition(Property property) throws ConversionException, KafException {            
        // Only condition-typed properties are accepted; any other type fails validation.
        Validate.isTrue(property.getType().equals(Types.PropertyType.kCondition),
            "Processing input property value should be of Condition type"
        );
        
        Builder builder = context.getBuilder();
        
        // The created value is not used
        builder.createEmptyList();
        
        // Deserialize the entries of the condition
        return deserializeNodeList(
            property.getCondition().getEntries());
    }

    /**
     * Deserialize the entries of a condition into a list property value.
     * 
     * @param nodeList the condition entries
     * @return {@link PropertyValue2}, or null for a null or empty list
     * @throws ConversionException
     * 
     */
    protected PropertyValue2 deserializeNodeList(List<ConditionEntry> nodeList) throws ConversionException {
        // Null or empty entries return null, which makes deserializeProperty fail for an empty
        // condition.
        if (nodeList == null || nodeList.size() == 0) {
            return null;
        }       
        
        Builder builder = this.context.getBuilder();        

        // Special case deserialize each property
        PropertyValue2 propertyValue = builder.createEmptyList();
        
        builder.createEmptyList();
        
        try {
            for (int i = 0; i < nodeList.size(); i++) {
                // Create the property value for each entry and add it to the list
                if (nodeList.get(i).getKey().getType() == Types.PropertyType.kElemType) {                                               
                    String text = nodeList.get(i).getKey().getElemType().getValue();
                    PropertyValue2 item1 = builder.createString(text);                    
                    propertyValue.getValues().add(item1);
                } else {                               
                    PropertyValue2 item1 = deserializeProperty(nodeList.get(i).getValue());
                    propertyValue.getValues().add(item1);
                }
                
            }       
        } catch (KafException e) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_PROPERTY_SDK_FAILURE, e);
        }
        
        return propertyValue;
    }
    
    /**
     * Return true if the property should be skipped, false otherwise.
     * 
     * @param name the property name
     * @return true for skipped properties
     */
    private boolean isSkippedProperty(Symbol name) {
        // These names are metadata or structural references handled elsewhere, so they are never
        // copied as style properties.
        Set<PropertyName> adhocProperties = new HashSet<PropertyName>();
        adhocProperties.add(PropertyName.CoverImage);
        adhocProperties.add(PropertyName.AuxiliaryData);    
        adhocProperties.add(PropertyName.Style);
        adhocProperties.add(PropertyName.StyleName);
        adhocProperties.add(PropertyName.ParentStyle);
        adhocProperties.add(PropertyName.KfxID);        
        adhocProperties.add(PropertyName.StoryName);
        adhocProperties.add(PropertyName.UniqueID);
        adhocProperties.add(PropertyName.Format);
        adhocProperties.add(PropertyName.Location);
        adhocProperties.add(PropertyName.LinkTo);
        adhocProperties.add(PropertyName.ColumnFormat);
        adhocProperties.add(PropertyName.Type);
        adhocProperties.add(PropertyName.Activate);
        adhocProperties.add(PropertyName.ResourceName);
        adhocProperties.add(PropertyName.ShapeList);
        adhocProperties.add(PropertyName.Shape);
        adhocProperties.add(PropertyName.Path);        
        adhocProperties.add(PropertyName.MainContentID);
        adhocProperties.add(PropertyName.RubyName);        
        adhocProperties.add(PropertyName.RubyId);
        adhocProperties.add(PropertyName.RubyIdList);
                           
        if (adhocProperties.contains(PropertyName.getValueOf(name.getName()))) {
            return true;
        }
        
        return false;
    }
}
