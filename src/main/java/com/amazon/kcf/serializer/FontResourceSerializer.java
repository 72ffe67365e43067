/*
 * Builds a font entity for each font resource whose file exists and is not empty. A file that is
 * missing or has zero length is reported through ErrorReporter and skipped, so the result can hold
 * fewer entries than the input. Each entity gets a family name, a location derived from the file
 * path, and symbol values for stretch, style and weight when they are set. Any other exception is
 * wrapped in a ConversionException with the font-resource failure code.
 */
package com.amazon.kcf.serializer;

import com.amazon.reader.document.entity.node2.FontStretch;
import com.amazon.reader.document.entity.node2.FontStyle;
import com.amazon.reader.document.entity.node2.FontWeight;
import com.amazon.B.d.e.resource.FontResource;
import com.amazon.kcf.serializer.mapping.cache.ConstantMaps;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.api.FontEntity;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.ValueTypes;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontResourceSerializer
{
    private static final Logger logger = LoggerFactory.getLogger();

    private final BookContext context;

    public FontResourceSerializer(final BookContext context)
    {
        this.context = context;
    }

    /**
     * Returns null for a null list and an empty list for an empty one.
     */
    public List<FontEntity> serialize(List<FontResource> fontResources) throws ConversionException
    {
        try
        {
            List<FontEntity> fonts = null;
            if (fontResources == null)
            {
                return fonts;
            }
            fonts = new ArrayList<FontEntity>();

            for (FontResource fontResource: fontResources)
            {
                if(fontResource == null) {
                    return fonts;
                }

                String font_location = fontResource.getPath();
                File font = new File(font_location);
                // A zero-length file counts the same as a missing one: it is reported with its
                // path and never becomes an entity.
                if (!font.exists() || font.length() == 0)
                {
                    ErrorReporter.report(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_FONTRESOURCE_UNAVAILABLE, new String[]{font_location});
                    continue;
                }

                // A null entity from the factory is treated as an SDK failure named after the font
                // family.
                FontEntity font_entity = context.getObjectFactory().createFontEntity();
                if (font_entity == null)
                {
                    throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_FONTRESOURCE_SDK_FAILURE, fontResource.getFamily());
                }

                font_entity.put(
                        context.findProperty(PropertyName.FontFamily),
                        context.getPropertyManager().create(fontResource.getFamily(), context.getBookFactory())
                );
                // The stored location is the factory's translation of the file path, not the raw
                // path.
                String font_uri = context.getObjectFactory().toLocation(font_location);
                font_entity.put(context.findProperty(PropertyName.Location), context.getPropertyManager().create(font_uri, context.getBookFactory()));

                FontStretch stretch = fontResource.getStretch();
                // Stretch, style and weight are each optional; a null value leaves that property
                // off the entity, and a set value is mapped through ConstantMaps to a symbol.
                if (stretch != null)
                {
                    ValueTypes.StretchValue stretchValue = ConstantMaps.fontStretches.get(stretch);
                    font_entity.put(context.findProperty(PropertyName.FontStretch), context.getPropertyManager().createSymbol(stretchValue.getValue()));
                }

                FontStyle style = fontResource.getStyle();
                if (style != null)
                {
                    ValueTypes.StyleValue styleValue = ConstantMaps.fontStyles.get(style);
                    font_entity.put(context.findProperty(PropertyName.FontStyle), context.getPropertyManager().createSymbol(styleValue.getValue()));
                }

                FontWeight weight = fontResource.getWeight();
                if (weight != null)
                {
                    ValueTypes.WeightValue weightValue = ConstantMaps.fontWeights.get(weight);
                    font_entity.put(context.findProperty(PropertyName.FontWeight), context.getPropertyManager().createSymbol(weightValue.getValue()));
                }

                fonts.add(font_entity);
            }
            return fonts;
        }
        catch (ConversionException conversionException)
        {
            throw conversionException;
        }
        catch (Exception exception)
        {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_FONTRESOURCE_FAILURE, exception);
        }
    }
}
