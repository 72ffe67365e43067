// Stand-in for the maker's serdes library: writes a vector graphic container (type KVG) of the book
// model as a plain SDK container with its style and properties; the drawing itself is not written
// (its reader, KvgDeserializer, likewise reads it back as a block).
package com.amazon.converter.serializer.sdk.container.kvg;

import com.amazon.B.d.e.model.Container;
import com.amazon.content.serializer.AbstractSerializer;
import com.amazon.kcf.serializer.BookContext;
import com.amazon.kaf.sdk.SdkContainer;
import com.amazon.kaf.sdk.SdkEnums;

public class KvgContainerSerializer extends AbstractSerializer {

    public KvgContainerSerializer(BookContext context, Container container) {
        super(context, container);
    }

    @Override
    public SdkContainer createContainer() {
        SdkContainer result = context.getObjectFactory().newContainer();
        setType(result, getContainerType());
        return result;
    }

    @Override
    public SdkEnums.ContainerType getContainerType() {
        return SdkEnums.ContainerType.Container;
    }
}
