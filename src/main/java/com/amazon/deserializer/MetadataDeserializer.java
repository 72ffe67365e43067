package com.amazon.deserializer;

import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.kaf.exception.KafException;
import com.amazon.kaf.sdk.Property;
import com.amazon.kaf.sdk.Symbol;
import com.amazon.kaf.sdk.SymbolTable;
import com.amazon.unified.common.metadata.MetadataProperties;
import com.amazon.content.deserializer.ExternalResourceDeserializer;
import com.amazon.container.cache.PropertyCache;
import com.amazon.unified.model.entity.MetadataContainer;
import com.amazon.unified.model.entity.node.MetadataType;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * It is responsible to convert the metadata information of the 
 * SDK to the metadata container.
 *
 */
public class MetadataDeserializer {
    private final DeserializationContext context;
    private final SymbolTable properties;
    
    /**
     * Constructor.
     * @param context the deserialization context
     */
    protected MetadataDeserializer(DeserializationContext context) {
        this.context = context;
        // The document symbol table is captured once and used to turn property names into symbols.
        this.properties = this.context.getDocument().getSymbolTable();
    }
    
    /**
     * Deserializes the metadata from the SDK
     * 
     * @throws ConversionException 
     */
    public void deserializeMetadata() throws ConversionException  {
    
        try {
            // Partition the properties into each node type
            Map<MetadataType, List<String>> partition = new HashMap<MetadataType, List<String>>();                                             
            partition.put(MetadataType.CAPABILITY, MetadataProperties.getCapabilityProperties());
            partition.put(MetadataType.AUDIT, MetadataProperties.getAuditProperties());
            partition.put(MetadataType.EBOOK, MetadataProperties.getEbookProperties());
            partition.put(MetadataType.TITLE, MetadataProperties.getTitleProperties());
            
            // Get the metadata container from contract
            MetadataContainer metadata = context.getContract().getMetadata();
            
            // Iterate over each of the metadata type
            for (Map.Entry<MetadataType, List<String>> entry : partition.entrySet()) {
                MetadataType nodeType = entry.getKey();
    
                // For each metadata entity type, add the properties 
                // to corresponding metadata node type
                for (String propertyName : entry.getValue()) {                    
                    addMetadataValue(nodeType, propertyName, metadata);
                }
            }
        } catch (ConversionException ex) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_METADATA_FAILURE, ex);
        } catch (Exception ex) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_METADATA_FAILURE, ex);
        }
    }
    
    /**
     * Helper method to add property value for a given node into the metadata container
     * 
     * @param type the metadata node type
     * @param name the property name
     * @param metadata the metadata container
     * @throws ConversionException 
     */
    private void addMetadataValue(MetadataType type, String name, MetadataContainer metadata) throws ConversionException {
        // One property deserializer per call; it holds only the context and builder.
        PropertyDeserializer deserializer =
                new PropertyDeserializer(context);
                
        // Get the corresponding symbol Id token
        Symbol symbol = properties.getSymbol(name);
        try {            
            // Get the property from the metadata type
            Property value = context.getDocument().getProperty(type.getValue(),
                    symbol);
            
            // If the property value is not set, skip it
            if (value == null) {
                return;
            }
            
            // Title properties are written to two places: the contract's title metadata here and
            // the metadata container below.
            if (type == MetadataType.TITLE) {
                PropertyKey nodeProperty = PropertyCache.getPropertyKey(symbol);
                
                Properties nodeProperties = context.getContract().getTitleMetadata();
                // Cover image requires the resource to be created and set as the value
                // of the cover image
                PropertyValue2 propertyValue = null;
                // The cover image is stored as an image resource built from the resource table
                // entry named by the property, not as its raw value.
                if (nodeProperty == PropertyKey.COVER_IMAGE) {
                    String coverImageName = null;
                    
                    ExternalResourceDeserializer deserializer2 = new ExternalResourceDeserializer(context);
                                        
                    switch (value.getType()) {                        
	                    // A list form carries the cover name as a symbol reference; more than one
	                    // entry fails, and an empty list makes get(0) throw.
	                    case kList:
		                    // Get the CoverImage list                                              
		                    List<Property> coverImageList = value.getList();
		                    
		                    // CoverImage list should have only one cover image   
		                    if (coverImageList.size() > 1) {
		                        throw new ConversionException(                            
		                                ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_METADATA_FAILURE,                                
		                                "CoverImage list has more than one value");
		                    }
	
		                    Property imageProperty = coverImageList.get(0);                    
		                    coverImageName = context.getDocument().getSymbolName(imageProperty.getSymbolId());
                    
		                    break;
		                    
	                    // A plain string form gives the name directly.
	                    case kString:
	                    	coverImageName = value.getString(context.getDocument());
	                    	
	                    	break;
	                    	
	                    default:
		                    throw new ConversionException(                            
		                            ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_METADATA_FAILURE,                                
		                            "CoverImage property should be list for DB or string for text YJ. Unsupported "+value.getType());	                    
	                    
                    }                    

                    // Get the cover image property name and get the corresponding table property
                    long nameToken = context.getDocument().getSymbolId(coverImageName);
                    // Create for image resource from table property entry
                    ImageResource resource = deserializer2.deserialize(context.getDocument().getTables().getResourceEntry(nameToken));
                
                    propertyValue = context.getBuilder().createImage(resource);
                    // The cover image is put here, and again below since propertyValue is
                    // non-null; both puts store the same value.
                    nodeProperties.put(PropertyKey.COVER_IMAGE, propertyValue);
                } else {
		            // Convert the property to the corresponding property value
		            propertyValue = deserializer.deserializeProperty(value);   
                }
                
    			if (propertyValue != null) {
    			    nodeProperties.put(nodeProperty, propertyValue);
    			}
            }       
            
            // Convert the property to the corresponding property value
            PropertyValue2 propertyValue = deserializer.deserializeProperty(value);
            
            // Null values are not stored, so absent results leave no key in the container.
            if (propertyValue != null) {
                // Add the resulting property to the metadata entry
                metadata.put(type,
    					PropertyCache.getPropertyKey(symbol),
    					propertyValue);
            }
        } catch (KafException ex) {
            throw new ConversionException(
            		ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_METADATA_FAILURE, 
            		ex);
        }
    }
}
