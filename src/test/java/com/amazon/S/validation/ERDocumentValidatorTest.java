/*
 * Tests the default ERDocumentValidator against ERDocuments built on the schema SCHEMA, which the
 * static block fills with two struct types, chapter and note, each with a title string field.
 * Records are parsed from Ion text by records and checked with validateRecords, which returns
 * false and adds ValidationError entries when a record's type is outside a closed document or a
 * type has more entities than its constraint allows. The relationship test builds EntityValue and
 * RelationshipValue objects by hand and calls validate, showing the messages and the side that
 * come back for a value that fits no relationship or names an absent entity.
 */
package com.amazon.S.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.ion.IonType;
import com.amazon.ion.schema.builder.TypeBuilder;
import com.amazon.kfx.packages.SdlPackage;
import com.amazon.schema.ERDocument;
import com.amazon.schema.EntityConstraint;
import com.amazon.schema.Field;
import com.amazon.schema.Relationship;
import com.amazon.schema.RelationshipRef;
import com.amazon.schema.RelationshipSide;
import com.amazon.schema.SchemaType;
import com.amazon.schema.SymbolToken;
import com.amazon.schema.TypeRef;
import com.amazon.y.IonTextSystem;
import com.amazon.y.J;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ERDocumentValidatorTest {

    /**
     * Shared by every test; class initialization runs the static block before any test builds a
     * document on it.
     */
    private static final SdlPackage SCHEMA = new SdlPackage("book", 1, 0, null);

    static {
        // Both names get the same struct shape with a title string field, so records of either
        // type differ only in their annotation.
        for (String name : new String[] {"chapter", "note"}) {
            TypeBuilder b = new TypeBuilder(SCHEMA);
            b.setName(name);
            b.setIonDataType(IonType.STRUCT);
            b.addField(new Field("title", new TypeRef(SchemaType.STRING_TYPE), true, 1));
            b.build();
        }
    }

    /**
     * The tests index the returned list by position, the first value at 0 and the second at 1.
     */
    private static List<J> records(String ionText) {
        return IonTextSystem.get().parse(ionText);
    }

    /**
     * The chapter constraint takes 1 and maxChapters as its bounds: with maxChapters 1, two
     * chapter records are too many; the null leaves the document with no relationships.
     */
    private static ERDocument closedDocument(int maxChapters) {
        EntityConstraint chapters = new EntityConstraint(new TypeRef(SCHEMA, new SymbolToken("chapter")), 1, maxChapters);
        return new ERDocument(SCHEMA, Collections.singletonList(chapters), null, false, true);
    }

    @Test
    void recordsOfTheDocumentTypesPass() {
        List<ERDocumentValidator.ValidationError> errors = new ArrayList<>();
        // Two chapter records within a bound of 2 give true and leave errors empty.
        boolean ok = ERDocumentValidator.getDefault().validateRecords(closedDocument(2),
                records("chapter::{title:\"One\"} chapter::{title:\"Two\"}"), errors, 10);
        assertTrue(ok);
        assertTrue(errors.isEmpty());
    }

    @Test
    void recordOfATypeOutsideAClosedDocumentIsReported() {
        List<ERDocumentValidator.ValidationError> errors = new ArrayList<>();
        // Only the note record is reported: its type exists in SCHEMA, but the document's only
        // constraint is on chapters.
        boolean ok = ERDocumentValidator.getDefault().validateRecords(closedDocument(2),
                records("chapter::{title:\"One\"} note::{title:\"Aside\"}"), errors, 10);
        assertFalse(ok);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).message.contains("not in closed ERDocument"), errors.get(0).message);
    }

    @Test
    void tooManyEntitiesAreReported() {
        List<ERDocumentValidator.ValidationError> errors = new ArrayList<>();
        // Two chapter records against a bound of 1 give the count error first.
        boolean ok = ERDocumentValidator.getDefault().validateRecords(closedDocument(1),
                records("chapter::{title:\"One\"} chapter::{title:\"Two\"}"), errors, 10);
        assertFalse(ok);
        assertEquals("Too many entities", errors.get(0).message);
    }

    @Test
    void relationshipValueWithNoRelationshipOrAnEntityMissingIsReported() {
        // A relationship named contains, with chapter on its left side and note on its right.
        Relationship contains = new Relationship(new SymbolToken("contains"), SCHEMA, "contains",
                new RelationshipSide(new TypeRef(SCHEMA, new SymbolToken("chapter")), null, false),
                new RelationshipSide(new TypeRef(SCHEMA, new SymbolToken("note")), null, false));
        // No entity constraints here; contains is the document's one relationship.
        ERDocument document = new ERDocument(SCHEMA, null, Collections.singletonList(new RelationshipRef(contains)),
                true, true);
        List<J> recs = records("chapter::{title:\"One\"} note::{title:\"Aside\"}");
        ERDocumentValidator.EntityValue chapter = new ERDocumentValidator.EntityValue(recs.get(0));
        ERDocumentValidator.EntityValue note = new ERDocumentValidator.EntityValue(recs.get(1));
        List<ERDocumentValidator.ValidationError> errors = new ArrayList<>();

        // The value is named cites, which no relationship of the document has, so it matches none.
        boolean ok = ERDocumentValidator.getDefault().validate(document, Arrays.asList(chapter, note),
                Collections.singletonList(new ERDocumentValidator.RelationshipValue("cites", chapter, note)), errors, 1);

        assertFalse(ok);
        assertEquals("Relationship value matches no Relationship", errors.get(0).message);

        // A value whose entity is not among the entity values is reported for that side.
        errors.clear();
        // Only chapter is passed as an entity value while the value names note on its right, so
        // the error is a RelationshipError whose side is right.
        ok = ERDocumentValidator.getDefault().validate(document, Collections.singletonList(chapter),
                Collections.singletonList(new ERDocumentValidator.RelationshipValue(new RelationshipRef(contains),
                        chapter, note, null)), errors, 1);

        assertFalse(ok);
        assertEquals("RelationshipInfo refers to right entity not in the entity values", errors.get(0).message);
        assertEquals("right", ((ERDocumentValidator.RelationshipError) errors.get(0)).side);
    }
}
