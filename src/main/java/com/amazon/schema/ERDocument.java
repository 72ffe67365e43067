package com.amazon.schema;

import java.util.List;

/**
 * The rules of a document of entities and relationships: which entity types and how many of
 * each, which relationships, and whether others are allowed.
 */
public class ERDocument {
    /**
     * Held as passed in, not copied; the lists are shared with the caller.
     */
    private final SchemaParent parentSchema;
    private final List<EntityConstraint> entityConstraints;
    private final List<RelationshipRef> relationships;
    private final boolean openEntities;
    private final boolean openRelationships;
    /**
     * Set after construction and may be replaced; null means the document has no base.
     */
    private ERDocument baseDocument;

    public ERDocument(final SchemaParent parentSchema, final List<EntityConstraint> entityConstraints,
                      final List<RelationshipRef> relationships, final boolean openEntities,
                      final boolean openRelationships) {
        this.parentSchema = parentSchema;
        this.entityConstraints = entityConstraints;
        this.relationships = relationships;
        this.openEntities = openEntities;
        this.openRelationships = openRelationships;
    }

    /** The document this one is based on; the document itself when it has none. */
    public ERDocument getBaseDocument() {
        // Never null, so a chain of bases can be walked until a document returns itself.
        return baseDocument == null ? this : baseDocument;
    }

    public void setBaseDocument(final ERDocument base) {
        this.baseDocument = base;
    }

    public SchemaParent getParentSchema() {
        return parentSchema;
    }

    /** The schema used when the document names none: the one of its base document. */
    public SchemaParent getDefaultParentSchema() {
        // Looks one level up only, with no fallback to the base's own base; null when no base is
        // set.
        return baseDocument == null ? null : baseDocument.getParentSchema();
    }

    public List<EntityConstraint> getEntityConstraints() {
        return entityConstraints;
    }

    public List<RelationshipRef> getRelationships() {
        return relationships;
    }

    public boolean isOpenEntities() {
        return openEntities;
    }

    public boolean isOpenRelationships() {
        return openRelationships;
    }
}
