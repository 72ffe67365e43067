package com.amazon.deserializer;

import com.amazon.B.d.book.BookFactory;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.document.value.Properties;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.error.KafException;
import com.amazon.kaf.model.PropertyMap;
import com.amazon.kaf.model.PropertyKey;
import com.amazon.kaf.model.SymbolValue;
import com.amazon.kaf.model.StyleFragment;
import com.amazon.kaf.model.Symbol;
import com.amazon.conversion.ConversionException;

/**
 *
 * The StyleDeserializer class handles deserializing a style resource.
 *
 */
public class StyleDeserializer
{
    /**
     * Factory for the deserialized model objects.
     */
	private final BookFactory styleStore;

	/**
	 *
	 * A handle to object of DeserializationContext.
	 *
	 */
	private final DeserializationContext context;

    /**
     *
     * Constructor to create a StyleDeserializer.
     *
     * @param context
     *            handle to DeserializationContext class object
     */
    public StyleDeserializer(final DeserializationContext context) {
        this.context = context;
		this.styleStore = this.context.getBookFactory();
    }
    
    /**
     * This method will deserialize Style.
     *
     * @param styleSpec
     *            To be deserialized style.
     *
     * @return deserialized Style
     *
     * @throws ConversionException
     */
    public Style deserializeStyle(StyleFragment styleSpec) throws ConversionException
    {
		try {
            Style style = null;
            String styleName = null;

			// A null fragment gives a null style, and callers treat that as no style.
			if(styleSpec == null) {
				return null;
			}

			// The style name is read before the cache check, so a fragment missing its name symbol
			// fails even when its style is already cached.
			SymbolValue  isymbol = styleSpec.get(context.getPropertyKey(Symbol.StyleName));
			styleName = context.getDocument().getSymbolName((isymbol.getId()));

            //Return the already deserialized Style if present.
            if (context.getStyleCache().containsKey(styleSpec.getId()))
            {
                return (Style)context.getStyleCache().get(styleSpec.getId());
            }

			PropertyMap cprops = context
			    .getDocument().getPropertyMapFactory().create(context.getDocument());
			try {
				for(PropertyKey property : styleSpec.getPropertyKeys()) {
					// Unnamed property keys are skipped and are never deserialized.
					if(property.getName() == null)
					{
						continue;
					}
					cprops.put(property, styleSpec.get(property));
				}
			} catch (KafException e) {
				//Property could not be added to cprops
				throw new ConversionException (ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTYADD_FAILURE, e);
			}
			style = styleStore.createResource(styleName);
			Properties properties = style.getProperties();
			//Deserialize properties
			final PropertyDeserializer propertyDeserializer = new PropertyDeserializer(context);
			propertyDeserializer.deserializeProperties(cprops, properties);

            //Add deserialized into context
            context.putStyle(styleSpec.getId(), style);

            return style;
		} catch(ConversionException e) {
			throw e;
		} catch (Exception e) {
			throw new ConversionException(
					ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_STYLE_FAILURE, e);
		}
	}	
}
