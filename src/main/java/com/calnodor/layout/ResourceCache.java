package com.calnodor.layout;

/**
 * The relationship types a package reader finds the parts of a load by (DocumentImporter asks it
 * for the glossary document's), made for the listener of that load.
 */
class ResourceCache extends RelationshipTypes {
    /**
     * The relationship type strings are the ones inherited from RelationshipTypes.
     */
    ResourceCache(ParseListener callback) {
    }
}
