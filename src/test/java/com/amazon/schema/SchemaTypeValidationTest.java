/*
 * Builds schema types with TypeBuilder inside one test package and checks which are accepted,
 * along with the exact messages for those rejected. Types are found by name, so a type must be
 * built before another type refers to it. The struct helper gives each struct a required int field
 * "id", which both the inheritance case and the duplicate-field case depend on.
 */
package com.amazon.schema;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.ion.IonType;
import com.amazon.ion.schema.builder.TypeBuilder;
import com.amazon.kfx.packages.SdlPackage;

import org.junit.jupiter.api.Test;

class SchemaTypeValidationTest {

    private final SdlPackage schema = new SdlPackage("test", 1, 0, null);

    private TypeBuilder struct(String name) {
        TypeBuilder b = new TypeBuilder(schema);
        b.setName(name);
        b.setIonDataType(IonType.STRUCT);
        b.addField(new Field("id", new TypeRef(SchemaType.INT_TYPE), true, 1));
        return b;
    }

    @Test
    void wellFormedDerivedTypeIsValid() {
        // The result is kept only for the last check; building it is what lets the "base"
        // reference below be found by name.
        SchemaType base = struct("base").build();
        TypeBuilder b = new TypeBuilder(schema);
        b.setName("derived");
        b.setBaseType(new TypeRef(schema, new SymbolToken("base")));
        b.addField(new Field("title", new TypeRef(SchemaType.STRING_TYPE), false, 1));
        SchemaType derived = b.build();
        assertDoesNotThrow(() -> TypeBuilder.validateWithParent(derived, schema, ValidationContext.ROOT));
        // The id field from base plus derived's own title give 2 fields after resolving.
        assertEquals(2, derived.resolve().getFields().size());
        // Derived never sets a data type, so STRUCT comes from base.
        assertEquals(IonType.STRUCT, derived.getValueIonType());
        assertDoesNotThrow(() -> base.validate(schema, ValidationContext.ROOT));
    }

    @Test
    void builderRejectsANegativeLength() {
        // The negative value is refused by the setter itself, before any build or validate.
        assertThrows(InvalidSchemaException.class, () -> new TypeBuilder().setMaxLength(-1L));
    }

    @Test
    void boundsOutOfOrderAreRejected() {
        TypeBuilder b = new TypeBuilder(schema);
        b.setName("short_text");
        b.setBaseType(new TypeRef(SchemaType.STRING_TYPE));
        b.setMinLength(5L);
        b.setMaxLength(2L);
        // Build accepts the 5 > 2 bounds; the check only runs in validate.
        SchemaType t = b.build();
        InvalidSchemaException e = assertThrows(InvalidSchemaException.class,
                () -> TypeBuilder.validate(t, ValidationContext.ROOT));
        assertEquals("min_length \"5\" is greater than max_length \"2\"", e.getMessage());
    }

    @Test
    void keywordOfAnotherKindOfTypeIsRejected() {
        TypeBuilder b = new TypeBuilder(schema);
        b.setName("counted");
        b.setBaseType(new TypeRef(SchemaType.INT_TYPE));
        b.setMinUtf8ByteLength(1L);
        SchemaType t = b.build();
        InvalidSchemaException e = assertThrows(InvalidSchemaException.class,
                () -> t.validate(schema, ValidationContext.ROOT));
        assertEquals("counted.min_utf8_byte_length: keyword does not apply to a scalar type", e.getMessage());
    }

    @Test
    void selfReferenceThroughAnOptionalFieldAndDecimalPrecisionAreValid() {
        TypeBuilder node = struct("node");
        // An optional field whose type is the struct being built, so resolving it leads back to
        // node itself.
        node.addField(new Field("next", new TypeRef(schema, new SymbolToken("node")), false, 1));
        SchemaType t = node.build();
        assertDoesNotThrow(() -> t.validate(schema, ValidationContext.ROOT));

        TypeBuilder b = new TypeBuilder(schema);
        b.setName("price");
        b.setBaseType(new TypeRef(SchemaType.DECIMAL_TYPE));
        b.setMaxPrecision(6);
        SchemaType price = b.build();
        assertDoesNotThrow(() -> price.validate(schema, ValidationContext.ROOT));
    }

    @Test
    void fieldRepeatedFromTheParentIsRejected() {
        struct("record").build();
        TypeBuilder b = struct("record_copy");
        // Clears the STRUCT set by the helper, so the type takes its data type from record; the
        // helper's id field still clashes with record's id.
        b.setIonDataType(null);
        b.setBaseType(new TypeRef(schema, new SymbolToken("record")));
        SchemaType t = b.build();
        InvalidSchemaException e = assertThrows(InvalidSchemaException.class,
                () -> t.validate(schema, ValidationContext.ROOT));
        assertEquals("record_copy.fields[id]: field already defined in parent", e.getMessage());
    }

    @Test
    void referenceToAnUndefinedTypeIsRejected() {
        TypeBuilder b = struct("orphan");
        b.addField(new Field("owner", new TypeRef(schema, new SymbolToken("nowhere")), true, 1));
        SchemaType t = b.build();
        InvalidSchemaException e = assertThrows(InvalidSchemaException.class,
                () -> t.validate(schema, ValidationContext.ROOT));
        // Messages give a path down to the failing part: the type name, the field in brackets,
        // then its type.
        assertEquals("orphan.fields[owner].type: type \"nowhere\" is not defined", e.getMessage());
    }

    @Test
    void aSecondValidationAgainstAnotherSchemaIsNotSkipped() {
        struct("owner").build();
        TypeBuilder b = struct("pet");
        b.addField(new Field("owner", new TypeRef(schema, new SymbolToken("owner")), true, 1));
        SchemaType t = b.build();
        // Valid against schema, where owner is defined; the next call must check again against
        // other, which has no owner.
        assertDoesNotThrow(() -> t.validate(schema, ValidationContext.ROOT));
        SdlPackage other = new SdlPackage("other", 1, 0, null);
        InvalidSchemaException e = assertThrows(InvalidSchemaException.class,
                () -> t.validate(other, ValidationContext.ROOT));
        assertEquals("pet.fields[owner].type: type \"owner\" is not defined", e.getMessage());
    }
}
