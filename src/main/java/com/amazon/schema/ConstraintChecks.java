package com.amazon.schema;

import com.amazon.ion.IonType;
import com.amazon.ion.IonValue;
import com.amazon.y.IonTextSystem;
import com.amazon.y.J;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The checks and helpers shared by the schema model, its builders and its validators.
 * The UNSPECIFIED_* and EMPTY_* markers are distinct objects that stand for "given, but left
 * open"; they are told apart from real values by identity.
 */
public final class ConstraintChecks {

    /** Turns stored bytes into a value; the bytes are kept as a blob, not decoded. */
    public interface ValueLoader {
        IonValue load(byte[] bytes);
    }

    /**
     * Wraps the bytes as a base64 blob literal and takes the first value. Example: bytes 01 02
     * give "{{AQI=}}".
     */
    public static final ValueLoader valueLoader = bytes ->
            IonTextSystem.get().parse("{{" + java.util.Base64.getEncoder().encodeToString(bytes) + "}}").get(0);

    /**
     * Each is its own list object; shared empty lists such as Collections.emptyList() would make
     * the markers indistinguishable from one another and from the result of orEmpty.
     */
    public static final List<TypeRef> EMPTY_TYPE_REFS = Collections.unmodifiableList(new ArrayList<TypeRef>());
    public static final List<Field> EMPTY_FIELDS = Collections.unmodifiableList(new ArrayList<Field>());
    public static final List<String> EMPTY_STRINGS = Collections.unmodifiableList(new ArrayList<String>());
    public static final List<IonValue> EMPTY_VALUES = Collections.unmodifiableList(new ArrayList<IonValue>());
    /**
     * The constructors give new instances, so == tells a marker apart from an equal value boxed
     * elsewhere, such as Boolean.FALSE. Removal warnings are suppressed for that.
     */
    @SuppressWarnings("removal")
    public static final Boolean UNSPECIFIED_BOOLEAN = new Boolean(false);
    @SuppressWarnings("removal")
    public static final Integer UNSPECIFIED_INTEGER = new Integer(Integer.MIN_VALUE);
    @SuppressWarnings("removal")
    public static final Long UNSPECIFIED_LONG = new Long(Long.MIN_VALUE);
    public static final TypeRef UNSPECIFIED_TYPE_REF = new TypeRef(null, new SymbolToken("any"));
    public static final IonValue UNSPECIFIED_VALUE = IonTextSystem.get().p();
    /** The unspecified constraint expression (an empty s-expression). */
    public static final com.amazon.y.A UNSPECIFIED_ANNOTATION = IonTextSystem.get().g();

    private ConstraintChecks() {
    }

    /**
     * Identity, not equals: an ordinary empty list or false is not a marker.
     */
    private static boolean isMarker(Object v) {
        return v == UNSPECIFIED_BOOLEAN || v == UNSPECIFIED_INTEGER || v == UNSPECIFIED_LONG
                || v == UNSPECIFIED_TYPE_REF || v == UNSPECIFIED_VALUE || v == UNSPECIFIED_ANNOTATION
                || v == EMPTY_TYPE_REFS || v == EMPTY_FIELDS || v == EMPTY_STRINGS || v == EMPTY_VALUES;
    }

    /**
     * Null and markers both count as not given, so the checks skip them.
     */
    private static boolean given(Object v) {
        return v != null && !isMarker(v);
    }

    public static <T> List<T> orEmpty(final List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    public static <T> List<T> immutableCopy(final List<T> list) {
        // Null and markers come back as they are, keeping their identity; anything else becomes an
        // unmodifiable snapshot that later changes to the source do not reach.
        if (list == null || isMarker(list)) {
            return list;
        }
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }

    public static List<IonValue> immutableValues(final List<IonValue> list) {
        return immutableCopy(list);
    }

    public static IonValue immutableValue(final IonValue value) {
        // Returned as is; no copy is made.
        return value;
    }

    public static boolean equalNullSafe(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String truncate(final Object value, final int max, final String ellipsis) {
        String s = value instanceof J ? ((J) value).B() : String.valueOf(value);
        // Example: "abcdef", 3, "..." gives "abc..."; the result can exceed max by the ellipsis,
        // and a negative max throws.
        return s.length() <= max ? s : s.substring(0, max) + ellipsis;
    }

    /** A count or length must not be negative. */
    public static void checkValue(final Long value, final ValidationContext ctx) {
        // The marker Long.MIN_VALUE is skipped, not reported as negative. The overload is picked
        // by static type, so a Long held as Object only gets the null check.
        if (given(value) && value < 0) {
            throw new InvalidSchemaException("\"" + value + "\" is not >= \"0\"", ctx);
        }
    }

    /** A count must not be negative. */
    public static void checkValue(final Integer value, final ValidationContext ctx) {
        if (given(value) && value < 0) {
            throw new InvalidSchemaException("\"" + value + "\" is not >= \"0\"", ctx);
        }
    }

    /** A value that the schema needs must be given. */
    public static void checkValue(final Object value, final ValidationContext ctx) {
        // Only null is rejected; markers pass.
        if (value == null) {
            throw new InvalidSchemaException("value not specified", ctx);
        }
    }

    /** A list must not hold nulls. */
    public static void checkList(final List<?> list, final ValidationContext ctx) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // The context points at the index of the null entry; a null list passes.
            if (list.get(i) == null) {
                throw new InvalidSchemaException("null entry", ctx.child(i));
            }
        }
    }

    public static <T extends Comparable<T>> void checkBounds(final T min, final T max, final String minName,
                                                            final String maxName, final ValidationContext ctx) {
        // Equal bounds pass. Example: names "min" and "max", min 5 and max 3 fail with min "5" is
        // greater than max "3".
        if (given(min) && given(max) && min.compareTo(max) > 0) {
            throw new InvalidSchemaException(minName + " \"" + min + "\" is greater than " + maxName + " \"" + max + "\"", ctx);
        }
    }

    /** A derived type may close what its parent leaves open, but not open what the parent closes. */
    public static void checkCompatible(final Boolean value, final Boolean parentValue, final ValidationContext ctx) {
        // given() rules out null before unboxing; true means open, so only true under a false
        // parent fails.
        if (given(value) && given(parentValue) && value && !parentValue) {
            throw new InvalidSchemaException("cannot open what the parent type closes", ctx);
        }
    }

    /** A bound of a derived type must be of the same Ion type as the parent's. */
    public static void checkCompatible(final IonValue value, final IonValue parentValue, final ValidationContext ctx) {
        // Values for which d() answers true are not compared.
        if (given(value) && given(parentValue) && !value.d() && !parentValue.d()
                && value.getType() != parentValue.getType()) {
            throw new InvalidSchemaException("value is not compatible with the parent's " + parentValue.getType(), ctx);
        }
    }

    /** A derived type's reference must name the same type as the parent's. */
    public static void checkCompatible(final TypeRef value, final TypeRef parentValue, final ValidationContext ctx) {
        // Types are compared by identity.
        if (given(value) && given(parentValue) && value.getType() != parentValue.getType()) {
            throw new InvalidSchemaException("type " + value + " is not compatible with " + parentValue, ctx);
        }
    }

    /** A derived type's constraint expression must be the parent's. */
    public static void checkCompatible(final com.amazon.y.A value, final com.amazon.y.A parentValue, final ValidationContext ctx) {
        if (given(value) && given(parentValue) && !value.equals(parentValue)) {
            throw new InvalidSchemaException("constraint is not compatible with the parent's", ctx);
        }
    }

    /** A setting of the parent type cannot be changed by a derived type. */
    public static void checkOverride(final Object value, final Object parentValue, final ValidationContext ctx) {
        // Compared with equals, so an equal value restated by the derived type passes.
        if (given(value) && given(parentValue) && !value.equals(parentValue)) {
            throw new InvalidSchemaException("\"" + value + "\" overrides \"" + parentValue + "\" of the parent type", ctx);
        }
    }

    /** A value given for a type must be of the type's Ion type. */
    public static void checkValueType(final IonValue value, final IonType ionType, final ValidationContext ctx) {
        // A null ionType skips the check.
        if (given(value) && ionType != null && !value.d() && value.getType() != ionType) {
            throw new InvalidSchemaException("value of type " + value.getType() + " is not a " + ionType, ctx);
        }
    }

    /** A keyword that does not apply to the kind of type must be left out. */
    public static void checkKeywordValue(final Object value, final String kind, final ValidationContext ctx) {
        // An empty list counts as left out, marker or not.
        if (given(value) && !(value instanceof List && ((List<?>) value).isEmpty())) {
            throw new InvalidSchemaException("keyword does not apply to a " + kind + " type", ctx);
        }
    }
}
