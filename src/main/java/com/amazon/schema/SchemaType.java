/*
 * Holds one schema type definition built from a TypeBuilder, along with the built-in Ion types and
 * static lookups by name, Ion type or value. Each constraint is kept in a nullable field, where
 * null means the type does not declare it. The effective* methods settle a constraint by walking
 * the chain of first type references up to a root type and falling back to a fixed default there.
 * The value-type queries use findValueTypeOwner to find the nearest type in that chain that
 * declares item references or an Ion type, and classify the type from that owner. Built-in types
 * are created during static initialization in declaration order, registered, and collected into a
 * list that is made unmodifiable once all are made; the ancestor list and the resolve result are
 * cached on first use.
 */
package com.amazon.schema;

import com.amazon.ion.IonType;
import com.amazon.ion.IonValue;
import com.amazon.ion.schema.builder.TypeBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * A schema type definition.
 *
 */
public class SchemaType
    extends SchemaNode
{

    /**
     * Filled in by getAncestorList only after its walk reaches a root, so it is either null or a
     * complete root-first list; volatile so a list stored by one thread is visible to others.
     */
    private volatile List<SchemaType> ancestorCache = null;

    /**
     * Single-entry list that getItemRefsOrDefault returns in place of an empty, non-null list of
     * item references.
     */
    private static final List<TypeRef> defaultItemRefs
        = Collections.singletonList(TypeRef.DEFAULT_ITEM_REF);

    /** Allow open content. */
    public static final boolean ALLOW_CONTENT = true;

    /** Deny open content. */
    public static final boolean DENY_CONTENT = false;

    /**
     * Both deprecated flags hold false, the same value as DENY_CONTENT, NO_OPTION and
     * OPTIONAL_FLAG.
     */
    @Deprecated
    public static final boolean LEGACY_FALSE_C = false;

    @Deprecated
    public static final boolean LEGACY_FALSE_D = false;

    /**
     * Integer.MAX_VALUE marks a count with no upper limit; MAX_COUNT holds the same value and is
     * what effectiveOpenContentMaxOccurs returns when no type in the chain sets a limit.
     */
    public static final int MAX_OCCURS_UNBOUNDED = Integer.MAX_VALUE;

    /**
     * Same int value as MAX_OCCURS_UNBOUNDED; effectiveMaxLength does not use it and falls back to
     * the long MAX_LENGTH_LONG instead.
     */
    public static final int MAX_LENGTH_DEFAULT = MAX_OCCURS_UNBOUNDED;


    /**
     * Serialized bytes read only once, by the loader call below, while the class initializes.
     */
    private final static byte[] defaultValueBytes = new byte[]{
        (byte) 0xEF, 0x34, (byte) 0xC1, (byte) 0x9A,  0, (byte) 0xEA
    };

    /**
     * Static fields initialize in textual order, so this list exists before any built-in type
     * below is created; if loading throws, the class fails to initialize. getValuesOrDefault
     * returns it for an empty, non-null values list.
     */
    private static final List<IonValue> defaultValues =
        Collections.singletonList(ConstraintChecks.valueLoader.load(defaultValueBytes));

    public static final boolean NO_OPTION = false;

    /**
     * Single sentinel annotation that getAnnotationsOrDefault returns in place of an empty,
     * non-null annotations list.
     */
    private static final List<String> defaultAnnotations
        = Collections.singletonList("---really----unlikely---annotation---");


    public static final boolean DEFAULT_ENABLED = true;

    /**
     * Value effectiveMinLength returns when no type in the chain declares a minimum length.
     */
    public static final long MIN_LENGTH_DEFAULT = 0;

    /**
     * Value effectiveMaxLength returns when no type in the chain declares a maximum length.
     */
    public static final long MAX_LENGTH_LONG = Long.MAX_VALUE;

    /**
     * Value effectiveMaxUtf8ByteLength returns at a root type that declares no maximum.
     */
    public static final long MAX_UTF8_LENGTH = Long.MAX_VALUE;

    /**
     * Value effectiveMinUtf8ByteLength returns at a root type that declares no minimum.
     */
    public static final long MIN_UTF8_LENGTH = 0;

    public static final long MAX_PRECISION_LONG = Long.MAX_VALUE;

    public static final long MAX_VALUE_LONG = Long.MAX_VALUE;

    public static final int MIN_OCCURS_DEFAULT = 1;

    /**
     * Value effectiveMaxScale returns when no type in the chain declares a maximum scale.
     */
    public static final int MAX_SCALE_DEFAULT = Integer.MAX_VALUE;

    public static final int MAX_COUNT = Integer.MAX_VALUE;

    /**
     * Value effectiveMinScale returns when no type in the chain declares a minimum scale.
     */
    public static final int MIN_SCALE_DEFAULT = Integer.MIN_VALUE;

    public static final int MIN_PRECISION_DEFAULT = Integer.MIN_VALUE;

    /**
     * Value effectiveMaxPrecision returns when no type in the chain declares a maximum precision.
     */
    public static final int MAX_PRECISION_DEFAULT = Integer.MAX_VALUE;

    public static final int MAX_SIZE = Integer.MAX_VALUE;

    public static final boolean REQUIRED_FLAG = true;

    /**
     * Value effectiveImmutable returns when no type in the chain declares immutability.
     */
    public static final boolean OPTIONAL_FLAG = false;

    /** Cached result of {@link #resolve()}. */
    protected SchemaType resolvedType = null;

    /** The Ion value type declared by this type, or null. */
    private final IonType ionType;
    /**
     * Taken from the builder's base type; getFirstTypeRef checks it before the other two
     * references, so when it is set it alone decides the ancestor chain.
     */
    private final TypeRef typeRefOne;
    /**
     * Taken from the builder's super type; it only shapes the ancestor chain when typeRefOne is
     * null.
     */
    private final TypeRef typeRefTwo;
    /**
     * Taken from the builder's template; it only shapes the ancestor chain when both other
     * references are null.
     */
    private final TypeRef typeRefThree;

    /**
     * Taken from the builder's union types; any non-null value, even an empty list, makes this
     * type the value-type owner in findValueTypeOwner and findItemRefsOwner.
     */
    private final List<TypeRef> itemRefs;

    private final List<Field> fields;
    private final List<String> invalidFields;
    /**
     * Tri-state: TRUE or FALSE ends the walk in effectiveOpenFields, while null lets it go on to
     * the next ancestor.
     */
    private final Boolean openFields;

    private final TypeRef elementRef;
    private final List<Field> elements;
    private final List<TypeRef> invalidElementRefs;
    /**
     * Tri-state like openFields; null defers to ancestors, and a chain with no declaration
     * resolves to DENY_CONTENT.
     */
    private final Boolean openElements;

    /** Reference of the type for open content. */
    private final TypeRef openContentTypeRef;
    /** Maximum number of open content values. */
    private final Integer openContentMaxOccurs;

    private final List<IonValue> values;
    private final List<IonValue> invalidValues;
    /**
     * Tri-state; null defers to ancestors, and a chain with no declaration resolves to
     * DENY_CONTENT.
     */
    private final Boolean openValues;

    private final List<String> annotations;
    private final List<String> invalidAnnotations;
    /**
     * Tri-state; null defers to ancestors, and a chain with no declaration resolves to
     * ALLOW_CONTENT.
     */
    private final Boolean openAnnotations;

    private final IonValue minValue;
    private final IonValue minValueExclusive;
    private final IonValue maxValue;
    private final IonValue maxValueExclusive;

    private final Long minLength;
    private final Long maxLength;
    private final Long minUtf8ByteLength;
    private final Long maxUtf8ByteLength;

    private final Integer minPrecision;
    private final Integer maxPrecision;
    private final Integer minScale;
    private final Integer maxScale;

    /**
     * Set in the constructor through ConstraintChecks.immutableValue; within this class it is read
     * only by its getter and toParameterMap.
     */
    private final com.amazon.y.A constraint;

    /**
     * Null defers to ancestors; effectiveNullable resolves a chain with no declaration to true.
     */
    private final Boolean nullable;

    private final Boolean immutable;

    private final com.amazon.y.A typeDiscriminator;

    private final String typeAnnotation;

    /**
     * Searched in list order by getKey and getPrimaryKey, so when two entries match the earlier
     * one wins.
     */
    private final List<KeyConstraint> keys;

    /**
     * Set for the length of a validate call so that a nested call on the same type returns at once
     * instead of recursing.
     */
    private volatile boolean validating = false;


    /**
     * Looks up the named node as a type.
     */
    public static SchemaType ofName(SymbolToken name_) {
        // Passes a null parent on; what SchemaNode.of does with it is decided there.
        return ofNameIn(null, name_);
    }

    /**
     * Looks up the named node in the given parent as a type.
     *
     * @throws ClassCastException if the node isn't a type.
     */
    public static SchemaType ofNameIn(SchemaParent parent_, SymbolToken name_) {
        SchemaNode node_ = SchemaNode.of(parent_, name_);
        // A missing node gives null, while a node of another kind throws below, so callers can
        // tell "absent" apart from "not a type".
        if (node_ == null) return null;
        if (!(node_ instanceof SchemaType)) {
            throw new ClassCastException(name_ + " is not a Type");
        }
        return (SchemaType) node_;
    }

    /**
     * Finds the named node as a type, or null if there is none.
     */
    public static SchemaType findName(SymbolToken name_) {
        // Same as ofName except that the lookup goes through SchemaNode.find rather than
        // SchemaNode.of.
        return findNameIn(null, name_);
    }

    /**
     * Finds the named node in the given parent as a type, or null if there
     * is none.
     *
     * @throws ClassCastException if the node isn't a type.
     */
    public static SchemaType findNameIn(SchemaParent parent_, SymbolToken name_) {
        SchemaNode node_ = SchemaNode.find(parent_, name_);
        // Same null and kind checks as ofNameIn: absent gives null, a non-type node throws
        // ClassCastException.
        if (node_ == null) return null;
        if (!(node_ instanceof SchemaType)) {
            throw new ClassCastException(name_ + " is not a Type");
        }
        return (SchemaType) node_;
    }

    /**
     * The Ion value type declared by this type.
     *
     * @return  May be null, but <b>won't</b> be an ancestor's value.
     */
    public IonType getIonType() {
        return ionType;
    }

    public TypeRef getTypeRefOne() {
        return typeRefOne;
    }

    public TypeRef getTypeRefTwo() {
        return typeRefTwo;
    }

    public TypeRef getTypeRefThree() {
        return typeRefThree;
    }

    /**
     * Returns the first non-null type reference, or null if there is none.
     */
    public TypeRef getFirstTypeRef() {
        // Fixed priority: base type, then super type, then template. Every ancestor walk in this
        // class follows whichever one this returns, so a type with only a template set climbs
        // through the template's target.
        if (typeRefOne != null) return typeRefOne;
        if (typeRefTwo != null) return typeRefTwo;
        if (typeRefThree != null) return typeRefThree;
        return null;
    }

    /**
     * Returns an iterable of types starting at this type and following
     * the first type reference up to the root.
     * <p>
     * Use {@link #getAncestorList} for the list form.
     */
    public Iterable<SchemaType> getAncestorIterable() {
        // Each call to iterator() starts a fresh walk at this type, so the iterable can be
        // traversed again, and nothing is cached, unlike getAncestorList. It yields this type
        // first and the root last, the reverse of getAncestorList.
        return new Iterable<SchemaType>() {

            @Override
            public Iterator<SchemaType> iterator() {
                return new Iterator() {
                    private SchemaType current = SchemaType.this;

                    @Override
                    public boolean hasNext() {
                        return (current != null);
                    }

                    /**
                     * Returns the current type and moves to the referenced one.
                     */
                    public SchemaType advance() {
                        // For a type C whose first reference leads to B, then to root A,
                        // successive calls return C, B, A. The walk ends because current becomes
                        // null after the root, which makes hasNext false.
                        TypeRef typeRef = current.getFirstTypeRef();
                        SchemaType previous = current;
                        // Cleared before the lookup so that a type with no reference leaves
                        // current null rather than still pointing at the type just returned.
                        current = null;
                        if (typeRef != null) {
                            current = typeRef.getType();
                        }
                        return previous;
                    }

                    @Override
                    public void remove() {
                        // The chain is derived from type references, so there is nothing to remove
                        // from.
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Object next() {
                        return advance();
                    }
                };
            }
        };
    }

    /**
     * Returns a list of types starting at the root and ending at this type.
     * The list is cached.
     * <p>
     * Use {@link #getAncestorIterable}
     */
    public List<SchemaType> getAncestorList() {
        // The volatile field is read once into a local, so the null check and the return use the
        // same list even if another thread stores one meanwhile.
        List<SchemaType> list = ancestorCache;
        if (list == null) {
            list = new ArrayList<SchemaType>();
            SchemaType current = this;
            while (true) {
                // Inserting at index 0 puts each parent in front of what was already collected:
                // for C to B to root A the list grows as [C], then [B, C], then [A, B, C].
                list.add(0, current);
                TypeRef typeRef = current.getFirstTypeRef();
                if (typeRef == null) {
                    // The list is cached only after the root is reached, so a list is never stored
                    // part-built; two threads racing here each build a list, and the later write
                    // is the one kept.
                    ancestorCache = list;
                    break;
                }
                current = typeRef.getType();
            }
        }
        return list;
    }

    @Deprecated
    public List<TypeRef> getItemRefsOrDefault() {
        // Three cases: a null list gives an empty list, an empty list gives defaultItemRefs, and
        // any other list is returned as stored.
        if (itemRefs == null) {
            return Collections.emptyList();
        }
        if (itemRefs.isEmpty()) {
            return defaultItemRefs;
        }
        return itemRefs;
    }

    public List<TypeRef> getItemRefs() {
        return itemRefs;
    }

    @Deprecated
    public List<Field> getFieldsOrEmpty() {
        // A null list is reported as empty so callers can iterate without a null check.
        if (fields == null) {
            return Collections.emptyList();
        }
        return fields;
    }

    public List<Field> getFields() {
        return fields;
    }

    /**
     * Obtains the first matching field.
     */
    public Field getField(String name_) {
        // A null list means no fields are declared. Otherwise the first field whose name equals
        // the argument wins, and a null argument matches nothing, since equals(null) is false.
        if (fields == null) return null;
        for (Field field : fields) {
            if (field.getName().equals(name_)) {
                return field;
            }
        }
        return null;
    }

    @Deprecated
    public List<String> getInvalidFieldsOrEmpty() {
        if (invalidFields == null) {
            return Collections.emptyList();
        }
        return invalidFields;
    }

    public List<String> getInvalidFields() {
        return invalidFields;
    }

    public Boolean getOpenFields() {
        return openFields;
    }

    /**
     * Returns the first non-null openFields found going up the chain. For example, a child with
     * null under a parent with FALSE gives false; a chain with no declaration gives ALLOW_CONTENT,
     * which is true.
     */
    public boolean effectiveOpenFields() {
        SchemaType current = this;
        for (;;) {
            Boolean b = current.getOpenFields();
            if (b != null) return b;
            if (current.getFirstTypeRef() == null) return ALLOW_CONTENT;
            current = current.getFirstTypeRef().getType();
        }
    }

    public TypeRef getElementRef() {
        return elementRef;
    }

    @Deprecated
    public List<Field> getElementsOrEmpty() {
        if (elements == null) {
            return Collections.emptyList();
        }
        return elements;
    }

    public List<Field> getElements() {
        return elements;
    }

    /**
     * Obtains the element at the numeric index if there is one.
     * @throws IndexOutOfBoundsException if there isn't one.
     */
    public Field getElement(int index_) {
        // A null list is treated as empty, so any index, even 0, throws IndexOutOfBoundsException
        // exactly as an out-of-range index on a real list would.
        if (elements == null) {
            return Collections.<Field>emptyList().get(index_);
        }
        return elements.get(index_);
    }

    @Deprecated
    public List<TypeRef> getInvalidElementRefsOrEmpty() {
        if (invalidElementRefs == null) {
            return Collections.emptyList();
        }
        return invalidElementRefs;
    }

    public List<TypeRef> getInvalidElementRefs() {
        return invalidElementRefs;
    }

    public Boolean getOpenElements() {
        return openElements;
    }

    /**
     * Unlike open fields and annotations, a chain that never declares this falls back to
     * DENY_CONTENT, which is false.
     */
    public boolean effectiveOpenElements() {
        SchemaType current = this;
        for (;;) {
            Boolean b = current.getOpenElements();
            if (b != null) return b;
            if (current.getFirstTypeRef() == null) return DENY_CONTENT;
            current = current.getFirstTypeRef().getType();
        }
    }

    public TypeRef getOpenContentTypeRef() {
        return openContentTypeRef;
    }

    public Integer getOpenContentMaxOccurs() {
        return openContentMaxOccurs;
    }

    public int effectiveOpenContentMaxOccurs() {
        SchemaType current = this;
        for (;;) {
            // The first declared count up the chain wins, even one lower than an ancestor's; for
            // example a child's 2 overrides a parent's 10.
            Integer i = current.getOpenContentMaxOccurs();
            if (i != null) return i;
            // Like the other effective* walks, this one follows the first non-null reference.
            if (current.getFirstTypeRef() == null) return MAX_COUNT;
            current = current.getFirstTypeRef().getType();
        }
    }

    @Deprecated
    public List<IonValue> getValuesOrDefault() {
        // Three cases: a null list gives an empty list, an empty list gives the shared
        // defaultValues, and any other list is returned as stored.
        if (values == null) {
            return Collections.emptyList();
        }
        if (values.isEmpty()) {
            return defaultValues;
        }
        return values;
    }

    public List<IonValue> getValues() {
        return values;
    }

    @Deprecated
    public List<IonValue> getInvalidValuesOrEmpty() {
        if (invalidValues == null) {
            return Collections.emptyList();
        }
        return invalidValues;
    }

    public List<IonValue> getInvalidValues() {
        return invalidValues;
    }

    public Boolean getOpenValues() {
        return openValues;
    }

    /**
     * A chain that never declares open values resolves to DENY_CONTENT, which is false.
     */
    public boolean effectiveOpenValues() {
        SchemaType current = this;
        for (;;) {
            Boolean b = current.getOpenValues();
            if (b != null) return b;
            if (current.getFirstTypeRef() == null) return DENY_CONTENT;
            current = current.getFirstTypeRef().getType();
        }
    }

    @Deprecated
    public List<String> getAnnotationsOrDefault() {
        // Three cases: a null list gives an empty list, an empty list gives the sentinel
        // defaultAnnotations, and any other list is returned as stored.
        if (annotations == null) {
            return Collections.emptyList();
        }
        if (annotations.isEmpty()) {
            return defaultAnnotations;
        }
        return annotations;
    }

    public List<String> getAnnotations() {
        return annotations;
    }

    @Deprecated
    public List<String> getInvalidAnnotationsOrEmpty() {
        if (invalidAnnotations == null) {
            return Collections.emptyList();
        }
        return invalidAnnotations;
    }

    public List<String> getInvalidAnnotations() {
        return invalidAnnotations;
    }

    public Boolean getOpenAnnotations() {
        return openAnnotations;
    }

    /**
     * A chain that never declares open annotations resolves to ALLOW_CONTENT, which is true.
     */
    public boolean effectiveOpenAnnotations() {
        SchemaType current = this;
        for (;;) {
            Boolean b = current.getOpenAnnotations();
            if (b != null) return b;
            if (current.getFirstTypeRef() == null) return ALLOW_CONTENT;
            current = current.getFirstTypeRef().getType();
        }
    }

    public IonValue getMinValue() {
        return minValue;
    }

    public IonValue getMinValueExclusive() {
        return minValueExclusive;
    }

    public IonValue getMaxValue() {
        return maxValue;
    }

    public IonValue getMaxValueExclusive() {
        return maxValueExclusive;
    }

    public Long getMinLength() {
        return minLength;
    }

    /**
     * The closest declaration wins. For example, a child with null under a base declaring 3 gives
     * 3, and a chain with no declaration gives 0.
     */
    public long effectiveMinLength() {
        SchemaType current = this;
        for (;;) {
            Long l = current.getMinLength();
            if (l != null) return l;
            if (current.getFirstTypeRef() == null) return MIN_LENGTH_DEFAULT;
            current = current.getFirstTypeRef().getType();
        }
    }

    public Long getMaxLength() {
        return maxLength;
    }

    /**
     * The closest declaration wins; with none in the chain the result is Long.MAX_VALUE.
     */
    public long effectiveMaxLength() {
        SchemaType current = this;
        for (;;) {
            Long l = current.getMaxLength();
            if (l != null) return l;
            if (current.getFirstTypeRef() == null) return MAX_LENGTH_LONG;
            current = current.getFirstTypeRef().getType();
        }
    }

    public Long getMinUtf8ByteLength() {
        return minUtf8ByteLength;
    }

    /**
     * The closest declaration wins; with none in the chain the result is 0.
     */
    public long effectiveMinUtf8ByteLength() {
        SchemaType current = this;
        for (;;) {
            Long l = current.getMinUtf8ByteLength();
            if (l != null) return l;
            if (current.getFirstTypeRef() == null) return MIN_UTF8_LENGTH;
            current = current.getFirstTypeRef().getType();
        }
    }

    public Long getMaxUtf8ByteLength() {
        return maxUtf8ByteLength;
    }

    /**
     * The closest declaration wins; with none in the chain the result is Long.MAX_VALUE.
     */
    public long effectiveMaxUtf8ByteLength() {
        SchemaType current = this;
        for (;;) {
            Long l = current.getMaxUtf8ByteLength();
            if (l != null) return l;
            if (current.getFirstTypeRef() == null) return MAX_UTF8_LENGTH;
            current = current.getFirstTypeRef().getType();
        }
    }

    public Integer getMinPrecision() {
        return minPrecision;
    }

    /**
     * The closest declaration wins; a chain with no declaration gives the literal 1.
     */
    public int effectiveMinPrecision() {
        SchemaType current = this;
        for (;;) {
            Integer i = current.getMinPrecision();
            if (i != null) return i;
            if (current.getFirstTypeRef() == null) return 1;
            current = current.getFirstTypeRef().getType();
        }
    }

    public Integer getMaxPrecision() {
        return maxPrecision;
    }

    /**
     * The closest declaration wins; with none in the chain the result is Integer.MAX_VALUE.
     */
    public int effectiveMaxPrecision() {
        SchemaType current = this;
        for (;;) {
            Integer i = current.getMaxPrecision();
            if (i != null) return i;
            if (current.getFirstTypeRef() == null) return MAX_PRECISION_DEFAULT;
            current = current.getFirstTypeRef().getType();
        }
    }

    public Integer getMinScale() {
        return minScale;
    }

    /**
     * The closest declaration wins; with none in the chain the result is Integer.MIN_VALUE.
     */
    public int effectiveMinScale() {
        SchemaType current = this;
        for (;;) {
            Integer i = current.getMinScale();
            if (i != null) return i;
            if (current.getFirstTypeRef() == null) return MIN_SCALE_DEFAULT;
            current = current.getFirstTypeRef().getType();
        }
    }

    public Integer getMaxScale() {
        return maxScale;
    }

    /**
     * The closest declaration wins; with none in the chain the result is Integer.MAX_VALUE.
     */
    public int effectiveMaxScale() {
        SchemaType current = this;
        for (;;) {
            Integer i = current.getMaxScale();
            if (i != null) return i;
            if (current.getFirstTypeRef() == null) return MAX_SCALE_DEFAULT;
            current = current.getFirstTypeRef().getType();
        }
    }

    public com.amazon.y.A getConstraint() {
        return constraint;
    }

    public Boolean getNullable() {
        return nullable;
    }

    /**
     * The closest declaration wins; a chain with no declaration gives true.
     */
    public boolean effectiveNullable() {
        SchemaType current = this;
        for (;;) {
            Boolean b = current.getNullable();
            if (b != null) return b;
            if (current.getFirstTypeRef() == null) return true;
            current = current.getFirstTypeRef().getType();
        }
    }

    public Boolean getImmutable() {
        return immutable;
    }

    /**
     * The closest declaration wins; a chain with no declaration gives OPTIONAL_FLAG, which is
     * false.
     */
    public boolean effectiveImmutable() {
        SchemaType current = this;
        for (;;) {
            Boolean b = current.getImmutable();
            if (b != null) return b;
            if (current.getFirstTypeRef() == null) return OPTIONAL_FLAG;
            current = current.getFirstTypeRef().getType();
        }
    }

    public com.amazon.y.A getTypeDiscriminator() {
        return typeDiscriminator;
    }

    public String getTypeAnnotation() {
        return typeAnnotation;
    }

    public List<KeyConstraint> getKeys() {
        return keys;
    }

    public KeyConstraint getKey(String constraintName_) {
        if (keys == null) return null;
        for (KeyConstraint keyConstraint : keys) {
            // Unnamed constraints are skipped, so a null argument never matches; among named ones,
            // the first with an equal name is returned.
            if (keyConstraint.getName() != null) {
                if (keyConstraint.getName().equals(constraintName_)) {
                    return keyConstraint;
                }
            }
        }
        return null;
    }

    public KeyConstraint getPrimaryKey() {
        if (keys == null) return null;
        for (KeyConstraint keyConstraint : keys) {
            // Matches the first constraint whose kind is "primary". Since equals is called on
            // getKind, every constraint checked before the match needs a non-null kind.
            if (keyConstraint.getKind().equals("primary")) {
                return keyConstraint;
            }
        }
        return null;
    }

    /**
     * Returns the nearest type, starting at this one, that has item
     * references, or the root if none has.
     */
    public SchemaType findItemRefsOwner() {
        // Reads the field directly, so only this type's own declaration counts at each step. When
        // no type in the chain has item references, the root is returned with null itemRefs, so
        // callers must check the result again.
        SchemaType current = this, retval;
        for (;;) {
            retval = current;
            if (current.itemRefs != null) return retval;
            TypeRef typeRef = current.getFirstTypeRef();
            if (typeRef == null) return retval;
            current = typeRef.getType();
        }
    }

    /**
     * Returns the nearest type, starting at this one, that has item
     * references or an Ion value type, or the root if none has.
     */
    public SchemaType findValueTypeOwner() {
        SchemaType current = this, retval;
        for (;;) {
          retval = current;
          // Stops at the first type that declares either item references or an Ion type. For
          // example, a child with neither, under a parent declaring STRING, returns the parent.
          if (current.itemRefs == null && current.ionType == null) {
              TypeRef typeRef = current.getFirstTypeRef();
              if (typeRef == null) return retval;
              current = typeRef.getType();
          }
          else return retval;
        }
    }

    /**
     * Returns the type's Ion value type, or null if the type isn't simple.
     *
     * @return  May be inherited from an ancestor, but won't be NULL.
     */
    public IonType getValueIonType() {
        // Gives null in three cases: the owner uses item references, no type in the chain declares
        // an Ion type (as for ANY_TYPE), or the owner declares NULL (as for NULL_TYPE). A child of
        // STRING_TYPE with no type of its own gives STRING.
        SchemaType nearest = findValueTypeOwner();
        if (nearest.itemRefs != null) return null;
        if (nearest.ionType == null)  return null;
        if (nearest.ionType == IonType.NULL)  return null;
        return nearest.ionType;
    }

    /**
     * True exactly when getValueIonType reports a type, so union, any and void types give false.
     */
    public boolean hasValueIonType() {
        if (getValueIonType() == null) return false;
        return true;
    }

    public boolean isScalar() {
        // A null result here, for union, any or void types, returns false before the switch. Of
        // the listed kinds, the nine value kinds give true and the containers give false.
        IonType ionType_ = getValueIonType();
        if (ionType_ == null) return false;
        switch (ionType_) {
            case BOOL     :
            case INT      :
            case FLOAT    :
            case DECIMAL  :
            case TIMESTAMP:
            case STRING   :
            case SYMBOL   :
            case BLOB     :
            case CLOB     : return true;
            case NULL     :
            case STRUCT   :
            case LIST     :
            case SEXP     :
            case DATAGRAM : return false;
            // Reached only for an IonType constant not listed above; the message names this type,
            // since the Ion type may have come from an ancestor.
            default       : throw new IllegalStateException(
                                "Unknown value type " + ionType_ +
                                " in (ancestor of) type " + this
                            );
        }
    }

    public boolean isContainer() {
        // A null result returns false before the switch; only struct, list, sexp and datagram
        // count as containers.
        IonType ionType_ = getValueIonType();
        if (ionType_ == null) return false;
        switch (ionType_) {
            case NULL     :
            case BOOL     :
            case INT      :
            case FLOAT    :
            case DECIMAL  :
            case TIMESTAMP:
            case STRING   :
            case SYMBOL   :
            case BLOB     :
            case CLOB     : return false;
            case STRUCT   :
            case LIST     :
            case SEXP     :
            case DATAGRAM : return true;
            default       : throw new IllegalStateException(
                                "Unknown value type " + ionType_ +
                                " in (ancestor of) type " + this
                            );
        }
    }

    public boolean isAny() {
        // True only when no type in the whole chain declares item references or an Ion type, which
        // is the case for ANY_TYPE and UNDEFINED_TYPE.
        SchemaType nearest = findValueTypeOwner();
        if (nearest.itemRefs != null) return false;
        if (nearest.ionType == null)  return true;
        if (nearest.ionType == IonType.NULL)  return false;
        return false;
    }

    public boolean isNullType() {
        // True only when the owner declares IonType.NULL, as NULL_TYPE does, and declares no item
        // references.
        SchemaType nearest = findValueTypeOwner();
        if (nearest.itemRefs != null) return false;
        if (nearest.ionType == null)  return false;
        if (nearest.ionType == IonType.NULL)  return true;
        return false;
    }

    public boolean usesItemRefs() {
        // Item references are checked first, so an owner that declares both item references and an
        // Ion type counts as using item references.
        SchemaType nearest = findValueTypeOwner();
        if (nearest.itemRefs != null) return true;
        if (nearest.ionType == null)  return false;
        if (nearest.ionType == IonType.NULL)  return false;
        return false;
    }

    public SchemaType transformWith(final com.amazon.schema.transform.TypeVisitor visitor_) {
        // With no visitor the type is returned as is, except that a SystemType wrapper is first
        // unwrapped; with a visitor the visitor's result is returned.
        if (visitor_ == null) {
            if (this instanceof com.amazon.schema.transform.SystemType) {
                return ((com.amazon.schema.transform.SystemType) this).unwrap();
            }
            return this;
        }
        return visitor_.visit(this);
    }

    public synchronized SchemaType resolve() {
        // Synchronized, so concurrent first calls resolve only once. If the resolver returns null,
        // nothing is cached and the next call resolves again.
        if (resolvedType == null) {
            resolvedType = TypeResolver.instance().resolve(this);
        }
        return resolvedType;
    }

    @Override
    public SchemaNode transformAs(final com.amazon.schema.transform.TypeVisitor visitor_) {
        // Delegates to transformWith, so both entry points behave the same for a given visitor.
        return transformWith(visitor_);
    }

    public SchemaType toSchemaType() {
        return this;
    }

    @Override
    public String toString() {
        // Prefixes the node's own text with "type::" so types can be told apart from other nodes
        // in output.
        return "type::" + super.toString();
    }




    /** Creates a type from the builder, registering it if the builder has a name. */
    public static SchemaType fromBuilder(final TypeBuilder builder_) {
        final SchemaType type_ = new SchemaType(builder_);
        // Only named types are registered; an unnamed type built here is returned but not
        // registered.
        if (builder_.getName() != null) type_.register();
        return type_;
    }

    public static SchemaType wrapBuilder(final TypeBuilder builder_) {
        // Builds a type without registering it, whether or not the builder has a name.
        return new SchemaType(builder_);
    }

    /**
     * Initialises the type from the builder's data.
     */
    protected SchemaType(final TypeBuilder builder_) {

        // The builder is handed to SchemaNode first, as Java requires, before any field of this
        // class is set.
        super(builder_);

        // Null here means the type declares no Ion type, which the value-type queries treat as
        // "any" unless an ancestor declares one.
        ionType = builder_.getIonDataType();

        typeRefOne   = builder_.getBaseType();
        typeRefTwo   = builder_.getSuperType();
        typeRefThree = builder_.getTemplate();

        // List-valued constraints go through ConstraintChecks.immutableCopy, while Ion values
        // below use immutableValues and immutableValue.
        itemRefs     = ConstraintChecks.immutableCopy(builder_.getUnionTypes());

        fields         = ConstraintChecks.immutableCopy(builder_.getFields());
        invalidFields  = ConstraintChecks.immutableCopy(builder_.getKeys());
        openFields     = builder_.getOrdered();

        elementRef        = builder_.getOpenType();
        elements          = ConstraintChecks.immutableCopy(builder_.getElements());
        invalidElementRefs = ConstraintChecks.immutableCopy(builder_.getInvalidElements());
        openElements       = builder_.getOpenElements();

        openContentTypeRef  = builder_.getElementType();
        openContentMaxOccurs = builder_.getContentMaxOccurs();

        values         = ConstraintChecks.immutableValues(builder_.getValues());
        invalidValues  = ConstraintChecks.immutableValues(builder_.getInvalidValues());
        openValues     = builder_.getOpenValues();

        annotations         = ConstraintChecks.immutableCopy(builder_.getAnnotationNames());
        invalidAnnotations  = ConstraintChecks.immutableCopy(builder_.getInvalidAnnotationNames());
        openAnnotations     = builder_.getOpenAnnotations();

        minValue          = ConstraintChecks.immutableValue(builder_.getMinValue());
        minValueExclusive = ConstraintChecks.immutableValue(builder_.getMinValueExclusive());
        maxValue          = ConstraintChecks.immutableValue(builder_.getMaxValue());
        maxValueExclusive = ConstraintChecks.immutableValue(builder_.getMaxValueExclusive());

        minLength         = builder_.getMinLength();
        maxLength         = builder_.getMaxLength();
        minUtf8ByteLength = builder_.getMinUtf8ByteLength();
        maxUtf8ByteLength = builder_.getMaxUtf8ByteLength();

        minPrecision = builder_.getMinPrecision();
        maxPrecision = builder_.getMaxPrecision();
        minScale     = builder_.getMinScale();
        maxScale     = builder_.getMaxScale();

        // The casts let the value pass through immutableValue, which takes and returns an
        // IonValue; if the builder holds an object that is not an IonValue, the cast throws
        // ClassCastException.
        constraint = (com.amazon.y.A) ConstraintChecks.immutableValue((IonValue) builder_.getConstraint());

        nullable = builder_.getNullable();

        immutable = builder_.getImmutable();

        // Passes through immutableValue with the same casts as constraint.
        typeDiscriminator =
                (com.amazon.y.A) ConstraintChecks.immutableValue((IonValue) builder_.getTypeDiscriminator());

        typeAnnotation = builder_.getTypeAnnotation();

        keys = builder_.getAnnotationDefinitions();

        // Runs last, once every final field is assigned, so whatever attach does with this sees a
        // fully populated type.
        TypeBuilder.attach(this, builder_.getParent());
    }

    @Override
    public void validate(final SchemaParent parent_, final ValidationContext context_) {
        // This guards against re-entry while the type's own references are being checked. The flag
        // is cleared when validation ends, so a later call validates again.
        if (validating) return;
        try {
            validating = true;
            // On a RuntimeException the catch clears the flag and rethrows, so a failed validation
            // does not block later calls on this type.
            TypeBuilder.validateWithParent(this, parent_, context_);
            validating = false;
        }
        catch (RuntimeException e) {
            validating = false;
            throw e;
        }
    }


    //=========================================================================
    // BEGIN: Built-in types.
    //=========================================================================

    private static List<SchemaType> allTypes = new ArrayList<SchemaType>();

    /** Ion value type is BOOL. */
    public static final SchemaType BOOL_TYPE = createBuiltin("bool", IonType.BOOL);

    /** Ion value type is INT. */
    public static final SchemaType INT_TYPE = createBuiltin("int", IonType.INT);

    /** Ion value type is FLOAT. */
    public static final SchemaType FLOAT_TYPE = createBuiltin("float", IonType.FLOAT);

    /** Ion value type is DECIMAL. */
    public static final SchemaType DECIMAL_TYPE =
            createBuiltin("decimal", IonType.DECIMAL);

    /** Ion value type is TIMESTAMP. */
    public static final SchemaType TIMESTAMP_TYPE =
            createBuiltin("timestamp", IonType.TIMESTAMP);

    /** Ion value type is STRING. */
    public static final SchemaType STRING_TYPE = createBuiltin("string", IonType.STRING);

    /** Ion value type is SYMBOL. */
    public static final SchemaType SYMBOL_TYPE = createBuiltin("symbol", IonType.SYMBOL);

    /** Ion value type is BLOB. */
    public static final SchemaType BLOB_TYPE = createBuiltin("blob", IonType.BLOB);

    /** Ion value type is CLOB. */
    public static final SchemaType CLOB_TYPE = createBuiltin("clob", IonType.CLOB);

    /** Ion value type is STRUCT. */
    public static final SchemaType STRUCT_TYPE = createBuiltin("struct", IonType.STRUCT);

    /** Ion value type is LIST. */
    public static final SchemaType LIST_TYPE = createBuiltin("list", IonType.LIST);

    /** Ion value type is SEXP. */
    public static final SchemaType SEXP_TYPE = createBuiltin("sexp", IonType.SEXP);

    /** No Ion value type set. */
    public static final SchemaType ANY_TYPE
        = createBuiltin("any", null);

    /** Ion value type is NULL. */
    public static final SchemaType NULL_TYPE = createBuiltin("void", IonType.NULL);

    static {
        // Static initializers run in textual order, so this runs after all fourteen createBuiltin
        // calls above. From here on, adding to the list throws UnsupportedOperationException, so
        // createBuiltin can no longer be called.
        allTypes = Collections.unmodifiableList(allTypes);
    }

    /**
     * A type with no constraints and no name.
     */
    public static final SchemaType UNDEFINED_TYPE = new SchemaType();

    /**
     * Gets all builtin types.
     */
    public static List<SchemaType> getAllTypes() {
        // The list is unmodifiable and keeps declaration order, bool first and void last.
        return allTypes;
    }

    /**
     * Finds the first builtin type with that Ion value type, or null if
     * there is none.
     */
    public static SchemaType forIonType(final IonType ionType_) {
        // A null argument gives null. IonType.NULL also gives null, because getValueIonType
        // reports null for NULL_TYPE and ANY_TYPE. forIonType(INT) returns INT_TYPE.
        if (ionType_ == null) return null;
        for (SchemaType type : allTypes) {
            if (type.getValueIonType() == ionType_) {
                return type;
            }
        }
        return null;
    }

    /**
     * Finds the first builtin type matching the value's Ion type.
     * Null values match {@link #ANY_TYPE}.
     */
    public static SchemaType forValue(final IonValue value_) {
        // A null argument gives null. Values for which d() is true, and values of Ion type NULL,
        // give ANY_TYPE; any other value gives the first built-in with the same value Ion type, so
        // a STRING value gives STRING_TYPE.
        if (value_ == null) return null;
        if (value_.d()) return ANY_TYPE;
        IonType ionType_ = value_.getType();
        if (ionType_ == IonType.NULL) return ANY_TYPE;
        for (SchemaType type : allTypes) {
            if (type.getValueIonType() == ionType_) {
                return type;
            }
        }
        return null;
    }

    /**
     * The builder sets only a name and an Ion type, so every built-in has no references and is its
     * own root. Appending to allTypes fixes the order that forIonType and forValue scan.
     */
    private static SchemaType createBuiltin(String name_, IonType ionType_) {
        final TypeBuilder builder_ = new TypeBuilder();
        builder_.setName(name_);
        builder_.setIonDataType(ionType_);
        SchemaType type_ = new SchemaType(builder_);
        type_.register();
        allTypes.add(type_);
        return type_;
    }

    //=========================================================================
    // END: Built-in types.
    //=========================================================================


    //=========================================================================
    // BEGIN: Working with the map form of the type.
    //=========================================================================

    /**
     * Returns the type's constraints as a map keyed by constraint name.
     */
    public Map<String, Object> toParameterMap() {
        // Each call builds a new HashMap holding all thirty-three keys; an undeclared constraint
        // is stored with a null value, so containsKey is true for every key. The Ion type, the
        // three type references and the item references are not included, and values are the
        // stored field objects themselves.
        final Map<String,Object> params_ = new HashMap<String,Object>();

        params_.put("fields", fields);
        params_.put("invalid_fields", invalidFields);
        params_.put("open_fields", openFields);
        params_.put("element", elementRef);
        params_.put("elements", elements);
        params_.put("invalid_elements", invalidElementRefs);
        params_.put("open_elements", openElements);
        params_.put("open_content_type", openContentTypeRef);
        params_.put("open_content_max_occurs", openContentMaxOccurs);
        params_.put("values", values);
        params_.put("invalid_values", invalidValues);
        params_.put("open_values", openValues);
        params_.put("annotations", annotations);
        params_.put("invalid_annotations", invalidAnnotations);
        params_.put("open_annotations", openAnnotations);
        params_.put("min_value", minValue);
        params_.put("min_value_exclusive", minValueExclusive);
        params_.put("max_value", maxValue);
        params_.put("max_value_exclusive", maxValueExclusive);
        params_.put("min_length", minLength);
        params_.put("max_length", maxLength);
        params_.put("min_utf8_byte_length", minUtf8ByteLength);
        params_.put("max_utf8_byte_length", maxUtf8ByteLength);
        params_.put("min_precision", minPrecision);
        params_.put("max_precision", maxPrecision);
        params_.put("min_scale", minScale);
        params_.put("max_scale", maxScale);
        params_.put("constraint", constraint);
        params_.put("nullable", nullable);
        params_.put("immutable", immutable);
        params_.put("type_discriminator", typeDiscriminator);
        params_.put("type_annotation", typeAnnotation);
        params_.put("keys", keys);

        return params_;
    }

    //=========================================================================
    // END: Working with the map form of the type.
    //=========================================================================


    private SchemaType() {
        // With every field null the type has no references and so is its own root: each effective*
        // call returns its fallback, and isAny is true.
        ionType = null;
        typeRefOne = null;
        typeRefTwo = null;
        typeRefThree = null;
        itemRefs = null;
        fields = null;
        invalidFields = null;
        openFields = null;
        elementRef = null;
        elements = null;
        invalidElementRefs = null;
        openElements = null;
        openContentTypeRef = null;
        openContentMaxOccurs = null;
        values = null;
        invalidValues = null;
        openValues = null;
        annotations = null;
        invalidAnnotations = null;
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
        typeDiscriminator = null;
        typeAnnotation = null;
        keys = null;
    }

}
