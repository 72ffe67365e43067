package com.amazon.schema;

/**
 * A reference to a type: either the type itself or its name, resolved in a parent schema when
 * first asked for.
 */
public final class TypeRef {
    /** The item type used when a union lists no types: any value. */
    public static final TypeRef DEFAULT_ITEM_REF = new TypeRef(null, new SymbolToken("any"));

    private final SchemaParent parent;
    private final SymbolToken symbol;
    private final SchemaType declaredType;
    /**
     * Volatile so a type resolved in one thread is seen by others. Threads racing here may each
     * resolve and store it.
     */
    private volatile SchemaType resolved;

    public TypeRef(final SchemaType type) {
        this.parent = null;
        this.symbol = type == null ? null : type.getName();
        this.declaredType = type;
    }

    public TypeRef(final SchemaParent parent, final SymbolToken symbol) {
        this.parent = parent;
        this.symbol = symbol;
        this.declaredType = null;
    }

    /** The type given when the reference was made, or null for a reference by name. */
    public SchemaType getDeclaredType() {
        return declaredType;
    }

    public SymbolToken getSymbol() {
        return symbol;
    }

    public SchemaParent getParent() {
        return parent;
    }

    /**
     * The referenced type.
     *
     * @throws InvalidSchemaException when the name is not defined
     */
    public SchemaType getType() {
        if (declaredType != null) {
            return declaredType;
        }
        SchemaType t = resolved;
        if (t == null) {
            // "any" maps to ANY_TYPE only when no node of that name exists, so a schema or the
            // root may define its own.
            if (symbol != null && "any".equals(symbol.getText()) && SchemaNode.find(parent, symbol) == null) {
                t = SchemaType.ANY_TYPE;
            } else {
                t = SchemaType.findNameIn(parent, symbol);
            }
            // A failed lookup is not stored, so a later call succeeds once the name is registered.
            if (t == null) {
                throw new InvalidSchemaException("type \"" + symbol + "\" is not defined");
            }
            resolved = t;
        }
        return t;
    }

    @Override
    public String toString() {
        return String.valueOf(symbol);
    }
}
