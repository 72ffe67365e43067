/*
 * Checks one schema field: its occurs count must not be negative and its type reference must name
 * a type, while the four-argument form also requires that name to resolve in the parent schema.
 */
package com.amazon.ion.schema.builder;

import com.amazon.schema.Field;
import com.amazon.schema.InvalidSchemaException;
import com.amazon.schema.SchemaParent;
import com.amazon.schema.SchemaType;
import com.amazon.schema.ValidationContext;

/**
 * Checks a field or element of a type.
 */
public final class FieldValidator {
    private FieldValidator() {
    }

    public static void validate(final Field field, final ValidationContext ctx) {
        // Zero passes, and the error is reported at the "occurs" child path.
        if (field.getOccurs() < 0) {
            throw new InvalidSchemaException("occurs \"" + field.getOccurs() + "\" is not >= \"0\"", ctx.child("occurs"));
        }
        TypeRefValidator.validate(field.getTypeRef(), ctx.child("type"));
    }

    public static void validate(final Field field, final SchemaType owner, final SchemaParent parent, final ValidationContext ctx) {
        validate(field, ctx);
        // This repeats the shape check already run by the call above before it looks the name up.
        TypeRefValidator.validate(field.getTypeRef(), parent, ctx.child("type"));
    }
}
