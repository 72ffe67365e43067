/*
 * Converts a resource entry from the source store into an ImageResource, caching it in the
 * context's resource map by entry id so each entry is built once. deserialize reads the name,
 * location and format, builds the resource through the factory and registers it. It then
 * deserializes the entry's referred resources recursively through addReferredResources, and
 * finally copies the named properties into a struct for PropertyDeserializer. A KafException
 * becomes a property-add failure; any other exception becomes an external-resource failure.
 */
package com.amazon.content.deserializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.data.KafTypes;
import com.amazon.kaf.data.Property;
import com.amazon.kaf.data.PropertyName;
import com.amazon.kaf.data.PropertyStruct;
import com.amazon.kaf.data.PropertySymbol;
import com.amazon.kaf.data.ResourceEntry;
import com.amazon.kaf.exception.KafException;
import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.reader.document.entity.node2.ResourceFormat;
import com.amazon.document.value.Properties;
import com.amazon.sdk.serdes.common.lookup.CacheLookup;
import com.amazon.deserializer.DeserializationContext;
import com.amazon.deserializer.PropertyDeserializer;

import java.io.File;
import java.util.List;

public class ExternalResourceDeserializer {
    private final DeserializationContext context;
    private final BookFactory factory;

    public ExternalResourceDeserializer(DeserializationContext context) throws ConversionException {
        this.context = context;
        this.factory = this.context.getFactory();
    }

    public ImageResource deserialize(ResourceEntry kpfResource) throws ConversionException {
        try {
            // A null entry yields null, which addReferredResources then adds as is.
            if (null == kpfResource) {
                return null;
            }

            // The name and location are read before the cache check, so they are read again even
            // when a cached resource is returned.
            long resourceNameIndex = kpfResource.getProperty(context.getSymbol(PropertyName.ResourceName)).getLong();
            String resourceName =  context.getStore().getSymbolName(resourceNameIndex);

            ImageResource internalImageResource;
            String resourcePath = kpfResource.getProperty(context.getSymbol(PropertyName.Location)).getText(context.getStore());

            if (context.getResourceMap().containsKey(kpfResource.getId())) {
                return context.getResourceMap().get(kpfResource.getId());
            }

            long formatId = kpfResource.getProperty(context.getSymbol(PropertyName.Format)).getLong();
            // The format symbol name is lowercased before it is looked up in
            // KafTypes.ResourceFormat, then mapped to the model's ResourceFormat through
            // CacheLookup.resourceKinds.
            KafTypes.ResourceFormat resourceFormat = KafTypes.ResourceFormat.getValueOf(context.getStore().getSymbolName(formatId).toLowerCase());
            ResourceFormat resourceKind = CacheLookup.resourceKinds.get(resourceFormat);

            // The entry's file path is made absolute against the current working directory.
            internalImageResource = factory.createResource(resourceName, resourceKind, resourcePath, new File(kpfResource.getFilePath()).getAbsolutePath());
            // Registering the resource before its referred resources are processed means a
            // reference cycle back to this entry gets the cached instance instead of recursing
            // again.
            context.putResource(kpfResource.getId(), internalImageResource);


            Property mimeProperty = kpfResource.getProperty(context.getSymbol(PropertyName.MIME));
            if (mimeProperty != null) {
                String mimetype = mimeProperty.getText(context.getStore());
                internalImageResource.setMimeType(mimetype);
            }

            Properties internalProperties = internalImageResource.getProperties();
            PropertyDeserializer deserializer = new PropertyDeserializer(context);

            List<PropertySymbol> resourceProperties  = kpfResource.getPropertyKeys();

            // copy the resource's named properties into a fresh struct
            PropertyStruct kfmResourceWrapper = context.getStore().getSymbolTable().createStruct(context.getStore());
            // Symbols without a name are not copied into the struct passed to
            // PropertyDeserializer.
            for (PropertySymbol property: resourceProperties) {
                if (null == property.getName()) {
                    continue;
                }
                Property kfmProperty = kpfResource.getProperty(property);
                kfmResourceWrapper.put(property, kfmProperty);
            }

            // Referred resources are attached before this resource's own properties are
            // deserialized.
            addReferredResources(kpfResource, internalImageResource);
            deserializer.deserializeProperties(kfmResourceWrapper, internalProperties);
            return internalImageResource;
        } catch (KafException pe) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_PROPERTYADD_FAILURE, pe);
        } catch (Exception e) {
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_DESERIALIZER_EXTERNALRESOURCE_FAILURE, e);
        }
    }

    /**
     * Each item in the ReferredResources list is a resource id. It is looked up in the resource
     * table and passed through deserialize, so it is cached and can itself have referred
     * resources. An entry without the property gets none.
     */
    private void addReferredResources (ResourceEntry kpfResource, ImageResource imageResource) throws KafException, ConversionException {

        Property kpfReferredResourceListRef = kpfResource.getProperty(context.getSymbol(PropertyName.ReferredResources));
        if (null == kpfReferredResourceListRef) {
            return;
        }

        for (Property kpfReferredResourceRef : kpfReferredResourceListRef.getList()) {
            imageResource.addReferredResource(deserialize(context.getStore().getResourceTable().getResource(kpfReferredResourceRef.getLong())));
        }
    }
}
