// Stand-in for the maker's model library (unified model factory): the factory of the book's
// resources, under the names the deserializers call; each hands on to the book model's factory.
package com.amazon.unified.model.factory;

import com.amazon.B.d.book.BookFactory;
import com.amazon.B.d.e.nav.NavContract;
import com.amazon.B.d.e.resource.FontResource;
import com.amazon.reader.document.entity.node2.NavType;

public interface ResourceFactory extends BookFactory {

    default FontResource createFontResource(String family, String lowResLocation, String highResLocation) {
        return createFontFamilyAt(family, lowResLocation, highResLocation);
    }

    default NavContract createNavContract(String name, NavType type) {
        return createNavBundle(name, type);
    }
}
