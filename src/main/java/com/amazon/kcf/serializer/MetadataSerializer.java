/*
 * Writes each metadata category's entries into the book's metadata. For every category,
 * serializeEntries walks the key-to-values entries, resolves each key to a PropertyId once, and
 * serializes each value through ReferencedPropertySerializer. Each value is then stored by a
 * separate setMetadata call under the category's value. The constructor is package-private, so
 * only classes in this package can create one.
 */
package com.amazon.kcf.serializer;

import com.amazon.B.d.entity.MetadataContract;
import com.amazon.ebook.model.entity.types.MetadataCategory;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.model.value.PropertyValue;
import com.amazon.container.cache.PropertyCache;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.exception.SdkException;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyId;
import com.amazon.conversion.ConversionException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MetadataSerializer
{
    private final BookContext context;

    MetadataSerializer(final BookContext context)
    {
        this.context = context;
    }

    /**
     * Serializes the metadata into KCF nodes in the export bookContext
     *
     * @param metadata the metadata to serialize
     * @throws ConversionException
     */
    public void serialize(MetadataContract metadata)
        throws ConversionException, SdkException
    {
        for (MetadataCategory key : metadata.getCategories())
        {
            serializeEntries(key, metadata.propertiesIterator(key));
        }
    }

    private void serializeEntries(MetadataCategory key, Iterator<Map.Entry<PropertyKey, List<PropertyValue>>> iterator)
            throws ConversionException, SdkException
    {
        // A new serializer is made for each category; it reads everything it needs from the shared
        // context.
        ReferencedPropertySerializer serializer = new ReferencedPropertySerializer(context);
        while (iterator.hasNext())
        {
            Map.Entry<PropertyKey, List<PropertyValue>> entry = iterator.next();
            PropertyKey propertyKey = entry.getKey();

            List<PropertyValue> propertyValues = entry.getValue();
            // Resolved once per key and reused for all of that key's values.
            PropertyId propertyId = PropertyCache.resolveProperty(context.getPropertyManager(), propertyKey, context.getSdkInstance().getRegistry());

            // A key with several values makes one setMetadata call per value, in list order; an
            // empty list stores nothing for that key.
            for (PropertyValue propertyValue : propertyValues)
            {
                // An SdkException thrown here passes out unwrapped, since only the setMetadata
                // call below is caught.
                Property property = serializer.serializeTopLevel(propertyValue);
                try
                {
                    context.getBookFactory().setMetadata(key.getValue(), propertyId, property);
                }
                catch (SdkException e)
                {
                    throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_METADATA_FAILURE, e);
                }
            }

        }

    }
}
