package com.calnodor.layout;

import java.util.ArrayList;

/** The custom XML data parts stored with the document. */
public class CustomXmlPartCollection extends ArrayList<Object> {
    public CustomXmlPartCollection() {
    }

    public CustomXmlPartCollection deepClone() {
        CustomXmlPartCollection copy = new CustomXmlPartCollection();
        // Only the list is copied; both lists share the parts' byte arrays.
        copy.addAll(this);
        return copy;
    }
}
