package com.amazon.B.d.e.resource;

import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.entity.Referent;
import com.amazon.document.value.Properties;
import com.amazon.reader.document.entity.node2.ResourceFormat;

import java.util.List;

/**
 * An external resource of the book (image or media file), with its location and format.
 */
public interface ImageResource extends Referent {

    String getName();

    String getMime();

    void setMime(String aMime);

    ResourceFormat getFormat();

    void setFormat(ResourceFormat aFormat);

    /** Where the resource is in the document. */
    String getContent();

    void setContent(String aContent);

    String getAbsolutePath();

    void setAbsolutePath(String aAbsolutePath);

    Properties getProperties();

    ContainerKind getResourceType();

    /**
     * The other resources this one refers to, added through addRefResource.
     */
    List<ImageResource> getRefResources();

    void addRefResource(ImageResource aRefResource);

    /**
     * Referent's kind is the resource type, so getKind and getResourceType always agree unless
     * getKind is overridden.
     */
    @Override
    default ContainerKind getKind() {
        return getResourceType();
    }

    long getId();

    /**
     * The resource id is the name.
     */
    default String getResourceId() {
        return getName();
    }

    /** Where the resource is in the document. */
    default String getLocation() {
        // getLocation and getContent return the same value.
        return getContent();
    }

    default String getMimeType() {
        return getMime();
    }

    /**
     * The mime-type aliases read and write the same value as getMime and setMime.
     */
    default void setMimeType(String aMime) {
        setMime(aMime);
    }

    /**
     * The referred-resource methods are aliases over the ref-resource list, so both names reach
     * the same list.
     */
    default List<ImageResource> getReferredResources() {
        return getRefResources();
    }

    default void addReferredResource(ImageResource aRefResource) {
        addRefResource(aRefResource);
    }
}
