package com.calnodor.layout;

import common.PropertySet;

/** An OLE object of a WordML document (w:docOleData): the property set read for its id. */
class OleStreamRef implements NodeRef {
    private final PropertySet properties;

    /**
     * Holds the given property set itself, so later changes to it show through getProperties.
     */
    OleStreamRef(PropertySet properties) {
        this.properties = properties;
    }

    PropertySet getProperties() {
        return properties;
    }
}
