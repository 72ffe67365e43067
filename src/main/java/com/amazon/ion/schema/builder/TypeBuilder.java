/*
 * Collects the settings of one schema type through chainable setters and turns them into a
 * SchemaType, then checks type definitions in two passes. Setters store values in boxed or list
 * fields where null means "not set", and keep the marker instances from ConstraintChecks by
 * identity. build() hands the whole builder to SchemaType.fromBuilder and then clears it, so one
 * builder can produce several types in turn. validate checks a type on its own without following
 * references. validateWithParent resolves the first base/super/template reference, walks
 * references to find cycles, rejects keywords that do not fit the type's effective Ion type, and
 * compares the type with the type it refers to.
 */
package com.amazon.ion.schema.builder;

import com.amazon.schema.ConstraintChecks;
import com.amazon.schema.Field;
import com.amazon.schema.InvalidSchemaException;
import com.amazon.schema.KeyConstraint;
import com.amazon.schema.SchemaParent;
import com.amazon.schema.SchemaType;
import com.amazon.schema.SymbolToken;
import com.amazon.schema.TypeRef;
import com.amazon.schema.ValidationContext;
import com.amazon.S.validation.TypeCompatibility;
import com.amazon.ion.IonType;
import com.amazon.ion.IonValue;
import com.amazon.y.A;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Builder for schema types, with validation of type definitions.
 */
public final class TypeBuilder extends SchemaNodeBuilder {
    /**
     * Stays null when unset; reset() and a constructor given no type leave every field below null
     * as well.
     */
    private IonType ionDataType;
    private TypeRef baseType;
    private TypeRef superType;
    private TypeRef template;
    private List<TypeRef> unionTypes;
    private List<Field> fields;
    private List<String> keys;
    /**
     * Boxed so that null can mean "not given", which differs from an explicit false.
     */
    private Boolean ordered;
    private TypeRef openType;
    private List<Field> elements;
    private List<TypeRef> invalidElements;
    private Boolean openElements;
    private TypeRef elementType;
    /**
     * Stored as given; unlike min_length, no range check runs in its setter.
     */
    private Integer contentMaxOccurs;
    private List<IonValue> values;
    private List<IonValue> invalidValues;
    private Boolean openValues;
    private List<String> annotationNames;
    private List<String> invalidAnnotationNames;
    private Boolean openAnnotations;
    /**
     * The four value bounds are kept as IonValue, so any Ion type can be stored here;
     * validateWithParent later checks each against the effective Ion type.
     */
    private IonValue minValue;
    private IonValue minValueExclusive;
    private IonValue maxValue;
    private IonValue maxValueExclusive;
    /**
     * Length bounds are checked by ConstraintChecks.checkValue in their setters unless the marker
     * value is passed.
     */
    private Long minLength;
    private Long maxLength;
    private Long minUtf8ByteLength;
    private Long maxUtf8ByteLength;
    /**
     * Precision bounds must be at least 1 when set; scale bounds have no lower limit in this
     * class.
     */
    private Integer minPrecision;
    private Integer maxPrecision;
    private Integer minScale;
    private Integer maxScale;
    private A constraint;
    private Boolean nullable;
    private Boolean immutable;
    private String typeAnnotation;
    private A typeDiscriminator;
    /**
     * Filled from SchemaType.getKeys() when the builder is built from an existing type.
     */
    private List<KeyConstraint> annotationDefinitions;
    // Keywords that are accepted for every kind of type.
    private static Set<String> sharedKeywords = setOf("values", "invalid_values", "open_values", "annotations",
            "invalid_annotations", "open_annotations", "constraint", "nullable", "immutable", "type_discriminator",
            "type_annotation");
    // Additional keywords accepted per kind of type.
    private static Map<String, Set<String>> keywordsByType = new HashMap<>();

    static {
        // An empty set means a union, void or any type may use only the shared keywords.
        keywordsByType.put("union", setOf(new String[0]));
        keywordsByType.put("void", setOf(new String[0]));
        keywordsByType.put("any", setOf(new String[0]));
        // The scalar set is the fallback for every effective Ion type that the switch in
        // validateWithParent does not name, such as int or timestamp.
        keywordsByType.put("scalar", setOf("min_value", "min_value_exclusive", "max_value", "max_value_exclusive"));
        // String and symbol allow the same keywords: value bounds plus character and UTF-8 byte
        // length bounds.
        keywordsByType.put("string",
                setOf("min_value", "min_value_exclusive", "max_value", "max_value_exclusive", "min_length", "max_length",
                "min_utf8_byte_length", "max_utf8_byte_length"));
        keywordsByType.put("symbol",
                setOf("min_value", "min_value_exclusive", "max_value", "max_value_exclusive", "min_length", "max_length",
                "min_utf8_byte_length", "max_utf8_byte_length"));
        // Decimal adds precision and scale bounds to the value bounds, but no length bounds.
        keywordsByType.put("decimal",
                setOf("min_value", "min_value_exclusive", "max_value", "max_value_exclusive", "min_precision", "max_precision",
                "min_scale", "max_scale"));
        // Clob and blob allow only length bounds beyond the shared keywords.
        keywordsByType.put("clob", setOf("min_length", "max_length"));
        keywordsByType.put("blob", setOf("min_length", "max_length"));
        // Struct is the only category that accepts fields, invalid_fields, open_fields and keys.
        keywordsByType.put("struct",
                setOf("fields", "invalid_fields", "open_fields", "open_content_type", "open_content_max_occurs",
                "min_length", "max_length", "keys"));
        // List and sexp accept the same set: element, elements, their open content settings and
        // length bounds.
        keywordsByType.put("list",
                setOf("element", "elements", "invalid_elements", "open_elements", "open_content_type",
                "open_content_max_occurs", "min_length", "max_length"));
        keywordsByType.put("sexp",
                setOf("element", "elements", "invalid_elements", "open_elements", "open_content_type",
                "open_content_max_occurs", "min_length", "max_length"));
    }

    /**
     * Getters return the stored objects themselves, so a list obtained here is the builder's own
     * list or a shared marker list, and changing it changes what build() will see.
     */
    public IonType getIonDataType() { return ionDataType; }
    public TypeRef getBaseType() { return baseType; }
    public TypeRef getSuperType() { return superType; }
    public TypeRef getTemplate() { return template; }
    public List<TypeRef> getUnionTypes() { return unionTypes; }
    public List<Field> getFields() { return fields; }
    public List<String> getKeys() { return keys; }
    public Boolean getOrdered() { return ordered; }
    public TypeRef getOpenType() { return openType; }
    public List<Field> getElements() { return elements; }
    public List<TypeRef> getInvalidElements() { return invalidElements; }
    public Boolean getOpenElements() { return openElements; }
    public TypeRef getElementType() { return elementType; }
    public Integer getContentMaxOccurs() { return contentMaxOccurs; }
    public List<IonValue> getValues() { return values; }
    public List<IonValue> getInvalidValues() { return invalidValues; }
    public Boolean getOpenValues() { return openValues; }
    public List<String> getAnnotationNames() { return annotationNames; }
    public List<String> getInvalidAnnotationNames() { return invalidAnnotationNames; }
    public Boolean getOpenAnnotations() { return openAnnotations; }
    public IonValue getMinValue() { return minValue; }
    public IonValue getMinValueExclusive() { return minValueExclusive; }
    public IonValue getMaxValue() { return maxValue; }
    public IonValue getMaxValueExclusive() { return maxValueExclusive; }
    public Long getMinLength() { return minLength; }
    public Long getMaxLength() { return maxLength; }
    public Long getMinUtf8ByteLength() { return minUtf8ByteLength; }
    public Long getMaxUtf8ByteLength() { return maxUtf8ByteLength; }
    public Integer getMinPrecision() { return minPrecision; }
    public Integer getMaxPrecision() { return maxPrecision; }
    public Integer getMinScale() { return minScale; }
    public Integer getMaxScale() { return maxScale; }
    public A getConstraint() { return constraint; }
    public Boolean getNullable() { return nullable; }
    public Boolean getImmutable() { return immutable; }
    public String getTypeAnnotation() { return typeAnnotation; }
    public A getTypeDiscriminator() { return typeDiscriminator; }
    public List<KeyConstraint> getAnnotationDefinitions() { return annotationDefinitions; }

    /**
     * Stored as given; union and base/super/template conflicts with it are found only by the
     * validate methods.
     */
    public TypeBuilder setIonDataType(IonType ionDataType) {
        this.ionDataType = ionDataType;
        return this;
    }

    public TypeBuilder setBaseType(TypeRef baseType) {
        this.baseType = baseType;
        return this;
    }

    public TypeBuilder setSuperType(TypeRef superType) {
        this.superType = superType;
        return this;
    }

    public TypeBuilder setTemplate(TypeRef template) {
        this.template = template;
        return this;
    }

    /**
     * Creates the list lazily on the first add, so the field stays null until something is added.
     */
    public TypeBuilder addUnionType(TypeRef unionType) {
        if (unionTypes == null) {
            unionTypes = new ArrayList<>();
        }
        unionTypes.add(unionType);
        return this;
    }

    /**
     * A null argument is ignored, so the current list is kept unchanged.
     */
    public TypeBuilder addUnionTypes(List<TypeRef> unionTypes) {
        if (unionTypes == null) {
            return this;
        }
        // Identity check: only the exact EMPTY_TYPE_REFS instance takes this branch, and it
        // replaces any earlier entries with that shared instance instead of appending.
        if (unionTypes == ConstraintChecks.EMPTY_TYPE_REFS) {
            this.unionTypes = ConstraintChecks.EMPTY_TYPE_REFS;
            return this;
        }
        // Any other list is copied into a builder-owned ArrayList, so the caller's list object is
        // never stored.
        if (this.unionTypes == null) {
            this.unionTypes = new ArrayList<>();
        }
        // Appends after existing entries; calling addUnionTypes twice with [a] and [b] leaves [a,
        // b].
        this.unionTypes.addAll(unionTypes);
        return this;
    }

    /**
     * Clears first so that addUnionTypes starts from nothing; setUnionTypes(null) therefore leaves
     * the field null, and setUnionTypes([x, y]) leaves a new list [x, y].
     */
    public TypeBuilder setUnionTypes(List<TypeRef> unionTypes) {
        this.unionTypes = null;
        return addUnionTypes(unionTypes);
    }

    public TypeBuilder clearUnionTypes() {
        this.unionTypes = null;
        return this;
    }

    /**
     * Same lazy creation as addUnionType; fields are appended in call order and duplicates are
     * kept.
     */
    public TypeBuilder addField(Field field) {
        if (fields == null) {
            fields = new ArrayList<>();
        }
        fields.add(field);
        return this;
    }

    /**
     * Works like addUnionTypes, with ConstraintChecks.EMPTY_FIELDS as the marker that replaces the
     * list outright.
     */
    public TypeBuilder addFields(List<Field> fields) {
        if (fields == null) {
            return this;
        }
        if (fields == ConstraintChecks.EMPTY_FIELDS) {
            this.fields = ConstraintChecks.EMPTY_FIELDS;
            return this;
        }
        if (this.fields == null) {
            this.fields = new ArrayList<>();
        }
        this.fields.addAll(fields);
        return this;
    }

    /**
     * Null first, then add, so the result holds only the given fields or stays null when given
     * null.
     */
    public TypeBuilder setFields(List<Field> fields) {
        this.fields = null;
        return addFields(fields);
    }

    public TypeBuilder clearFields() {
        this.fields = null;
        return this;
    }

    /**
     * Keys are plain strings here and are not checked when added.
     */
    public TypeBuilder addKey(String key) {
        if (keys == null) {
            keys = new ArrayList<>();
        }
        keys.add(key);
        return this;
    }

    /**
     * Works like addUnionTypes, with ConstraintChecks.EMPTY_STRINGS as the marker list.
     */
    public TypeBuilder addKeys(List<String> keys) {
        if (keys == null) {
            return this;
        }
        if (keys == ConstraintChecks.EMPTY_STRINGS) {
            this.keys = ConstraintChecks.EMPTY_STRINGS;
            return this;
        }
        if (this.keys == null) {
            this.keys = new ArrayList<>();
        }
        this.keys.addAll(keys);
        return this;
    }

    /**
     * Replaces rather than appends, by clearing before delegating to addKeys.
     */
    public TypeBuilder setKeys(List<String> keys) {
        this.keys = null;
        return addKeys(keys);
    }

    public TypeBuilder clearKeys() {
        this.keys = null;
        return this;
    }

    /**
     * When the marker instance is passed, it is kept by reference, and the early return leaves the
     * same value in the field as the plain assignment would.
     */
    public TypeBuilder setOrdered(Boolean ordered) {
        if (ordered == ConstraintChecks.UNSPECIFIED_BOOLEAN) {
            this.ordered = ConstraintChecks.UNSPECIFIED_BOOLEAN;
            return this;
        }
        this.ordered = ordered;
        return this;
    }

    /**
     * Keeps the UNSPECIFIED_TYPE_REF marker by identity; any other reference, null included, is
     * stored as given.
     */
    public TypeBuilder setOpenType(TypeRef openType) {
        if (openType == ConstraintChecks.UNSPECIFIED_TYPE_REF) {
            this.openType = ConstraintChecks.UNSPECIFIED_TYPE_REF;
            return this;
        }
        this.openType = openType;
        return this;
    }

    /**
     * Elements share the Field type with struct fields; whether one carries a name is checked only
     * in validateWithParent.
     */
    public TypeBuilder addElement(Field element) {
        if (elements == null) {
            elements = new ArrayList<>();
        }
        elements.add(element);
        return this;
    }

    /**
     * Same replace-on-marker and copy-otherwise rule as addFields, using EMPTY_FIELDS.
     */
    public TypeBuilder addElements(List<Field> elements) {
        if (elements == null) {
            return this;
        }
        if (elements == ConstraintChecks.EMPTY_FIELDS) {
            this.elements = ConstraintChecks.EMPTY_FIELDS;
            return this;
        }
        if (this.elements == null) {
            this.elements = new ArrayList<>();
        }
        this.elements.addAll(elements);
        return this;
    }

    /**
     * Clearing first makes this a replacement: setElements(null) leaves no elements.
     */
    public TypeBuilder setElements(List<Field> elements) {
        this.elements = null;
        return addElements(elements);
    }

    public TypeBuilder clearElements() {
        this.elements = null;
        return this;
    }

    /**
     * Lazily creates the list, then appends the reference without checking for duplicates.
     */
    public TypeBuilder addInvalidElement(TypeRef invalidElement) {
        if (invalidElements == null) {
            invalidElements = new ArrayList<>();
        }
        invalidElements.add(invalidElement);
        return this;
    }

    /**
     * Uses EMPTY_TYPE_REFS as the marker that replaces the list; other lists are copied and
     * appended.
     */
    public TypeBuilder addInvalidElements(List<TypeRef> invalidElements) {
        if (invalidElements == null) {
            return this;
        }
        if (invalidElements == ConstraintChecks.EMPTY_TYPE_REFS) {
            this.invalidElements = ConstraintChecks.EMPTY_TYPE_REFS;
            return this;
        }
        if (this.invalidElements == null) {
            this.invalidElements = new ArrayList<>();
        }
        this.invalidElements.addAll(invalidElements);
        return this;
    }

    /**
     * Null first, so a later addInvalidElements starts from an empty state.
     */
    public TypeBuilder setInvalidElements(List<TypeRef> invalidElements) {
        this.invalidElements = null;
        return addInvalidElements(invalidElements);
    }

    public TypeBuilder clearInvalidElements() {
        this.invalidElements = null;
        return this;
    }

    /**
     * The marker instance is kept by identity; any other Boolean, null included, is stored as
     * given.
     */
    public TypeBuilder setOpenElements(Boolean openElements) {
        if (openElements == ConstraintChecks.UNSPECIFIED_BOOLEAN) {
            this.openElements = ConstraintChecks.UNSPECIFIED_BOOLEAN;
            return this;
        }
        this.openElements = openElements;
        return this;
    }

    /**
     * Same handling as setOpenType: the UNSPECIFIED_TYPE_REF marker is kept by reference,
     * otherwise the argument is stored.
     */
    public TypeBuilder setElementType(TypeRef elementType) {
        if (elementType == ConstraintChecks.UNSPECIFIED_TYPE_REF) {
            this.elementType = ConstraintChecks.UNSPECIFIED_TYPE_REF;
            return this;
        }
        this.elementType = elementType;
        return this;
    }

    /**
     * The check uses ==, a reference comparison on Integer, so only the UNSPECIFIED_INTEGER
     * instance takes the early branch.
     */
    public TypeBuilder setContentMaxOccurs(Integer contentMaxOccurs) {
        if (contentMaxOccurs == ConstraintChecks.UNSPECIFIED_INTEGER) {
            this.contentMaxOccurs = ConstraintChecks.UNSPECIFIED_INTEGER;
            return this;
        }
        this.contentMaxOccurs = contentMaxOccurs;
        return this;
    }

    /**
     * Values are appended in order; the same IonValue can appear more than once.
     */
    public TypeBuilder addValue(IonValue value) {
        if (values == null) {
            values = new ArrayList<>();
        }
        values.add(value);
        return this;
    }

    /**
     * EMPTY_VALUES replaces the list with that shared instance; any other non-null list is copied
     * and appended.
     */
    public TypeBuilder addValues(List<IonValue> values) {
        if (values == null) {
            return this;
        }
        if (values == ConstraintChecks.EMPTY_VALUES) {
            this.values = ConstraintChecks.EMPTY_VALUES;
            return this;
        }
        if (this.values == null) {
            this.values = new ArrayList<>();
        }
        this.values.addAll(values);
        return this;
    }

    /**
     * Replaces the list by clearing it before delegating to addValues.
     */
    public TypeBuilder setValues(List<IonValue> values) {
        this.values = null;
        return addValues(values);
    }

    public TypeBuilder clearValues() {
        this.values = null;
        return this;
    }

    /**
     * Lazily creates the invalid-values list before appending.
     */
    public TypeBuilder addInvalidValue(IonValue invalidValue) {
        if (invalidValues == null) {
            invalidValues = new ArrayList<>();
        }
        invalidValues.add(invalidValue);
        return this;
    }

    /**
     * Uses the same EMPTY_VALUES marker as addValues, so both lists may end up holding that one
     * shared instance.
     */
    public TypeBuilder addInvalidValues(List<IonValue> invalidValues) {
        if (invalidValues == null) {
            return this;
        }
        if (invalidValues == ConstraintChecks.EMPTY_VALUES) {
            this.invalidValues = ConstraintChecks.EMPTY_VALUES;
            return this;
        }
        if (this.invalidValues == null) {
            this.invalidValues = new ArrayList<>();
        }
        this.invalidValues.addAll(invalidValues);
        return this;
    }

    /**
     * Clears and then delegates, so a null argument leaves the field null.
     */
    public TypeBuilder setInvalidValues(List<IonValue> invalidValues) {
        this.invalidValues = null;
        return addInvalidValues(invalidValues);
    }

    public TypeBuilder clearInvalidValues() {
        this.invalidValues = null;
        return this;
    }

    /**
     * Keeps the UNSPECIFIED_BOOLEAN marker by identity, otherwise stores the argument.
     */
    public TypeBuilder setOpenValues(Boolean openValues) {
        if (openValues == ConstraintChecks.UNSPECIFIED_BOOLEAN) {
            this.openValues = ConstraintChecks.UNSPECIFIED_BOOLEAN;
            return this;
        }
        this.openValues = openValues;
        return this;
    }

    /**
     * Annotation names are stored as plain strings, appended in call order.
     */
    public TypeBuilder addAnnotationName(String annotationName) {
        if (annotationNames == null) {
            annotationNames = new ArrayList<>();
        }
        annotationNames.add(annotationName);
        return this;
    }

    /**
     * EMPTY_STRINGS is the marker here, the same one used for keys.
     */
    public TypeBuilder addAnnotationNames(List<String> annotationNames) {
        if (annotationNames == null) {
            return this;
        }
        if (annotationNames == ConstraintChecks.EMPTY_STRINGS) {
            this.annotationNames = ConstraintChecks.EMPTY_STRINGS;
            return this;
        }
        if (this.annotationNames == null) {
            this.annotationNames = new ArrayList<>();
        }
        this.annotationNames.addAll(annotationNames);
        return this;
    }

    /**
     * Replaces the list: null first, then addAnnotationNames.
     */
    public TypeBuilder setAnnotationNames(List<String> annotationNames) {
        this.annotationNames = null;
        return addAnnotationNames(annotationNames);
    }

    public TypeBuilder clearAnnotationNames() {
        this.annotationNames = null;
        return this;
    }

    /**
     * Lazily creates the list on the first call.
     */
    public TypeBuilder addInvalidAnnotationName(String invalidAnnotationName) {
        if (invalidAnnotationNames == null) {
            invalidAnnotationNames = new ArrayList<>();
        }
        invalidAnnotationNames.add(invalidAnnotationName);
        return this;
    }

    /**
     * Same rules as addAnnotationNames, with EMPTY_STRINGS replacing the list when passed.
     */
    public TypeBuilder addInvalidAnnotationNames(List<String> invalidAnnotationNames) {
        if (invalidAnnotationNames == null) {
            return this;
        }
        if (invalidAnnotationNames == ConstraintChecks.EMPTY_STRINGS) {
            this.invalidAnnotationNames = ConstraintChecks.EMPTY_STRINGS;
            return this;
        }
        if (this.invalidAnnotationNames == null) {
            this.invalidAnnotationNames = new ArrayList<>();
        }
        this.invalidAnnotationNames.addAll(invalidAnnotationNames);
        return this;
    }

    /**
     * Clearing first makes the call replace any names added before.
     */
    public TypeBuilder setInvalidAnnotationNames(List<String> invalidAnnotationNames) {
        this.invalidAnnotationNames = null;
        return addInvalidAnnotationNames(invalidAnnotationNames);
    }

    public TypeBuilder clearInvalidAnnotationNames() {
        this.invalidAnnotationNames = null;
        return this;
    }

    /**
     * Marker kept by reference; other values, null included, stored as given.
     */
    public TypeBuilder setOpenAnnotations(Boolean openAnnotations) {
        if (openAnnotations == ConstraintChecks.UNSPECIFIED_BOOLEAN) {
            this.openAnnotations = ConstraintChecks.UNSPECIFIED_BOOLEAN;
            return this;
        }
        this.openAnnotations = openAnnotations;
        return this;
    }

    /**
     * The four value-bound setters keep UNSPECIFIED_VALUE by identity and store anything else
     * without checking its type.
     */
    public TypeBuilder setMinValue(IonValue minValue) {
        if (minValue == ConstraintChecks.UNSPECIFIED_VALUE) {
            this.minValue = ConstraintChecks.UNSPECIFIED_VALUE;
            return this;
        }
        this.minValue = minValue;
        return this;
    }

    public TypeBuilder setMinValueExclusive(IonValue minValueExclusive) {
        if (minValueExclusive == ConstraintChecks.UNSPECIFIED_VALUE) {
            this.minValueExclusive = ConstraintChecks.UNSPECIFIED_VALUE;
            return this;
        }
        this.minValueExclusive = minValueExclusive;
        return this;
    }

    public TypeBuilder setMaxValue(IonValue maxValue) {
        if (maxValue == ConstraintChecks.UNSPECIFIED_VALUE) {
            this.maxValue = ConstraintChecks.UNSPECIFIED_VALUE;
            return this;
        }
        this.maxValue = maxValue;
        return this;
    }

    public TypeBuilder setMaxValueExclusive(IonValue maxValueExclusive) {
        if (maxValueExclusive == ConstraintChecks.UNSPECIFIED_VALUE) {
            this.maxValueExclusive = ConstraintChecks.UNSPECIFIED_VALUE;
            return this;
        }
        this.maxValueExclusive = maxValueExclusive;
        return this;
    }

    /**
     * The marker check comes first so that the UNSPECIFIED_LONG instance never reaches checkValue.
     */
    public TypeBuilder setMinLength(Long minLength) {
        if (minLength == ConstraintChecks.UNSPECIFIED_LONG) {
            this.minLength = ConstraintChecks.UNSPECIFIED_LONG;
            return this;
        }
        // The check runs against this builder's validationContext() with a min_length child, so
        // anything checkValue reports points at that keyword.
        ConstraintChecks.checkValue(minLength, validationContext().child("min_length"));
        this.minLength = minLength;
        return this;
    }

    /**
     * Same order as setMinLength: marker first, then checkValue under a max_length path.
     */
    public TypeBuilder setMaxLength(Long maxLength) {
        if (maxLength == ConstraintChecks.UNSPECIFIED_LONG) {
            this.maxLength = ConstraintChecks.UNSPECIFIED_LONG;
            return this;
        }
        ConstraintChecks.checkValue(maxLength, validationContext().child("max_length"));
        this.maxLength = maxLength;
        return this;
    }

    /**
     * The byte-length bounds follow the same pattern, each with its own context child naming the
     * keyword.
     */
    public TypeBuilder setMinUtf8ByteLength(Long minUtf8ByteLength) {
        if (minUtf8ByteLength == ConstraintChecks.UNSPECIFIED_LONG) {
            this.minUtf8ByteLength = ConstraintChecks.UNSPECIFIED_LONG;
            return this;
        }
        ConstraintChecks.checkValue(minUtf8ByteLength, validationContext().child("min_utf8_byte_length"));
        this.minUtf8ByteLength = minUtf8ByteLength;
        return this;
    }

    public TypeBuilder setMaxUtf8ByteLength(Long maxUtf8ByteLength) {
        if (maxUtf8ByteLength == ConstraintChecks.UNSPECIFIED_LONG) {
            this.maxUtf8ByteLength = ConstraintChecks.UNSPECIFIED_LONG;
            return this;
        }
        ConstraintChecks.checkValue(maxUtf8ByteLength, validationContext().child("max_utf8_byte_length"));
        this.maxUtf8ByteLength = maxUtf8ByteLength;
        return this;
    }

    /**
     * The marker is compared by reference before any unboxing, so the < 1 test below never sees
     * it.
     */
    public TypeBuilder setMinPrecision(Integer minPrecision) {
        if (minPrecision == ConstraintChecks.UNSPECIFIED_INTEGER) {
            this.minPrecision = ConstraintChecks.UNSPECIFIED_INTEGER;
            return this;
        }
        // Null is allowed and stored; 0 fails with the message min_precision "0" is not >= "1" at
        // the min_precision path, while 1 is accepted.
        if (minPrecision != null && minPrecision < 1) {
            throw new InvalidSchemaException("min_precision \"" + minPrecision + "\" is not >= \"1\"", validationContext().child("min_precision"));
        }
        this.minPrecision = minPrecision;
        return this;
    }

    /**
     * Same rule as setMinPrecision: any value below 1 throws, null and the marker pass.
     */
    public TypeBuilder setMaxPrecision(Integer maxPrecision) {
        if (maxPrecision == ConstraintChecks.UNSPECIFIED_INTEGER) {
            this.maxPrecision = ConstraintChecks.UNSPECIFIED_INTEGER;
            return this;
        }
        if (maxPrecision != null && maxPrecision < 1) {
            throw new InvalidSchemaException("max_precision \"" + maxPrecision + "\" is not >= \"1\"", validationContext().child("max_precision"));
        }
        this.maxPrecision = maxPrecision;
        return this;
    }

    /**
     * Scale bounds accept any integer, negatives included, as shown here.
     */
    public TypeBuilder setMinScale(Integer minScale) {
        if (minScale == ConstraintChecks.UNSPECIFIED_INTEGER) {
            this.minScale = ConstraintChecks.UNSPECIFIED_INTEGER;
            return this;
        }
        this.minScale = minScale;
        return this;
    }

    public TypeBuilder setMaxScale(Integer maxScale) {
        if (maxScale == ConstraintChecks.UNSPECIFIED_INTEGER) {
            this.maxScale = ConstraintChecks.UNSPECIFIED_INTEGER;
            return this;
        }
        this.maxScale = maxScale;
        return this;
    }

    /**
     * Kept by identity when the UNSPECIFIED_ANNOTATION marker is passed.
     */
    public TypeBuilder setConstraint(A constraint) {
        if (constraint == ConstraintChecks.UNSPECIFIED_ANNOTATION) {
            this.constraint = ConstraintChecks.UNSPECIFIED_ANNOTATION;
            return this;
        }
        this.constraint = constraint;
        return this;
    }

    /**
     * Nullable and immutable follow the UNSPECIFIED_BOOLEAN marker rule.
     */
    public TypeBuilder setNullable(Boolean nullable) {
        if (nullable == ConstraintChecks.UNSPECIFIED_BOOLEAN) {
            this.nullable = ConstraintChecks.UNSPECIFIED_BOOLEAN;
            return this;
        }
        this.nullable = nullable;
        return this;
    }

    public TypeBuilder setImmutable(Boolean immutable) {
        if (immutable == ConstraintChecks.UNSPECIFIED_BOOLEAN) {
            this.immutable = ConstraintChecks.UNSPECIFIED_BOOLEAN;
            return this;
        }
        this.immutable = immutable;
        return this;
    }

    /**
     * Stored directly with no marker check; the same holds for the type discriminator below.
     */
    public TypeBuilder setTypeAnnotation(String typeAnnotation) {
        this.typeAnnotation = typeAnnotation;
        return this;
    }

    public TypeBuilder setTypeDiscriminator(A typeDiscriminator) {
        this.typeDiscriminator = typeDiscriminator;
        return this;
    }

    /**
     * Lazily creates the list on the first definition.
     */
    public TypeBuilder addAnnotationDefinition(KeyConstraint annotationDefinition) {
        if (annotationDefinitions == null) {
            annotationDefinitions = new ArrayList<>();
        }
        annotationDefinitions.add(annotationDefinition);
        return this;
    }

    /**
     * Unlike the other list adders, no marker list is checked here, so any non-null list is copied
     * and appended.
     */
    public TypeBuilder addAnnotationDefinitions(List<KeyConstraint> annotationDefinitions) {
        if (annotationDefinitions == null) {
            return this;
        }
        if (this.annotationDefinitions == null) {
            this.annotationDefinitions = new ArrayList<>();
        }
        this.annotationDefinitions.addAll(annotationDefinitions);
        return this;
    }

    /**
     * Replaces by clearing before delegating to addAnnotationDefinitions.
     */
    public TypeBuilder setAnnotationDefinitions(List<KeyConstraint> annotationDefinitions) {
        this.annotationDefinitions = null;
        return addAnnotationDefinitions(annotationDefinitions);
    }

    public TypeBuilder clearAnnotationDefinitions() {
        this.annotationDefinitions = null;
        return this;
    }

    /**
     * Constructs a type from the configured properties and then resets this builder.
     *
     * @return a new type.
     */
    public SchemaType build() {
        // SchemaType.fromBuilder reads this builder's current state, so it must run before reset()
        // clears it.
        final SchemaType type = SchemaType.fromBuilder(this);
        // Resetting after the build lets the same builder start the next type from empty
        // properties.
        reset();
        return type;
    }

    /**
     * Resets the properties of this builder.
     *
     * @return this builder.
     */
    public TypeBuilder reset() {
        // Calls super.resetNode() directly rather than this.resetNode(), which is overridden below
        // to call reset() and would recurse without end.
        super.resetNode();
        ionDataType = null;
        baseType = null;
        superType = null;
        template = null;
        unionTypes = null;
        fields = null;
        keys = null;
        ordered = null;
        openType = null;
        elements = null;
        invalidElements = null;
        openElements = null;
        elementType = null;
        contentMaxOccurs = null;
        values = null;
        invalidValues = null;
        openValues = null;
        annotationNames = null;
        invalidAnnotationNames = null;
        openAnnotations = null;
        minValue = null;
        minValueExclusive = null;
        maxValue = null;
        maxValueExclusive = null;
        minLength = null;
        maxLength = null;
        minUtf8ByteLength = null;
        maxUtf8ByteLength = null;
        minPrecision = null;
        maxPrecision = null;
        minScale = null;
        maxScale = null;
        constraint = null;
        nullable = null;
        immutable = null;
        typeAnnotation = null;
        typeDiscriminator = null;
        annotationDefinitions = null;
        return this;
    }

    /**
     * Constructs a TypeBuilder with no parent.
     */
    public TypeBuilder() {
        // Both the parent and the source type are null, so every property starts unset.
        this(null, null);
    }

    /**
     * Constructs a TypeBuilder with given SchemaParent.
     *
     * @param parent A SchemaParent which can be accessed by this builder.
     */
    public TypeBuilder(final SchemaParent parent) {
        this(parent, null);
    }

    /**
     * Constructs a TypeBuilder initialized by a SchemaType.
     *
     * @param type An existing SchemaType which is used to initialize this builder's properties.
     */
    public TypeBuilder(final SchemaType type) {
        this(null, type);
    }

    /**
     * Constructs a TypeBuilder with given SchemaParent, and initialized by a SchemaType.
     *
     * @param parent A SchemaParent which can be accessed by this builder.
     * @param type An existing SchemaType which is used to initialize this builder's properties.
     */
    public TypeBuilder(final SchemaParent parent, final SchemaType type) {
        // The base class receives both arguments first; the property copying below relies on
        // validationContext() from it in the length setters.
        super(parent, type);
        // With no source type, all fields keep their default null.
        if (type == null) {
            return;
        }
        // Each property is copied through its setter, so marker instances keep their identity and
        // the length and precision setters run their checks on the copied values.
        setIonDataType(type.getIonType());
        setBaseType(type.getTypeRefOne());
        setSuperType(type.getTypeRefTwo());
        setTemplate(type.getTypeRefThree());
        setUnionTypes(type.getItemRefs());
        setFields(type.getFields());
        setKeys(type.getInvalidFields());
        setOrdered(type.getOpenFields());
        setOpenType(type.getElementRef());
        setElements(type.getElements());
        setInvalidElements(type.getInvalidElementRefs());
        setOpenElements(type.getOpenElements());
        setElementType(type.getOpenContentTypeRef());
        setContentMaxOccurs(type.getOpenContentMaxOccurs());
        setValues(type.getValues());
        setInvalidValues(type.getInvalidValues());
        setOpenValues(type.getOpenValues());
        setAnnotationNames(type.getAnnotations());
        setInvalidAnnotationNames(type.getInvalidAnnotations());
        setOpenAnnotations(type.getOpenAnnotations());
        setMinValue(type.getMinValue());
        setMinValueExclusive(type.getMinValueExclusive());
        setMaxValue(type.getMaxValue());
        setMaxValueExclusive(type.getMaxValueExclusive());
        setMinLength(type.getMinLength());
        setMaxLength(type.getMaxLength());
        setMinUtf8ByteLength(type.getMinUtf8ByteLength());
        setMaxUtf8ByteLength(type.getMaxUtf8ByteLength());
        setMinPrecision(type.getMinPrecision());
        setMaxPrecision(type.getMaxPrecision());
        setMinScale(type.getMinScale());
        setMaxScale(type.getMaxScale());
        setConstraint(type.getConstraint());
        setNullable(type.getNullable());
        setImmutable(type.getImmutable());
        setTypeAnnotation(type.getTypeAnnotation());
        setTypeDiscriminator(type.getTypeDiscriminator());
        setAnnotationDefinitions(type.getKeys());
    }

    /**
     * Validates a SchemaType on its own.
     *
     * @param schemaType Represents a SchemaType to be validated.
     * @param ctx the validation context.
     */
    public static void validate(final SchemaType schemaType, final ValidationContext ctx) {
        // Base-node checks run before any type-specific check, so their errors come first.
        SchemaNodeBuilder.validate(schemaType, ctx);

        // List checks cover each list-valued property, each under a path naming its keyword.
        ConstraintChecks.checkList(schemaType.getItemRefs(), ctx.child("union"));
        ConstraintChecks.checkList(schemaType.getFields(), ctx.child("fields"));
        ConstraintChecks.checkList(schemaType.getInvalidFields(), ctx.child("invalid_fields"));
        ConstraintChecks.checkList(schemaType.getElements(), ctx.child("elements"));
        ConstraintChecks.checkList(schemaType.getInvalidElementRefs(), ctx.child("invalid_elements"));
        ConstraintChecks.checkList(schemaType.getValues(), ctx.child("values"));
        ConstraintChecks.checkList(schemaType.getInvalidValues(), ctx.child("invalid_values"));
        ConstraintChecks.checkList(schemaType.getAnnotations(), ctx.child("annotations"));
        ConstraintChecks.checkList(schemaType.getInvalidAnnotations(), ctx.child("invalid_annotations"));
        // References are checked alone here; nothing is resolved against a parent in this pass.
        TypeRefValidator.validate(schemaType.getTypeRefOne(), ctx.child("base"));
        TypeRefValidator.validate(schemaType.getTypeRefTwo(), ctx.child("super"));
        TypeRefValidator.validate(schemaType.getTypeRefThree(), ctx.child("template"));
        {
            // Union members get index paths, for example union.0 and union.1 for two members.
            int i = 0;
            for (final TypeRef typeRef : ConstraintChecks.orEmpty(schemaType.getItemRefs())) {
                TypeRefValidator.validate(typeRef, ctx.child("union").child(i++));
            }
        }
        {
            int i = 0;
            for (final Field field : ConstraintChecks.orEmpty(schemaType.getFields())) {
                final String fieldName = field.getName();
                // A named field gets a path under its name, such as fields.age; an unnamed one
                // gets its position, such as fields.2.
                FieldValidator.validate(field, fieldName == null
                        ? ctx.child("fields").child(i)
                        : ctx.child("fields").child((Object) fieldName));
                i++;
            }
        }
        TypeRefValidator.validate(schemaType.getElementRef(), ctx.child("element"));
        {
            int i = 0;
            for (final Field element : ConstraintChecks.orEmpty(schemaType.getElements())) {
                FieldValidator.validate(element, ctx.child("elements").child(i++));
            }
        }
        {
            int i = 0;
            for (final TypeRef invalidElement : ConstraintChecks.orEmpty(schemaType.getInvalidElementRefs())) {
                TypeRefValidator.validate(invalidElement, ctx.child("invalid_elements").child(i++));
            }
        }

        // The three pairwise checks together allow at most one of base, super and template.
        if (schemaType.getTypeRefOne() != null && schemaType.getTypeRefTwo() != null) {
            throw new InvalidSchemaException("base and super cannot both be specified", ctx);
        }
        if (schemaType.getTypeRefTwo() != null && schemaType.getTypeRefThree() != null) {
            throw new InvalidSchemaException("super and template cannot both be specified", ctx);
        }
        if (schemaType.getTypeRefThree() != null && schemaType.getTypeRefOne() != null) {
            throw new InvalidSchemaException("template and base cannot both be specified", ctx);
        }
        // Evaluated for its side effects before the checks below.
        schemaType.getFirstTypeRef();
        // A union and an explicit Ion type exclude each other.
        if (schemaType.getIonType() != null && schemaType.getItemRefs() != null) {
            throw new InvalidSchemaException("ion_data_type and union cannot both be specified", ctx);
        }

        // For a union, only the keyword check against the empty union set remains, and the method
        // returns before the element and length checks.
        if (schemaType.getItemRefs() != null) {
            rejectInapplicableKeywords(schemaType, "union", ctx);

            return;
        }

        // With no base/super/template, a type that also has no Ion type is checked as "any";
        // either way the method returns here, so the checks below run only for types with a first
        // reference.
        if (schemaType.getFirstTypeRef() == null) {
            if (schemaType.getIonType() == null) {
                rejectInapplicableKeywords(schemaType, "any", ctx);
            }
            return;
        }

        // Element and elements exclude each other, and a single element type also excludes both
        // open content settings.
        if (schemaType.getElementRef() != null && schemaType.getElements() != null) {
            throw new InvalidSchemaException("element and elements are both specified", ctx);
        }
        if (schemaType.getElementRef() != null && schemaType.getOpenContentTypeRef() != null) {
            throw new InvalidSchemaException("open_content_type cannot be specified for homogeneous lists");
        }
        if (schemaType.getElementRef() != null && schemaType.getOpenContentMaxOccurs() != null) {
            throw new InvalidSchemaException("open_content_max_occurs cannot be specified for homogeneous lists");
        }

        // Each length-like value is checked on its own before its min and max are compared.
        ConstraintChecks.checkValue(schemaType.getOpenContentMaxOccurs(), ctx.child("open_content_max_occurs"));
        ConstraintChecks.checkValue(schemaType.getMinLength(), ctx.child("min_length"));
        ConstraintChecks.checkValue(schemaType.getMaxLength(), ctx.child("max_length"));
        ConstraintChecks.checkBounds(schemaType.getMinLength(), schemaType.getMaxLength(), "min_length", "max_length", ctx);
        ConstraintChecks.checkValue(schemaType.getMinUtf8ByteLength(), ctx.child("min_utf8_byte_length"));
        ConstraintChecks.checkValue(schemaType.getMaxUtf8ByteLength(), ctx.child("max_utf8_byte_length"));
        ConstraintChecks.checkBounds(schemaType.getMinUtf8ByteLength(), schemaType.getMaxUtf8ByteLength(), "min_utf8_byte_length", "max_utf8_byte_length", ctx);
        // The != tests are reference comparisons against the marker instance, done before
        // unboxing; for example a min_precision of 0 throws here.
        if (schemaType.getMinPrecision() != null && schemaType.getMinPrecision() != ConstraintChecks.UNSPECIFIED_INTEGER && schemaType.getMinPrecision() < 1) {
            throw new InvalidSchemaException("min_precision \"" + schemaType.getMinPrecision() + "\" is not >= \"1\"", ctx);
        }
        if (schemaType.getMaxPrecision() != null && schemaType.getMaxPrecision() != ConstraintChecks.UNSPECIFIED_INTEGER && schemaType.getMaxPrecision() < 1) {
            throw new InvalidSchemaException("max_precision \"" + schemaType.getMaxPrecision() + "\" is not >= \"1\"", ctx);
        }
        // Bounds are compared only after both precision values passed the at-least-1 rule above.
        ConstraintChecks.checkBounds(schemaType.getMinPrecision(), schemaType.getMaxPrecision(), "min_precision", "max_precision", ctx);
        ConstraintChecks.checkBounds(schemaType.getMinScale(), schemaType.getMaxScale(), "min_scale", "max_scale", ctx);
    }

    /**
     * Validates a SchemaType without a parent.
     *
     * @param type The SchemaType to be validated.
     * @param ctx The validation context.
     */
    public static void validateStandalone(
        final SchemaType type,
        final ValidationContext ctx
    ) {
        validateWithParent(type, null, ctx);
    }

    /**
     * Validates a SchemaType together with its parent schema.
     *
     * @param type The SchemaType to be validated.
     * @param parent The SchemaParent used while validating.
     * @param ctx The validation context.
     */
    public static void validateWithParent(
        final SchemaType type,
        final SchemaParent parent,
        final ValidationContext ctx
    ) {
        // A named type gets a fresh context built from its name, which discards the context passed
        // in, including any list index; an unnamed type keeps the caller's context.
        ValidationContext updatedCtx = ctx;
        if (type.getName() != null) {
            updatedCtx = new ValidationContext(type.getName());
        }
        // Falls back to ValidationContext.ROOT when the type has no name and no context was given.
        if (updatedCtx == null) {
            updatedCtx = ValidationContext.ROOT;
        }
        // Base-node checks with the parent run first, then each reference is checked against the
        // parent.
        SchemaNodeBuilder.validateWithParent(type, parent, updatedCtx);

        TypeRefValidator.validate(type.getTypeRefOne(), parent, updatedCtx.child("base"));
        TypeRefValidator.validate(type.getTypeRefTwo(), parent, updatedCtx.child("super"));
        TypeRefValidator.validate(type.getTypeRefThree(), parent, updatedCtx.child("template"));
        {
            int i = 0;
            for (final TypeRef union : ConstraintChecks.orEmpty(type.getItemRefs())) {
                TypeRefValidator.validate(union, parent, updatedCtx.child("union").child(i++));
            }
        }
        {
            // Fields get name-based paths when named and index-based ones otherwise, like the same
            // loop in validate.
            int i = 0;
            for (final Field field : ConstraintChecks.orEmpty(type.getFields())) {
                final String fieldName = field.getName();
                FieldValidator.validate(field, type, parent, fieldName == null
                        ? updatedCtx.child("fields").child(i)
                        : updatedCtx.child("fields").child((Object) fieldName));
                i++;
            }
        }
        TypeRefValidator.validate(type.getElementRef(), parent, updatedCtx.child("element"));
        {
            int i = 0;
            for (final Field element : ConstraintChecks.orEmpty(type.getElements())) {
                FieldValidator.validate(element, type, parent, updatedCtx.child("elements").child(i++));
            }
        }
        {
            int i = 0;
            for (final TypeRef invalidElement : ConstraintChecks.orEmpty(type.getInvalidElementRefs())) {
                TypeRefValidator.validate(invalidElement, parent, updatedCtx.child("invalid_elements").child(i++));
            }
        }

        // Cycle detection runs before resolve() is called on the first reference below; it starts
        // with an empty stack and the nullable rule turned off.
        checkCircularReferences(type, new Stack<SymbolToken>(), false, updatedCtx);

        // A type with no base/super/template has no parent to compare, so the rest of the checks
        // are skipped.
        if (type.getFirstTypeRef() == null) {
            return;
        }
        // The parent type is the resolved target of whichever of base, super or template
        // getFirstTypeRef returns.
        final SchemaType parentType = type.getFirstTypeRef().getType().resolve();
        // An explicit Ion type or a union is allowed only when the parent is the any type.
        if (type.getIonType() != null && !parentType.isAny()) {
            throw new InvalidSchemaException("ion_data_type and base/super/template cannot both be specified", updatedCtx);
        }
        if (type.getItemRefs() != null && !parentType.isAny()) {
            throw new InvalidSchemaException("union and base/super/template cannot both be specified", updatedCtx);
        }
        // Taken from the type itself, which may come through its parent; it picks the keyword
        // category and the type every value must match.
        final IonType effectiveIonDataType = type.getValueIonType();
        // Union, null and any types use their own keyword sets; every other type gets a category
        // chosen from its effective Ion type.
        if (type.usesItemRefs()) {
            rejectInapplicableKeywords(type, "union", updatedCtx);
        } else if (type.isNullType()) {
            rejectInapplicableKeywords(type, "void", updatedCtx);
        } else if (type.isAny()) {
            rejectInapplicableKeywords(type, "any", updatedCtx);
        } else {
            // Starts as scalar so that any Ion type not named below, such as INT or TIMESTAMP, is
            // checked against the scalar keywords.
            String betaType = "scalar";
            switch (effectiveIonDataType) {
                case STRING:
                    betaType = "string";
                    break;
                case SYMBOL:
                    betaType = "symbol";
                    break;
                case DECIMAL:
                    betaType = "decimal";
                    break;
                case CLOB:
                    betaType = "clob";
                    break;
                case BLOB:
                    betaType = "blob";
                    break;
                case STRUCT:
                    betaType = "struct";
                    break;
                case SEXP:
                    betaType = "sexp";
                    break;
                case LIST:
                    betaType = "list";
                    break;
                default:
                    break;
            }
            // For example an effective Ion type of DECIMAL picks the decimal set, so min_scale
            // passes unchecked while min_length goes to checkKeywordValue.
            rejectInapplicableKeywords(type, betaType, updatedCtx);
        }

        // These six checks repeat the element rules of validate across the type and its parent, so
        // the child and the parent cannot each supply one half of a conflicting pair.
        if (type.getElementRef() != null && parentType.getElements() != null) {
            throw new InvalidSchemaException("element and elements (in parent) are both specified", updatedCtx);
        }
        if (parentType.getElementRef() != null && type.getElements() != null) {
            throw new InvalidSchemaException("element (in parent) and elements are both specified", updatedCtx);
        }
        if (type.getElementRef() != null && parentType.getOpenContentTypeRef() != null) {
            throw new InvalidSchemaException("open_content_type (in parent) cannot be specified for homogeneous lists");
        }
        if (parentType.getElementRef() != null && type.getOpenContentTypeRef() != null) {
            throw new InvalidSchemaException("open_content_type cannot be specified for homogeneous lists (in parent)");
        }
        if (type.getElementRef() != null && parentType.getOpenContentMaxOccurs() != null) {
            throw new InvalidSchemaException("open_content_max_occurs (in parent) cannot be specified for homogeneous lists");
        }
        if (parentType.getElementRef() != null && type.getOpenContentMaxOccurs() != null) {
            throw new InvalidSchemaException("open_content_max_occurs cannot be specified for homogeneous lists (in parent)");
        }
        // Only a base reference is compared setting by setting with its parent; super and template
        // skip this block.
        if (type.getTypeRefOne() != null) {
            ConstraintChecks.checkCompatible(type.getOpenFields(), parentType.getOpenFields(), updatedCtx.child("open_fields"));
            ConstraintChecks.checkCompatible(type.getElementRef(), parentType.getElementRef(), updatedCtx.child("element"));
            ConstraintChecks.checkCompatible(type.getOpenElements(), parentType.getOpenElements(), updatedCtx.child("open_elements"));
            ConstraintChecks.checkCompatible(type.getOpenValues(), parentType.getOpenValues(), updatedCtx.child("open_values"));
            ConstraintChecks.checkCompatible(type.getOpenAnnotations(), parentType.getOpenAnnotations(), updatedCtx.child("open_annotations"));
            ConstraintChecks.checkCompatible(type.getMinValue(), parentType.getMinValue(), updatedCtx.child("min_value"));
            ConstraintChecks.checkCompatible(type.getMinValueExclusive(), parentType.getMinValueExclusive(), updatedCtx.child("min_value_exclusive"));
            ConstraintChecks.checkCompatible(type.getMaxValue(), parentType.getMaxValue(), updatedCtx.child("max_value"));
            ConstraintChecks.checkCompatible(type.getMaxValueExclusive(), parentType.getMaxValueExclusive(), updatedCtx.child("max_value_exclusive"));
            // Cross checks: an inclusive bound is compared with the parent's exclusive one and the
            // other way round, for example a child min_value against a parent min_value_exclusive.
            ConstraintChecks.checkCompatible(type.getMinValue(), parentType.getMinValueExclusive(), updatedCtx.child("min_value"));
            ConstraintChecks.checkCompatible(type.getMinValueExclusive(), parentType.getMinValue(), updatedCtx.child("min_value_exclusive"));
            ConstraintChecks.checkCompatible(type.getMaxValue(), parentType.getMaxValueExclusive(), updatedCtx.child("max_value"));
            ConstraintChecks.checkCompatible(type.getMaxValueExclusive(), parentType.getMaxValue(), updatedCtx.child("max_value_exclusive"));
            // Length, precision, scale, nullable and immutable use checkOverride, while the open
            // flags, element, value bounds and constraint use checkCompatible.
            ConstraintChecks.checkOverride(type.getMinLength(), parentType.getMinLength(), updatedCtx.child("min_length"));
            ConstraintChecks.checkOverride(type.getMaxLength(), parentType.getMaxLength(), updatedCtx.child("max_length"));
            ConstraintChecks.checkOverride(type.getMinUtf8ByteLength(), parentType.getMinUtf8ByteLength(), updatedCtx.child("min_utf8_byte_length"));
            ConstraintChecks.checkOverride(type.getMaxUtf8ByteLength(), parentType.getMaxUtf8ByteLength(), updatedCtx.child("max_utf8_byte_length"));
            ConstraintChecks.checkOverride(type.getMinPrecision(), parentType.getMinPrecision(), updatedCtx.child("min_precision"));
            ConstraintChecks.checkOverride(type.getMaxPrecision(), parentType.getMaxPrecision(), updatedCtx.child("max_precision"));
            ConstraintChecks.checkOverride(type.getMinScale(), parentType.getMinScale(), updatedCtx.child("min_scale"));
            ConstraintChecks.checkOverride(type.getMaxScale(), parentType.getMaxScale(), updatedCtx.child("max_scale"));
            ConstraintChecks.checkCompatible(type.getConstraint(), parentType.getConstraint(), updatedCtx.child("constraint"));
            ConstraintChecks.checkOverride(type.getNullable(), parentType.getNullable(), updatedCtx.child("nullable"));
            ConstraintChecks.checkOverride(type.getImmutable(), parentType.getImmutable(), updatedCtx.child("immutable"));
        }

        // Struct fields must each have a name; list elements must each be unnamed, and the error
        // path gives the position, such as fields.3.
        if (effectiveIonDataType == IonType.STRUCT) {
            int i = 0;
            for (final Field field : ConstraintChecks.orEmpty(type.getFields())) {
                if (field.getName() == null) {
                    throw new InvalidSchemaException("name not specified for field", updatedCtx.child("fields").child(i));
                }
                i++;
            }
        } else if (effectiveIonDataType == IonType.LIST) {
            int i = 0;
            for (final Field element : ConstraintChecks.orEmpty(type.getElements())) {
                if (element.getName() != null) {
                    throw new InvalidSchemaException("name specified for element", updatedCtx.child("elements").child(i));
                }
                i++;
            }
        }
        // For a base type, a field whose name the parent already uses is rejected; with parent
        // fields a and b, a child field b fails at fields.b.
        if (type.getTypeRefOne() != null) {
            final Set<String> parentFieldNames = new HashSet<>();
            for (Field parentField : ConstraintChecks.orEmpty(parentType.getFields())) {
                parentFieldNames.add(parentField.getName());
            }
            for (final Field field : ConstraintChecks.orEmpty(type.getFields())) {
                if (parentFieldNames.contains(field.getName())) {
                    throw new InvalidSchemaException("field already defined in parent", updatedCtx.child("fields").child((Object) field.getName()));
                }
            }
        }
        // Keys are checked the same way through parentType.getKey, and unnamed keys are skipped.
        if (type.getTypeRefOne() != null) {
            for (final KeyConstraint key : ConstraintChecks.orEmpty(type.getKeys())) {
                final String keyName = key.getName();
                if (keyName != null && parentType.getKey(keyName) != null) {
                    throw new InvalidSchemaException("key already defined in parent", updatedCtx.child("keys").child((Object) keyName));
                }
            }
        }

        {
            // Each allowed and disallowed value must match the effective Ion type, reported by
            // index such as values.0.
            int i = 0;
            for (final IonValue value : ConstraintChecks.orEmpty(type.getValues())) {
                ConstraintChecks.checkValueType(value, effectiveIonDataType, updatedCtx.child("values").child(i++));
            }
        }
        {
            int i = 0;
            for (final IonValue invalidValue : ConstraintChecks.orEmpty(type.getInvalidValues())) {
                ConstraintChecks.checkValueType(invalidValue, effectiveIonDataType, updatedCtx.child("invalid_values").child(i++));
            }
        }

        // Each of the four value bounds must match the effective Ion type as well.
        ConstraintChecks.checkValueType(type.getMinValue(), effectiveIonDataType, updatedCtx.child("min_value"));
        ConstraintChecks.checkValueType(type.getMinValueExclusive(), effectiveIonDataType, updatedCtx.child("min_value_exclusive"));
        ConstraintChecks.checkValueType(type.getMaxValue(), effectiveIonDataType, updatedCtx.child("max_value"));
        ConstraintChecks.checkValueType(type.getMaxValueExclusive(), effectiveIonDataType, updatedCtx.child("max_value_exclusive"));

        // The resolved type combines this type with what it inherits, so the checks below also see
        // constraints taken from the parent.
        final SchemaType effectiveType = type.resolve();
        {
            int i = 0;
            // Each inherited or own field's type reference is checked under fields.<name>.type, or
            // fields.<index>.type when unnamed.
            for (final Field field : ConstraintChecks.orEmpty(effectiveType.getFields())) {
                final String fieldName = field.getName();
                final ValidationContext pathContext = fieldName == null
                        ? updatedCtx.child("fields").child(i)
                        : updatedCtx.child("fields").child((Object) fieldName);
                ConstraintChecks.checkValue(field.getTypeRef(), pathContext.child("type"));
                i++;
            }
        }
        {
            int i = 0;
            for (final Field element : ConstraintChecks.orEmpty(effectiveType.getElements())) {
                final ValidationContext pathContext = updatedCtx.child("elements").child(i++).child("type");
                ConstraintChecks.checkValue(element.getTypeRef(), pathContext);
            }
        }
        // Open content settings are rejected for a struct with closed fields or a list with closed
        // elements, judged on the resolved type.
        if ((effectiveIonDataType == IonType.STRUCT && !effectiveType.effectiveOpenFields())
                || (effectiveIonDataType == IonType.LIST && !effectiveType.effectiveOpenElements())) {
            if (effectiveType.getOpenContentTypeRef() != null) {
                throw new InvalidSchemaException(
                    "open_content_type cannot be specified for closed container",
                        updatedCtx.child("open_content_type")
                );
            }
            if (effectiveType.getOpenContentMaxOccurs() != null) {
                throw new InvalidSchemaException(
                    "open_content_max_occurs cannot be specified for closed container",
                        updatedCtx.child("open_content_max_occurs")
                );
            }
        }
        // Min and max are compared on the resolved type, so a child min_length of 5 with an
        // inherited max_length of 3 is caught here.
        ConstraintChecks.checkBounds(effectiveType.getMinLength(), effectiveType.getMaxLength(), "min_length", "max_length", updatedCtx);
        ConstraintChecks.checkBounds(effectiveType.getMinUtf8ByteLength(), effectiveType.getMaxUtf8ByteLength(), "min_utf8_byte_length", "max_utf8_byte_length", updatedCtx);
        ConstraintChecks.checkBounds(effectiveType.getMinPrecision(), effectiveType.getMaxPrecision(), "min_precision", "max_precision", updatedCtx);
        ConstraintChecks.checkBounds(effectiveType.getMinScale(), effectiveType.getMaxScale(), "min_scale", "max_scale", updatedCtx);

        // Only a super reference triggers the compatibility check between the resolved type and
        // the parent.
        if (type.getTypeRefTwo() != null
                && !TypeCompatibility.instance().isCompatible(effectiveType, parentType)) {
            throw new InvalidSchemaException("Type is not compatible with super type " + type.getTypeRefTwo(), updatedCtx);
        }
    }

    /**
     * Sends every keyword of the type that is neither shared nor in the category's set to
     * ConstraintChecks.checkKeywordValue, which receives the keyword's value, the category and a
     * path naming the keyword.
     */
    private static void rejectInapplicableKeywords(
        final SchemaType type,
        final String betaType,
        final ValidationContext updatedCtx
    ) {
        // Every caller passes a category present in keywordsByType, so the lookup always finds a
        // set.
        final Set<String> applicableKeywords = keywordsByType.get(betaType);
        final Map<String, Object> typeAsMap = type.toParameterMap();
        // Keys come from the type's parameter map; for a string-category type with a fields entry,
        // checkKeywordValue gets that value, "string" and a fields path.
        for (final String key : typeAsMap.keySet()) {
            if (sharedKeywords.contains(key) || applicableKeywords.contains(key)) {
                continue;
            }
            ConstraintChecks.checkKeywordValue(typeAsMap.get(key), betaType, updatedCtx.child(key));
        }
    }

    /**
     * Depth-first walk of references that fails when a named type is reached again while still on
     * the stack; processNullableTypes lets a nullable type end the walk, since a null value breaks
     * the cycle.
     */
    private static void checkCircularReferences(
        final SchemaType type,
        final Stack<SymbolToken> typeStack,
        final boolean processNullableTypes,
        final ValidationContext pathContext
    ) {
        if (type == null) {
            return;
        }

        // A copy is needed because a union type switches the rule off for itself.
        boolean effectiveProcessNullableTypes = processNullableTypes;

        // A union does not end the walk even if nullable; its members are walked below with the
        // nullable rule on.
        if (type.getItemRefs() != null) {
            effectiveProcessNullableTypes = false; // From union
        }
        // For example a required field whose type is nullable stops here and adds nothing to the
        // stack.
        if (effectiveProcessNullableTypes && type.effectiveNullable()) {
            return;
        }

        // Only named types are pushed, so unnamed inline types never count as a repeat.
        final SymbolToken typeName = type.getName();
        if (typeName != null) {
            // Stack.search returns -1 when the name is absent; any other result means the name is
            // already on the current path.
            if (typeStack.search(typeName) != -1) {
                // The message lists the stack from bottom to top and then the repeated name; with
                // stack [A, B] and A reached again it reads A -> B -> A.
                final StringBuilder cycle = new StringBuilder();
                for (SymbolToken sym : typeStack) {
                    cycle.append(sym.toString());
                    cycle.append(" -> ");
                }
                cycle.append(typeName);
                throw new InvalidSchemaException("Circular type reference found: " + cycle.toString(), pathContext);
            }
            // Pushed before the children are walked and popped at the end, so the stack always
            // holds the current path.
            typeStack.push(typeName);
        }

        // The first reference is walked with the nullable rule off, so a nullable parent does not
        // end a cycle.
        checkCircularReferencesInType(type.getFirstTypeRef(), typeStack, false, pathContext);

        // A union fails only when every member leads to a cycle; one member that is free of cycles
        // is enough.
        if (type.getItemRefs() != null) {
            int notNullable = 0;
            // Recorded so that the stack can be cut back after a failed member, since the
            // exception skips the pops of the frames it left.
            final int depth = typeStack.size();
            for (final TypeRef typeRef : type.getItemRefs()) {
                try {
                    // Each member is walked with the nullable rule on, so a nullable member ends
                    // its walk without error.
                    checkCircularReferencesInType(typeRef, typeStack, true, pathContext);
                } catch (InvalidSchemaException e) {
                    // Restores the stack to its depth before this member, so the next member
                    // starts from the same path.
                    typeStack.setSize(depth);
                    notNullable++;
                }
            }
            // With two members that both fail, notNullable is 2 and the union throws; with an
            // empty union list, 0 >= 0 also reaches the throw.
            if (notNullable >= type.getItemRefs().size()) {
                final StringBuilder cycle = new StringBuilder();
                for (SymbolToken sym : typeStack) {
                    cycle.append(sym.toString());
                    cycle.append(" -> ");
                }
                cycle.append(typeName);
                throw new InvalidSchemaException("Circular type reference through all union types: " + cycle.toString(), pathContext);
            }
        }

        // -1 means no minimum element count applies; the loop below follows the first-reference
        // chain to find one.
        long minElements = -1;
        SchemaType current = type;
        // Each level is taken with getType() without resolve(); if that returns null the loop ends
        // with the last value found.
        while (current != null) {
            if (current.getMinLength() != null) {
                // Every level that sets min_length overwrites the value, so the one found last
                // along the chain is kept.
                minElements = current.getMinLength();
            }
            // A type with a base/super/template passes control to its target; only the end of the
            // chain decides the container kind.
            if (current.getFirstTypeRef() != null) {
                current = current.getFirstTypeRef().getType();
                continue;
            }
            // At the end of the chain a list or sexp with no min_length gets 0, while any other
            // Ion type drops the value back to -1.
            if (current.getIonType() == IonType.LIST || current.getIonType() == IonType.SEXP) {
                if (minElements == -1) {
                    minElements = 0;
                }
            } else {
                // Clear inherited min_length, it does not apply to this type.
                minElements = -1;
            }
            break;
        }

        // Fields are always walked with the nullable rule on; checkCircularReferencesInField skips
        // optional ones.
        for (final Field field : ConstraintChecks.orEmpty(type.getFields())) {
            checkCircularReferencesInField(field, typeStack, true, pathContext);
        }

        // Elements can force a cycle only when at least one must be present, so element, elements
        // and open content are walked only when minElements is above 0.
        if (minElements > 0) {
            checkCircularReferencesInType(type.getElementRef(), typeStack, true, pathContext);
            for (final Field element : ConstraintChecks.orEmpty(type.getElements())) {
                checkCircularReferencesInField(element, typeStack, true, pathContext);
            }
        }
        // Invalid element types are always walked, with the nullable rule on.
        for (final TypeRef invalidElement : ConstraintChecks.orEmpty(type.getInvalidElementRefs())) {
            checkCircularReferencesInType(invalidElement, typeStack, true, pathContext);
        }
        if (minElements > 0) {
            checkCircularReferencesInType(type.getOpenContentTypeRef(), typeStack, true, pathContext);
        }

        // Pops only when this call pushed, which keeps the stack matched with the walk.
        if (typeName != null) {
            typeStack.pop();
        }
    }

    /**
     * Null references are skipped; otherwise the referenced type is walked with the caller's stack
     * and nullable setting.
     */
    private static void checkCircularReferencesInType(
        final TypeRef typeRef,
        final Stack<SymbolToken> typeStack,
        final boolean processNullableTypes,
        final ValidationContext pathContext
    ) {
        if (typeRef == null) {
            return;
        }
        checkCircularReferences(typeRef.getType(), typeStack, processNullableTypes, pathContext);
    }

    private static void checkCircularReferencesInField(
        final Field field,
        final Stack<SymbolToken> typeStack,
        final boolean processNullableTypes,
        final ValidationContext pathContext
    ) {
        // A field that occurs zero times cannot take part in a cycle, so it is skipped.
        if (field.getOccurs() == 0) {
            return;
        }
        boolean effectiveProcessNullableTypes = processNullableTypes;
        // A field that is not required can be left out, so it cannot form a cycle. Required
        // fields may end the walk at a nullable type.
        if (!field.isRequired()) {
            return;
        }
        checkCircularReferencesInType(field.getTypeRef(), typeStack, effectiveProcessNullableTypes, pathContext);
    }

    /**
     * Builds a mutable HashSet from the arguments; repeated strings collapse to one entry and an
     * empty call gives an empty set.
     */
    private static Set<String> setOf(String... elements) {
        final Set<String> set = new HashSet<>();
        for (int i = 0; i < elements.length; i++) {
            set.add(elements[i]);
        }
        return set;
    }

    /**
     * A null list is ignored; each type is checked under pathContext with its index, so the third
     * type reports under index 2.
     */
    public static void validateAll(final List<SchemaType> schemaTypes, final ValidationContext pathContext) {
        if (schemaTypes == null) {
            return;
        }
        int i = 0;
        for (final SchemaType schemaType : schemaTypes) {
            validate(schemaType, pathContext.child(i++));
        }
    }

    /**
     * Validates every type with a null parent through validateAllWithParent.
     */
    public static void validateAllStandalone(final List<SchemaType> schemaTypes, final ValidationContext pathContext) {
        validateAllWithParent(schemaTypes, null, pathContext);
    }

    /**
     * A null list is ignored, as in validateAll.
     */
    public static void validateAllWithParent(final List<SchemaType> schemaTypes, final SchemaParent parent, final ValidationContext pathContext) {
        if (schemaTypes == null) {
            return;
        }
        int i = 0;
        for (final SchemaType schemaType : schemaTypes) {
            // The indexed context is used only for unnamed types, since validateWithParent swaps
            // in a name-based context for named ones.
            validateWithParent(schemaType, parent, pathContext.child(i++));
        }
    }

    /**
     * Lets base-class code that calls resetNode() clear every property of this builder as well,
     * via reset().
     */
    @Override
    public SchemaNodeBuilder resetNode() {
        return reset();
    }
}
