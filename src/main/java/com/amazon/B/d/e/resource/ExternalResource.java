/*
 * Named image resource that points to content outside the document. It holds a format, a path
 * inside the document stored as content, an absolute path, an optional MIME type, fixed
 * properties, and referenced resources. The four-argument constructor reuses the document path as
 * the absolute path. Properties, format and absolute path are null-checked in the constructor.
 * Format and absolute path can be replaced later but not set to null. Referenced resources only
 * grow and are read through a read-only view.
 */
package com.amazon.B.d.e.resource;

import com.amazon.B.d.entity.NamedEntity;
import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.reader.document.entity.node2.ResourceFormat;
import com.amazon.document.value.Properties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExternalResource
        extends NamedEntity
        implements ImageResource
{
    /**
     * Never null after construction; the constructor and setAbsolutePath both reject null.
     */
    private String absolutePath;
    /**
     * Starts as the in-document path; setContent accepts any value, null included.
     */
    private String content;
    private ResourceFormat format;
    private String mime;
    /**
     * Final: the same Properties instance for the resource's lifetime.
     */
    private final Properties properties;
    private List<ImageResource> refResources;

    public ExternalResource(Properties aProperties, String aLocalName, ResourceFormat aFormat, String aLocatedInDocumentPath)
    {
        // Example: (p, "img", fmt, "images/a.png") stores "images/a.png" as both content and
        // absolute path. A null path therefore fails the aAbsolutePath check.
        this(aProperties, aLocalName, aFormat, aLocatedInDocumentPath, aLocatedInDocumentPath);
    }

    public ExternalResource(@lombok.NonNull Properties aProperties, String aLocalName, @lombok.NonNull ResourceFormat aFormat, String aLocatedInDocumentPath, @lombok.NonNull String aAbsolutePath)
    {
        super(aLocalName);
        if (aProperties == null) {
            throw new NullPointerException("aProperties");
        }
        if (aFormat == null) {
            throw new NullPointerException("aFormat");
        }
        if (aAbsolutePath == null) {
            throw new NullPointerException("aAbsolutePath");
        }
        format = aFormat;
        content = aLocatedInDocumentPath;
        absolutePath = aAbsolutePath;

        // No MIME type until setMime; getMime returns null before then.
        mime = null;
        properties = aProperties;

        // Each instance gets its own list; addRefResource is the only writer.
        refResources = new ArrayList();
    }

    @Override
    public String getMime()
    {
        return mime;
    }

    @Override
    public void setMime(@lombok.NonNull String aMime)
    {
        if (aMime == null) {
            throw new NullPointerException("aMime");
        }
        mime = aMime;
    }

    @Override
    public ResourceFormat getFormat()
    {
        return format;
    }

    @Override
    public void setFormat(@lombok.NonNull ResourceFormat aFormat)
    {
        if (aFormat == null) {
            throw new NullPointerException("aFormat");
        }
        format = aFormat;
    }

    @Override
    public String getContent()
    {
        return content;
    }

    @Override
    public void setContent(String aContent)
    {
        content = aContent;
    }

    @Override
    public String getAbsolutePath()
    {
        return absolutePath;
    }

    @Override
    public void setAbsolutePath(@lombok.NonNull String aAbsolutePath)
    {
        if (aAbsolutePath == null) {
            throw new NullPointerException("aAbsolutePath");
        }
        absolutePath = aAbsolutePath;
    }

    @Override
    public Properties getProperties()
    {
        return properties;
    }

    @Override
    public ContainerKind getResourceType()
    {
        // Always EXTERNAL_RESOURCE for this class.
        return ContainerKind.EXTERNAL_RESOURCE;
    }

    @Override
    public List<ImageResource> getRefResources()
    {
        // Read-only view that still reflects later addRefResource calls.
        return Collections.unmodifiableList(refResources);
    }

    @Override
    public void addRefResource(@lombok.NonNull ImageResource refResource)
    {
        if (refResource == null) {
            throw new NullPointerException("refResource");
        }
        // Appends in call order and keeps duplicates.
        refResources.add(refResource);
    }
}
