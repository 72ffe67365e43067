package com.amazon.deserializer;

import com.amazon.error.ErrorCode;
import com.amazon.exception.ConversionException;
import com.amazon.kaf.exception.KafException;
import com.amazon.kaf.sdk.Property;
import com.amazon.kaf.sdk.PropertyName;
import com.amazon.kaf.sdk.TableCell;
import com.amazon.kaf.sdk.Types;
import com.amazon.unified.conversion.mapping.symbol.SymbolMapping;
import com.amazon.B.d.e.resource.FontResource;
import com.amazon.unified.model.factory.ResourceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * It is responsible to convert the SDK font symbol to the content specific font symbol
 * 
 */
public class FontDeserializer {

    private final ResourceFactory resourceFactory;
    private final DeserializationContext context;

    /**
     * Constructor.
     * @param context the deserialization context
     * @throws ConversionException 
     */
    protected FontDeserializer(DeserializationContext context) throws ConversionException {
        this.context = context;
        this.resourceFactory = this.context.getResourceFactory();
    }

    /**
     * Collects all font entries of the SDK font table
     * 
     * @return a list of font table entries
     * @throws ConversionException 
     */
    public List<TableCell> deserializeFonts()
            throws ConversionException {

        // An empty font table yields an empty list, not null.
        try {
            List<TableCell> resources = new ArrayList<TableCell>();

            // Iterate over font table to collect the font entries
            for (String fontName : context.getDocument().getTables()
                    .getNames(Types.TableType.Font)) {
                // Each name from the font table is resolved to its symbol id and then to its table
                // cell, so a font name unknown to the document fails here rather than adding a
                // null entry.
                long fontNameId = context.getDocument().getSymbolId(fontName);
                TableCell fontResource = context.getDocument().getTables().getTableCell(fontNameId);
                resources.add(fontResource);
            }
            return resources;
        } catch (Exception ex) {
            throw new ConversionException(
                    ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_FONTRESOURCE_FAILURE,
                    ex);
        }
    }

    /**
     * Deserialize a font entry of the SDK into a font resource
     * 
     * @param resource the font table entry
     * @return the font resource
     * @throws ConversionException 
     */
    public FontResource deserializeFont(TableCell resource)
            throws ConversionException {
        FontResource fontResource = null;
        try {
            // Both properties are required: if either is absent the getString call below throws,
            // and the catch turns that into the font resource failure.
            Property fontFamilyProperty = resource.getProperty(context.getSymbol(PropertyName.FontFamily));
            Property locationProperty = resource.getProperty(context.getSymbol(PropertyName.Location));

            // Create the font resource model entity
            fontResource = resourceFactory.createFontResource(
                    fontFamilyProperty.getString(context.getDocument()),
                    locationProperty.getString(context.getDocument()),
                    new File(locationProperty.getString(context.getDocument()))
                            .getAbsolutePath());
        } catch (Exception ex) {
            throw new ConversionException(
                    ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_FONTRESOURCE_FAILURE,
                    ex);
        }

        // Stretch, style and weight are optional and are read after the resource exists, so an
        // error here surfaces without the resource being returned.
        String value = readStringValue(resource, PropertyName.FontStretch);
        // Set the value if the property is set in SDK table
        if (value != null) {
            // A value with no entry in the mapping table sets null rather than failing.
            fontResource.setFontStretch(SymbolMapping.fontStretchMap.get(
                    Types.FontStretch.getValueOf(value)));
        }

        value = readStringValue(resource, PropertyName.FontStyle);
        // Set the value if the property is set in SDK table
        if (value != null) {
            fontResource.setFontStyle(SymbolMapping.fontStyleMap.get(
                    Types.FontStyle.getValueOf(value)));
        }

        value = readStringValue(resource, PropertyName.FontWeight);
        // Set the value if the property is set in SDK table
        if (value != null) {
            fontResource.setFontWeight(SymbolMapping.fontWeightMap.get(
                    Types.FontWeight.getValueOf(value)));
        }

        return fontResource;
    }

    /**
     * Helper method to return the string value for a given SDK symbol
     * 
     * @param fontResource the font table entry
     * @param symbol the property to read
     * @return string value for a property or null otherwise
     * @throws ConversionException 
     */
    private String readStringValue(TableCell fontResource, PropertyName symbol) throws ConversionException {
        // The property holds a symbol reference, so the text is its symbol name, not a string
        // value.
        Property property = fontResource.getProperty(context.getSymbol(symbol));

        if (property != null) {
            try {
                // Get the symbol id
                long index = property.getSymbolId();
                return context.getDocument().getSymbolName(index);
            } catch (KafException e) {
                throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_FONTRESOURCE_FAILURE,
                        e);
            }
        }
        // A missing property returns null so callers leave the optional attribute unset.
        return null;
    }
}
