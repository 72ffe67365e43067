/*
 * Turns an image resource into a resource entity, caching the result in the context's section map
 * so a repeated resource returns the same entity. A new entity gets a format symbol, a location,
 * an optional MIME type and the resource's own properties except ResourceName. Translated
 * locations are cached in the context's property cache, so each distinct location is passed to
 * toLocation only once. Referred resources go back through serialize, and their ids are stored as
 * a list on the parent. SdkException is wrapped in a ConversionException.
 */
package com.amazon.kcf.serializer;

import com.amazon.reader.document.entity.node2.ResourceFormat;
import com.amazon.logging.LoggerFactory;
import com.amazon.logging.Logger;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.kcf.serializer.mapping.cache.ConstantMaps;
import com.amazon.document.value.Properties;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.exception.SdkException;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyId;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.PropertyName;
import com.amazon.kaf.api.ResourceEntity;
import com.amazon.conversion.ConversionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.Validate;

public class ExternalResourceSerializer
{
    private static final Logger logger = LoggerFactory.getLogger();

    private final BookContext context;

    public ExternalResourceSerializer(final BookContext context)
    {
        this.context = context;
    }

    /**
     * A null resource gives null rather than an error.
     */
    public ResourceEntity serialize(final ImageResource resource) throws ConversionException
    {
        if (resource == null)
        {
            return null;
        }
        try
        {
            // The section map is keyed by the resource object, so a resource seen before returns
            // its existing entity with nothing re-added.
            ResourceEntity external = (ResourceEntity) context.getSectionMap().get(resource);
            if (external != null)
            {
                return external;
            }
            String name = resource.getResourceId();
            // A null location makes Validate throw IllegalArgumentException, which the
            // SdkException handler below does not catch.
            Validate.notNull(resource.getLocation(), "External Resource Failed");
            String location = resource.getLocation();
            ResourceFormat resourceType = resource.getFormat();
            // The format enum is mapped to a property name, and its value is then looked up in the
            // book to get the symbol id stored as Format.
            PropertyName format = ConstantMaps.formatNames.get(resourceType);

            external = context.getObjectFactory().createExternalResource();
            if (external == null)
            {
                throw new ConversionException(
                    ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_EXTERNALRESOURCE_SDK_FAILURE,
                    name);
            }

            long id = context.getBookFactory().lookup(format.getValue());
            external.put(context.findProperty(PropertyName.Format), context.getPropertyManager().createSymbol(id));

            String path = null;
            // Both lookup and store go through the context, so the cache is shared with every
            // other user of that BookContext.
            HashMap locationCache = context.getPropertyCache();
            if (locationCache.containsKey(location)) {
                path = (String)locationCache.get(location);
            }
            else {
                path = context.getObjectFactory().toLocation(location);
                context.putProperty(location, path);
            }

            external.put(context.findProperty(PropertyName.Location), context.getPropertyManager().create(path, context.getBookFactory()));

            String mime = resource.getMimeType();
            if (mime != null)
            {
                external.put(context.findProperty(PropertyName.MIME),
                    context.getPropertyManager().create(mime, context.getBookFactory()));
            }

            // The resource's properties are built into a map by PropertyListBuilder and copied key
            // by key onto the entity.
            Properties properties = resource.getProperties();
            PropertyListBuilder builder = new PropertyListBuilder(context);
            PropertyMap propertyMap = builder.build(properties);
            for (PropertyId key : propertyMap.keys())
            {
                try
                {
                    // ResourceName is left out; every other built property is copied as it is.
                    if(key.getName() == PropertyName.ResourceName)
                    {
                        continue;
                    }

                    external.put(key, propertyMap.get(key));
                }
                catch (SdkException exception)
                {
                    // A failed put gets its own error code, separate from the outer resource
                    // failure code.
                    throw new ConversionException(
                        ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_PROPERTYADD_FAILURE, exception);
                }
            }

            // Runs before the entity is put in the section map, so a referred resource is looked
            // up in the cache before its parent is stored there.
            addReferredResources(resource, external);

            // Stored only after success, so a failure leaves no cache entry for this resource.
            context.getSectionMap().put(resource, external);

            return external;
        }
        catch (SdkException exception)
        {
            throw new ConversionException(
                ErrorCode.KCFUNIFIEDSDKSERDES_SERIALIZER_EXTERNALRESOURCE_FAILURE, exception);
        }
    }

    /**
     * Adds nothing when there are no referred resources; otherwise the ids are stored in the same
     * order as the list.
     */
    private void addReferredResources(
        final ImageResource resource,
        ResourceEntity external)
        throws ConversionException, SdkException
    {
        List<ImageResource> resources = resource.getReferredResources();
        if (resources.isEmpty())
        {
            return;
        }
        List<Property> referredResources = new ArrayList<Property>();
        for (ImageResource referredResource : resources)
        {
            // Goes through serialize, so a resource referred to by several parents gets one entity
            // and one id.
            ResourceEntity referent = serialize(referredResource);
            referredResources.add(context.getPropertyManager().createSymbol(referent.getId()));
        }

        external.put(context.findProperty(PropertyName.ReferredResources),
            context.getPropertyManager().create(referredResources));
    }
}
