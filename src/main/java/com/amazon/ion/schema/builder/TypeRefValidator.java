/*
 * Checks type references at two levels: the shape check only asks that a reference without a
 * declared type carry a non-empty symbol, and the schema check also asks that such a symbol name a
 * type found through the parent.
 */
package com.amazon.ion.schema.builder;

import com.amazon.schema.InvalidSchemaException;
import com.amazon.schema.SchemaType;
import com.amazon.schema.SchemaParent;
import com.amazon.schema.TypeRef;
import com.amazon.schema.ValidationContext;

/**
 * Checks type references: their shape alone, or that they name a type of the schema.
 */
public final class TypeRefValidator {
    private TypeRefValidator() {
    }

    public static void validate(final TypeRef ref, final ValidationContext ctx) {
        // A null reference passes, as does any reference with a declared type.
        if (ref != null && ref.getDeclaredType() == null
                && (ref.getSymbol() == null || ref.getSymbol().getText() == null || ref.getSymbol().getText().isEmpty())) {
            throw new InvalidSchemaException("type reference names no type", ctx);
        }
    }

    public static void validate(final TypeRef ref, final SchemaParent parent, final ValidationContext ctx) {
        validate(ref, ctx);
        // A declared type needs no lookup, so only symbol references go on to the schema.
        if (ref == null || ref.getDeclaredType() != null) {
            return;
        }
        // "any" is accepted even when no type of that name is found.
        if (SchemaType.findNameIn(parent, ref.getSymbol()) == null && !"any".equals(ref.getSymbol().getText())) {
            throw new InvalidSchemaException("type \"" + ref.getSymbol() + "\" is not defined", ctx);
        }
    }
}
