/*
 * Records a change list's added and removed changes on a container as one nested property map.
 * serialize turns each change into its own small map through serializeContent and gathers each
 * non-empty list under its own key in an outer map. It then stores that outer map on the container
 * under the MODIFIED_CONTENT_INFO key. The registry, property manager and book factory are taken
 * from the BookContext once, in the constructor, and shared by every call. Any SdkException raised
 * on the way is rethrown as a ConversionException.
 */
package com.amazon.kcf.serializer;

import com.amazon.B.d.entity.ChangeList;
import com.amazon.B.d.entity.ElementChange;
import com.amazon.B.d.entity.TextChange;
import com.amazon.B.d.e.node2.ContentKind2;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.entity.Change;
import com.amazon.kaf.api.Book;
import com.amazon.kaf.api.Container;
import com.amazon.kaf.api.PropertyId;
import com.amazon.kaf.api.PropertyMap;
import com.amazon.kaf.api.Property;
import com.amazon.kaf.api.PropertyRegistry;
import com.amazon.kaf.api.SymbolTable;
import com.amazon.kaf.exception.SdkException;
import com.amazon.serializer.style.StyleValueConverter;
import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;

import java.util.ArrayList;
import java.util.List;

/**
 * Constructs a kcf change list property and sets it as the value of the property with MODIFIED_CONTENT_INFO key.
 */
public class ContentSerializer
{

    /**
     * Registry used to turn each PropertyKey into the PropertyId under which a value is stored.
     */
    private final PropertyRegistry namespace;
    private final ChangeList content;
    private final Container container;
    /**
     * Creates every Property and PropertyMap; options is passed along to the create calls that
     * need it.
     */
    private final SymbolTable factory;
    private final Book options;

    public ContentSerializer(final Container container, final ChangeList content, final BookContext con)
    {
        this.container = container;
        this.content = content;
        this.namespace = con.getSdkInstance().getRegistry();
        this.factory = con.getPropertyManager();
        this.options = con.getBookFactory();
    }

    /**
     * Can be called more than once; each call builds a new outer map and sets it on the container
     * again.
     */
    public void serialize() throws ConversionException
    {
        List<Change> addition = content.getAdded();
        List<Change> deletion = content.getRemoved();

        Property property;
        try
        {
            PropertyMap propertyMap = factory.create(options);

            // An empty list adds no key at all rather than an empty list; with both lists empty
            // the container still gets an empty outer map.
            if (0 != addition.size())
            {
                List<Property> changeTuples = serializeContents(addition);
                property = factory.create(changeTuples);
                PropertyId pci = StyleValueConverter.getProperty(namespace, PropertyKey.ADDED_CONTENT);
                propertyMap.put(pci, property);
            }

            if (0 != deletion.size())
            {
                List<Property> changeTuples = serializeContents(deletion);
                property = factory.create(changeTuples);
                PropertyId pci = StyleValueConverter.getProperty(namespace, PropertyKey.REMOVED_CONTENT);
                propertyMap.put(pci, property);
            }

            // The outer map is set on the container only after both lists are in it, so the
            // container never holds a half-built map.
            PropertyId id = StyleValueConverter.getProperty(namespace, PropertyKey.MODIFIED_CONTENT_INFO);
            property = factory.create(propertyMap);
            container.setProperty(id, property);
        }
        catch (SdkException ex)
        {
            // Every SDK failure in this method, including those from serializeContents, ends up
            // under this single error code.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_BOOKFACTORY_FAILURE, ex);
        }
    }

    /**
     * Keeps the order of the input list; one property per change, so an empty input gives an empty
     * list.
     */
    private List<Property> serializeContents(List<Change> changes) throws SdkException
    {
        List<Property> contents = new ArrayList<Property>();
        for (Change change : changes)
        {
            Property content = serializeContent(change);
            contents.add(content);
        }
        return contents;
    }

    /**
     * Each change map holds type, length and offset, plus either the text (for TEXT changes) or
     * the element subtype (for every other kind).
     */
    private Property serializeContent(Change change) throws SdkException
    {
        PropertyMap propertyMap = factory.create(options);
        PropertyId pci = StyleValueConverter.getProperty(namespace, PropertyKey.MODIFIED_CONTENT_TYPE);
        // The kind is stored as the string from its toString, not as a symbol.
        Property property = factory.create(change.getKind().toString(), options);
        propertyMap.put(pci, property);

        pci = StyleValueConverter.getProperty(namespace, PropertyKey.MODIFIED_CONTENT_LENGTH);
        property = factory.create(change.getLength());
        propertyMap.put(pci, property);

        pci = StyleValueConverter.getProperty(namespace, PropertyKey.MODIFIED_CONTENT_OFFSET);
        property = factory.create(change.getOffset());
        propertyMap.put(pci, property);

        ContentKind2 kind = change.getKind();
        // Any change whose kind is not TEXT is cast to ElementChange, so such a change of another
        // class fails with ClassCastException, which the SdkException handlers do not catch.
        if (ContentKind2.TEXT.equals(kind))
        {
            pci = StyleValueConverter.getProperty(namespace, PropertyKey.MODIFIED_CONTENT);
            property = factory.create((((TextChange)change).getText()), options);
            propertyMap.put(pci, property);
        }
        else
        {
            pci = StyleValueConverter.getProperty(namespace, PropertyKey.MODIFIED_CONTENT_SUBTYPE);
            property = factory.create((((ElementChange)change).getElementType().toString()), options);
            propertyMap.put(pci, property);
        }

        return factory.create(propertyMap);
    }

}
