/*
 * Specializes PropertyListBuilder for metadata and other referenced values. A plain value becomes
 * a property made from its raw value, and the format argument is not used. A reference is
 * supported only for external resources: the resource goes through ExternalResourceSerializer, and
 * the property made holds a reference to the entity's id. Any other reference kind throws a
 * ConversionException. serializeTopLevel starts the inherited serializeProperty with a null
 * format.
 */
package com.amazon.kcf.serializer;

import com.amazon.B.d.entity.Referent;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.document.value.PropertyValue2;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.ResourceEntity;
import com.amazon.kaf.api.ValueTypes;
import com.amazon.kaf.exception.SdkException;
import com.amazon.conversion.ConversionException;

/**
 * Extends {@code PropertyListBuilder} and adds methods to serialize the various kinds
 * of referenced property value
 */
public class ReferencedPropertySerializer extends PropertyListBuilder
{

    public ReferencedPropertySerializer(BookContext context)
    {
        super(context);
    }

    @Override
    protected Property serializeValue(PropertyValue2 propValue,
                                      ValueTypes.ParameterValue formatEnum) throws ConversionException
    {
        // The format argument plays no part; the property is made from the raw value with the book
        // factory.
        return propertyManager.create(propValue.
                getValue(), context.getBookFactory());
    }

    @Override
    protected Property serializeReference(PropertyValue2 propValue) throws ConversionException
    {
        Referent reference = propValue.getReference();
        Property prop;

        switch (reference.getKind())
        {
            case EXTERNAL_RESOURCE:
                // A new serializer per reference still reuses entities, because its cache is the
                // context's section map.
                ResourceEntity resource = new ExternalResourceSerializer(
                        context).serialize(
                        (ImageResource)reference);

                //create a reference property
                prop = propertyManager.create(createReference(resource.getId()), context.getBookFactory());
                break;
            // Every reference kind other than EXTERNAL_RESOURCE is refused with the generic
            // property failure code.
            default:
                throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_PROPERTY_FAILURE,
                        "Error when serializing referenced property value");
        }
        return prop;
    }

    public Property serializeTopLevel(PropertyValue2 propValue) throws ConversionException, SdkException {
        // Passes a null format, so a top-level value goes through serializeProperty with no
        // format.
        return serializeProperty(propValue, null);
    }

}
