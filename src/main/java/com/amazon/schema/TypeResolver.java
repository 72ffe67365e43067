/*
 * Flattens inheritance: resolve copies a type into a TypeBuilder, fills each setting the type
 * leaves unset from its ancestor list, merges ancestor fields by name, clears the base, super-type
 * and template links, and wraps the builder as a new SchemaType. The singleton keeps no state
 * between calls.
 */
package com.amazon.schema;

import com.amazon.ion.schema.builder.TypeBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the effective form of a type: its own settings, with the unset ones taken from its
 * ancestors (nearest first), and the fields of its ancestors added to its own.
 */
public final class TypeResolver {
    private static final TypeResolver INSTANCE = new TypeResolver();

    private TypeResolver() {
    }

    public static TypeResolver instance() {
        return INSTANCE;
    }

    public SchemaType resolve(final SchemaType type) {
        // A type without a first type reference has nothing to inherit, so the same instance is
        // returned rather than a copy.
        if (type.getFirstTypeRef() == null) {
            return type;
        }
        // The builder starts from the type's own settings, and every later step fills only what is
        // still null, so the type's own values always win over any ancestor's.
        final TypeBuilder b = new TypeBuilder(type.getParent(), type);
        // Own fields come first; the name set admits an ancestor field only when no field seen
        // earlier has its name, so nearer definitions shadow farther ones.
        final List<Field> fields = new ArrayList<>(ConstraintChecks.orEmpty(type.getFields()));
        final Set<String> names = new HashSet<>();
        for (Field f : fields) {
            names.add(f.getName());
        }
        final List<SchemaType> ancestors = type.getAncestorList();
        // Visits the list from its second-last entry back to index 0 and never the last one; since
        // a setting is filled only while still null, the first entry visited that has a value
        // wins, e.g. with four entries index 2 beats indexes 1 and 0.
        for (int i = ancestors.size() - 2; i >= 0; i--) {
            final SchemaType a = ancestors.get(i);
            if (b.getIonDataType() == null) b.setIonDataType(a.getIonType());
            if (b.getUnionTypes() == null && a.getItemRefs() != null) b.setUnionTypes(a.getItemRefs());
            if (b.getKeys() == null && a.getInvalidFields() != null) b.setKeys(a.getInvalidFields());
            if (b.getOrdered() == null) b.setOrdered(a.getOpenFields());
            if (b.getOpenType() == null) b.setOpenType(a.getElementRef());
            if (b.getElements() == null && a.getElements() != null) b.setElements(a.getElements());
            if (b.getInvalidElements() == null && a.getInvalidElementRefs() != null) b.setInvalidElements(a.getInvalidElementRefs());
            if (b.getOpenElements() == null) b.setOpenElements(a.getOpenElements());
            if (b.getElementType() == null) b.setElementType(a.getOpenContentTypeRef());
            if (b.getContentMaxOccurs() == null) b.setContentMaxOccurs(a.getOpenContentMaxOccurs());
            if (b.getValues() == null && a.getValues() != null) b.setValues(a.getValues());
            if (b.getInvalidValues() == null && a.getInvalidValues() != null) b.setInvalidValues(a.getInvalidValues());
            if (b.getOpenValues() == null) b.setOpenValues(a.getOpenValues());
            if (b.getAnnotationNames() == null && a.getAnnotations() != null) b.setAnnotationNames(a.getAnnotations());
            if (b.getOpenAnnotations() == null) b.setOpenAnnotations(a.getOpenAnnotations());
            if (b.getMinValue() == null) b.setMinValue(a.getMinValue());
            if (b.getMaxValue() == null) b.setMaxValue(a.getMaxValue());
            if (b.getMinLength() == null) b.setMinLength(a.getMinLength());
            if (b.getMaxLength() == null) b.setMaxLength(a.getMaxLength());
            if (b.getNullable() == null) b.setNullable(a.getNullable());
            if (b.getImmutable() == null) b.setImmutable(a.getImmutable());
            for (Field f : ConstraintChecks.orEmpty(a.getFields())) {
                // add returns false for a name already present: an own field "id" hides an
                // ancestor's "id", while an ancestor's "sku" is appended after the own fields.
                if (names.add(f.getName())) {
                    fields.add(f);
                }
            }
        }
        // Fields are set only when some were gathered or the type itself declared a list, so a
        // type whose ancestors also lack fields keeps fields unset instead of getting an empty
        // list.
        if (!fields.isEmpty() || type.getFields() != null) {
            b.setFields(fields);
        }
        // The inherited settings now live on the builder itself, so the links to base type, super
        // type and template are cleared before the result is built.
        b.setBaseType(null);
        b.setSuperType(null);
        b.setTemplate(null);
        return SchemaType.wrapBuilder(b);
    }
}
