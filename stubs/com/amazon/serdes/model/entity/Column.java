// Stand-in for the maker's serdes model: the format of one table column, as a set of properties
// read from the column format list of a table container.
package com.amazon.serdes.model.entity;

import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;

public class Column {
    private final Properties properties = new PropertyMap();

    public Properties getProperties() {
        return properties;
    }
}
