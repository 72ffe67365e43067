package com.amazon.S.validation;

import com.amazon.schema.ConstraintChecks;
import com.amazon.schema.ERDocument;
import com.amazon.schema.ERDocumentSource;
import com.amazon.schema.EntityConstraint;
import com.amazon.schema.KeyConstraint;
import com.amazon.schema.KeyExtractor;
import com.amazon.schema.Relationship;
import com.amazon.schema.RelationshipRef;
import com.amazon.schema.RelationshipSide;
import com.amazon.schema.SchemaParent;
import com.amazon.schema.SchemaType;
import com.amazon.schema.SymbolToken;
import com.amazon.schema.TypeRef;
import com.amazon.y.J;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tool for checking instance data against a schema.
 * @see ERDocument
 */
public class ERDocumentValidator
{

    /**
     * Global switch for diagnostic printing to standard output. It is shared by all instances.
     */
    public static boolean verbose = false;
    
    /**
     * Optional hook for app-specific validation.
     */
    public interface Validator
    {
        /**
         * Performs additional validation of a set of entities and relationships.
         * 
         * @param document contains the schema (entity and relationship invariants) to check
         * @param entityValues contains instances of entities to check
         * @param relationshipValues contains instances of relationships to check
         * @param errors a list of ValidationError objects describing errors on this or a contained value
         * @param maxErrors optional maximum number of errors to return
         * @return true if validation under this implementation was successful.
         */
        boolean validate(
                ERDocument document,
                List<EntityValue> entityValues,
                List<RelationshipValue> relationshipValues,
                List<ValidationError> errors,
                int maxErrors);
    }
    
    /**
     * Simple description of a constraint violated by an instance value.
     * This is populated into the errors collections in the various validate methods.
     */
    public static class ValidationError
    {
        /** A developer-friendly description of the issue. */
        public final String message;
        
        public ValidationError(String message)
        {
            this.message = message;
        }
    }
    
    /**
     * Simple description of an entity constraint violated by an instance value.
     */
    public static class EntityError extends ValidationError
    {
        /** The entity value that wasn't valid against the key schema. */
        public final EntityValue entityValue;
        /** The original entity value, following the parent link if any. */
        public final EntityValue rootEntityValue;
        /** The entity type that was violated, whether a key schema or count. */
        public final SchemaType entityType;
        /** The number of entities found. */
        public final int count;
        /** The limit the count was checked against. */
        public final int limit;
        
        public EntityError(String message, SchemaType entityType, int count, int limit)
        {
            super(message);
            this.entityValue = null;
            this.rootEntityValue = null;
            this.entityType = entityType;
            this.count = count;
            this.limit = limit;
        }

        public EntityError(String message, EntityValue entityValue, SchemaType entityType)
        {
            super(message);
            this.entityValue = entityValue;
            // The root is the parent if there is one, otherwise the value itself. Only one level
            // of parent is followed.
            if (entityValue == null) this.rootEntityValue = null;
            else if (entityValue.parent != null) this.rootEntityValue = entityValue.parent;
            else this.rootEntityValue = entityValue;
            this.entityType = entityType;
            this.count = 0;
            this.limit = 0;
        }
        
        @Override
        public String toString()
        {
            if (entityValue != null)
            {
                // The substring offset drops a fixed-length prefix of the type's toString output.
                // It depends on that output format.
                return message
                    + " entity: " + entityValue
                    + " target type: " + (entityType == null ? null : entityType.toString().substring(6));
            }
            else
            {
                return message
                    + " type: " + entityType.toString().substring(6)
                    + " count: " + count
                    + " limit: " + limit;
            }
        }
    }
    
    /**
     * Simple description of a {@link Relationship} violated by an instance value.
     */
    public static class RelationshipError extends ValidationError
    {
        /** The relationship value that wasn't valid against the relationship schema. */
        public final RelationshipValue relationshipValue;
        /** The original relationship value, following the parent link if any. */
        public final RelationshipValue relatedValue;
        /** The entity value involved, if any. */
        public final EntityValue entityValue;
        /** The relationship that was violated. */
        public final Relationship relationshipType;
        /** The side of the relationship, "left" or "right", if any. */
        public final String side;
        /** The relationship side that was violated, if any. */
        public final RelationshipSide sideInfo;

        public RelationshipError(
                String message,
                RelationshipValue relationshipValue,
                EntityValue entityValue,
                Relationship relationshipType,
                String side,
                RelationshipSide sideInfo)
        {
            super(message);
            this.relationshipValue = relationshipValue;
            if (relationshipValue == null) this.relatedValue = null;
            else if (relationshipValue.parent != null) this.relatedValue = relationshipValue.parent;
            else this.relatedValue = relationshipValue;
            this.entityValue = entityValue;
            this.relationshipType = relationshipType;
            this.side = side;
            this.sideInfo = sideInfo;
        }
        
        @Override
        public String toString()
        {
            return message + " relationship: " + relationshipType.toString().substring(14) + " entity: " + entityValue + " side: " + side;
        }
    }
    
    /**
     * Holds a set of objects that may correspond to an entity, possibly as part of a {@link Relationship}.
     */
    public static class EntityValue
    {
        /** Optional entity type for value. */
        public final TypeRef type;
        /** Optional value to description. */
        public final J value;
        /** Optional key object identifying the value. */
        public final Object key;
        /** Optional primary key values of the value. */
        public final List<J> primaryKey;
        /** Optional index of the value within its list of entities. */
        public final Integer index;
        /** Optional original value from which this one was resolved. */
        public final EntityValue parent;
        
        public EntityValue(SchemaType type) { this(new TypeRef(type), null, null, null, null, null); }
        public EntityValue(TypeRef type) { this(type, null, null, null, null, null); }
        
        public EntityValue(SchemaType type, J value) { this(new TypeRef(type), value, null, null, null, null); }
        public EntityValue(TypeRef type, J value) { this(type, value, null, null, null, null); }
        
        public EntityValue(J value) { this(null, value, null, null, null, null); }
        public EntityValue(TypedValue typedValue) { this(new TypeRef(typedValue.type), typedValue.value, null, null, null, null); }
        
        public EntityValue(SchemaType type, Object key) { this(new TypeRef(type), null, key, null, null, null); }
        public EntityValue(TypeRef type, Object key) { this(type, null, key, null, null, null); }
        
        public EntityValue(SchemaType type, List<J> primaryKey) { this(new TypeRef(type), null, null, primaryKey, null, null); }
        public EntityValue(TypeRef type, List<J> primaryKey) { this(type, null, null, primaryKey, null, null); }
        
        public EntityValue(SchemaType type, int index) { this(new TypeRef(type), null, null, null, index, null); }
        public EntityValue(TypeRef type, int index) { this(type, null, null, null, index, null); }
        
        public EntityValue(TypeRef type, J value, Object key, List<J> primaryKey,
                Integer index, EntityValue parent)
        {
            this.type = type; this.value = value; this.key = key; this.primaryKey = primaryKey;
            this.index = index; this.parent = parent;
        }

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            sb.append("entity ");
            if (primaryKey != null) sb.append("with pk " + primaryKey + " ");
            else if (value != null) sb.append(ConstraintChecks.truncate(value, 50, "...") + " ");
            else if (key != null) sb.append(ConstraintChecks.truncate(key, 50, "...") + " ");
            if (index != null) sb.append("at index " + index + " ");
            if (type != null) sb.append("of type " + type.toString().substring(11));
            return sb.toString();
        }

        /**
         * Identity of value or key wins before any type check. After that, the types must both be
         * null or be equal, and then a shared primary key or a shared index decides. Two values
         * with no value, key, primary key or index in common never match unless they are the same
         * object.
         */
        public boolean matches(EntityValue other)
        {
            if (this == other)
            {
                return true;
            }
            // Compares value and key by reference, not equals, so distinct but equal records do
            // not match here.
            if (this.value != null && this.value == other.value)
            {
                return true;
            }
            if (this.key != null && this.key == other.key)
            {
                return true;
            }
            if (this.type == null && other.type != null)
            {
                return false;
            }
            if (this.type != null && other.type == null)
            {
                return false;
            }
            if (this.type != null && other.type != null && !this.type.equals(other.type))
            {
                return false;
            }
            if (this.primaryKey != null && other.primaryKey != null && this.primaryKey.equals(other.primaryKey))
            {
                return true;
            }
            if (this.index != null && other.index != null && this.index.equals(other.index))
            {
                return true;
            }
            return false;
        }
    }
    
    /**
     * Describes a set of objects that may correspond to a {@link Relationship} instance.
     * The left and right entities are given by their {@link EntityValue} adornments.
     */
    public static class RelationshipValue
    {
        /**
         * The relationship type to which the value corresponds.
         * Either this or <code>label</code> is set.
         */
        public final RelationshipRef relationshipType;
        /**
         * The label for the relationship type to which the value corresponds.
         * Either this or <code>relationshipType</code> is set.
         */
        public final String label;
        /**
         * The left-hand entity participating in the relationship for this description.
         * For a label, the left and right sides determine which of possibly several relationships with that label is used.
         */
        public final EntityValue left;
        /**
         * The right-hand entity participating in the relationship for this description.
         * For a label, the left and right sides determine which of possibly several relationships with that label is used.
         */
        public final EntityValue right;
        /** Optional link to the original relationship value this one was derived from. */
        public final RelationshipValue parent;

        /**
         * Creates a raw id-based relationship description.
         * 
         * @param relationship the relationship schema that matches the saved relationship value.
         * @param left the left-hand entity
         * @param right the right-hand entity
         */
        public RelationshipValue(Relationship relationship, EntityValue left, EntityValue right)
        {
            this(new RelationshipRef(relationship), left, right, null);
        }

        /**
         * Creates a simple id-based relationship description.
         * 
         * @param relationshipType the relationship schema that matches the saved relationship value.
         * @param left the left-hand entity
         * @param right the right-hand entity
         */
        public RelationshipValue(RelationshipRef relationshipType, EntityValue left, EntityValue right)
        {
            this.relationshipType = relationshipType; this.label = null; this.left = left; this.right = right;
            this.parent = null;
        }

        /**
         * Creates a simple label-based relationship description.
         * 
         * @param label the label for the relationship type to which the value corresponds.
         * @param left the left-hand entity
         * @param right the right-hand entity
         */
        public RelationshipValue(String label, EntityValue left, EntityValue right)
        {
            this.relationshipType = null; this.label = label; this.left = left; this.right = right;
            this.parent = null;
        }
        
        public RelationshipValue(RelationshipRef relationshipType, EntityValue left, EntityValue right, RelationshipValue parent)
        {
            this.relationshipType = relationshipType; this.label = null; this.left = left; this.right = right;
            this.parent = parent;
        }

        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            sb.append("relationship ");
            if (relationshipType != null) sb.append(relationshipType.toString().substring(19) + " ");
            if (label != null) sb.append("label " + label + " ");
            sb.append(left + " ");
            sb.append("<-> ");
            sb.append(right);
            return sb.toString();
        }
    }
    
    /**
     * A mutable count held in a map, so it can be incremented without re-putting the entry.
     */
    private static class Counter
    {
        public int count = 0;
    }
    
    /** Gets a validator that operates with standard on-board rules. */
    public static ERDocumentValidator getDefault() { return defaultInstance; }
    /**
     * Creates a validator that may pick up additional app-specific checks via a hook.
     */
    public static ERDocumentValidator create(Validator userValidator) { return new ERDocumentValidator(userValidator); }
    
    /**
     * Checks a set of imported entities against a key and constraint schema.
     * This is a convenience method that does a validation-only check,
     * implying that the values are just adjuncts to the schema.
     * 
     * @param documentSource top-level schema which can provide an {@link ERDocument}
     * @param entities entity records to check;
     *  these get indexed by their iteration order
     * @param errors a list of {@link EntityError} objects describing errors on entities
     * @param maxErrors optional maximum number of errors to return
     * @return true if validation was successful
     */
    public boolean validateRecords(
        ERDocumentSource documentSource,
        List<J> entities,
        List<ValidationError> errors,
        int maxErrors)
    {
        return validateRecords(documentSource.getDocument(), entities, errors, maxErrors);
    }

    /**
     * Checks a set of imported entities against a key and constraint schema.
     * This is a convenience method that does a validation-only check,
     * implying that the values are just adjuncts to the schema.
     * 
     * @param document top-level schema
     * @param entities entity records to check;
     *  these get indexed by their iteration order
     * @param errors a list of {@link EntityError} objects describing errors on entities
     * @param maxErrors optional maximum number of errors to return
     * @return true if validation was successful
     */
    public boolean validateRecords(
        ERDocument document,
        List<J> entities,
        List<ValidationError> errors,
        int maxErrors)
    {
        final List<EntityValue> entityValues = new ArrayList<EntityValue>();
        for (J rec : entities)
        {
            entityValues.add(new EntityValue(rec));
        }
        return validate(document, entityValues, null, errors, maxErrors);
    }

    /**
     * Checks a set of "tuple-based" entities against a key and constraint schema.
     * This is a convenience method that does a validation-only check,
     * implying that the values are just adjuncts to the schema.
     * 
     * @param documentSource top-level schema which can provide an {@link ERDocument}
     * @param entities entities as typed values to check;
     *  these get indexed by their iteration order
     * @param errors a list of {@link EntityError} objects describing errors on entities
     * @param maxErrors optional maximum number of errors to return
     * @return true if validation was successful
     */
    public boolean validateTuples(
        ERDocumentSource documentSource,
        List<TypedValue> entities,
        List<ValidationError> errors,
        int maxErrors)
    {
        return validateTuples(documentSource.getDocument(), entities, errors, maxErrors);
    }
    
    /**
     * Checks a set of "tuple-based" entities against a key and constraint schema.
     * This is a convenience method that does a validation-only check,
     * implying that the values are just adjuncts to the schema.
     * 
     * @param document top-level schema
     * @param entities entities as typed values to check;
     *  these get indexed by their iteration order
     * @param errors a list of {@link EntityError} objects describing errors on entities
     * @param maxErrors optional maximum number of errors to return
     * @return true if validation was successful
     */
    public boolean validateTuples(
        ERDocument document,
        List<TypedValue> entities,
        List<ValidationError> errors,
        int maxErrors)
    {
        final List<EntityValue> entityValues = new ArrayList<EntityValue>();
        for (TypedValue rec : entities)
        {
            entityValues.add(new EntityValue(rec));
        }
        return validate(document, entityValues, null, errors, maxErrors);
    }

    /**
     * Checks a set of instance data
     * against an {@link ERDocument} key and constraint schema.
     * 
     * @param documentSource top-level schema which can provide an {@link ERDocument}
     * @param entityValues entities to check; if null, they are inferred from <code>relationshipValues</code>
     * @param relationshipValues relationships to check; if null, they are inferred from <code>entityValues</code>
     * @param errors a list of {@link EntityError} objects describing errors on entities or relationships
     * @param maxErrors optional maximum number of errors to return
     * @return true if validation was successful
     */
    public boolean validate(
            ERDocumentSource documentSource,
            List<EntityValue> entityValues,
            List<RelationshipValue> relationshipValues,
            List<ValidationError> errors,
            int maxErrors)
    {
        return validate(documentSource.getDocument(), entityValues, relationshipValues, errors, maxErrors);
    }

    /**
     * Checks a set of instance data
     * against an {@link ERDocument} key and constraint schema.
     * 
     * @param document the schema to check
     * @param entityValues entities to check; if null, they are inferred from <code>relationshipValues</code>
     * @param relationshipValues relationships to check; if null, they are inferred from <code>entityValues</code>
     * @param errors a list of {@link EntityError} objects describing errors on entities or relationships
     * @return true if validation was successful
     * @param maxErrors optional maximum number of errors to return
     */
    public boolean validate(
            ERDocument document,
            List<EntityValue> entityValues,
            List<RelationshipValue> relationshipValues,
            List<ValidationError> errors,
            int maxErrors)
    {
        // Validation always runs against the base document.
        return validateDocument(document.getBaseDocument(),entityValues, relationshipValues, errors, maxErrors);
    }

    /**
     * Backing implementation.
     */
    private boolean validateDocument(
            ERDocument document,
            List<EntityValue> entityValues,
            List<RelationshipValue> relationshipValues,
            List<ValidationError> errors,
            int maxErrors)
    {
        boolean ok = true;
        
        // An explicit parent schema wins, and the document's default is used otherwise. Both type
        // and relationship names resolve against it.
        final SchemaParent parentSchema;
        {
            SchemaParent p = document.getParentSchema();
            if (p == null)
            {
                p = document.getDefaultParentSchema();
            }
            parentSchema = p;
        }
        final boolean openEntities = document.isOpenEntities();
        final boolean openRelationships = document.isOpenRelationships();
        // relationships allowed by a closed document
        Set<Relationship> documentRelationships = null;
        // Only built for closed documents. It stays null when relationships are open, and the
        // check at its use is guarded by the same flag.
        if (!openRelationships)
        {
            documentRelationships = new HashSet<Relationship>();
            for (RelationshipRef r : ConstraintChecks.orEmpty(document.getRelationships()))
            {
                final Relationship rel = r.getRelationship();
                documentRelationships.add(rel);
            }
        }
        
        // At least one list must be supplied, since each missing one is inferred from the other.
        if (entityValues == null && relationshipValues == null)
        {
            // needs something to check
            throw new IllegalArgumentException("entityValues and relationshipValues are both null");
        }
        // Collects each side's entity once, using matches to drop duplicates. The cost is
        // quadratic in the number of distinct entities.
        if (entityValues == null)
        {
            // infer entities from relationships
            entityValues = new ArrayList<EntityValue>();
            for (RelationshipValue rv : relationshipValues)
            {
                for (int i = 0; i < 2; i++)
                {
                    final EntityValue ev;
                    if (i == 0) ev = rv.left; else ev = rv.right; 
                    boolean found = false;
                    for (EntityValue check : entityValues)
                    {
                        if (check.matches(ev))
                        {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                    {
                        entityValues.add(ev);
                    }
                }
            }
        }
        final List<RelationshipValue> newRelationshipValues = new ArrayList<RelationshipValue>();
       
        // Decides once for the whole list whether indexes come from the input or from iteration
        // order.
        boolean haveIndex = false;
        for (EntityValue ev : entityValues)
        {
            if (ev.index != null)
            {
                haveIndex = true;
                break;
            }
        }

        // build a list and structures to map between original and resolved entities
        final List<EntityValue> parsedEntityValues = new ArrayList<EntityValue>();
        final Map<EntityValue, EntityValue> parsedEntitiesByOriginal = new HashMap<EntityValue, EntityValue>();
        final Map<EntityValue, EntityValue> originalEntitiesBySame = new HashMap<EntityValue, EntityValue>();
        {
            int nextIndex = 0;
            /*
             * begin type and key resolution
             */
            for (EntityValue e : entityValues)
            {
                boolean newOne = false;
                final J value = e.value;
                final Object key = e.key;
                final SchemaType type;
                {
                    // declared type first, then names found on the value
                    SchemaType t = null;
                    if (e.type != null)
                    {
                        // try to find the full type
                        if (t == null) t = e.type.getDeclaredType();
                        if (t == null)
                        {
                            // resolve the symbol against the parent schema
                            t = new TypeRef(parentSchema, e.type.getSymbol()).getType();
                            newOne = true;
                        }
                    }
                    // Each name from value.w() is tried in order as a type symbol, and the first
                    // that resolves wins. Names that throw during resolution are skipped.
                    if (t == null && value != null)
                    {
                        // try each of the value's names as a type symbol
                        for (String name : value.w())
                        {
                            try
                            {
                                t = new TypeRef(parentSchema, new SymbolToken(name)).getType();
                                newOne = true;
                                break;
                            }
                            catch (Exception ee)
                            {
                                // ignore - just keep trying
                            }
                        }
                    }
                    type = t;
                }
                final List<J> primaryKey;
                {
                    List<J> pk = e.primaryKey;
                    // Primary keys are read from the value only when none was supplied and a type
                    // is known. A partial key, where any extractor gives null, leaves pk null.
                    if (type != null && pk == null && value != null)
                    {
                        // check the entity and see if the key exists
                        // if so, read it in now
                        pk = resolveKeys(type.getPrimaryKey(), value);
                        if (pk != null)
                        {
                            newOne = true;
                        }
                    }
                    primaryKey = pk;
                }
                final Integer index;
                {
                    Integer idx = e.index;
                    // Indexes are assigned by position only when no input entity had one. A single
                    // supplied index keeps every other index as given, which may be null.
                    if (!haveIndex)
                    {
                        idx = nextIndex;
                        newOne = true;
                    }
                    index = idx;
                }
                // The counter advances for every entity, including those not re-indexed, so the
                // assigned indexes follow the input positions.
                nextIndex++;
                // The type is checked before anything is recorded, so an untypeable entity aborts
                // the whole run with an exception rather than a validation error.
                if (type == null)
                {
                    final EntityValue ee = new EntityValue(null, value, key, primaryKey, index, e);
                    throw new IllegalArgumentException("Cannot determine type for " + ee);
                }
                // A new EntityValue is made only when something was resolved. It keeps the
                // original as parent, so errors can report the root value. Both maps record the
                // pairing so later lookups can go either way.
                if (newOne)
                {
                    final EntityValue ee = new EntityValue(new TypeRef(type), value, key, primaryKey, index, e);
                    parsedEntityValues.add(ee);
                    parsedEntitiesByOriginal.put(e, ee);
                    originalEntitiesBySame.put(ee, e);
                }
                else
                {
                    parsedEntityValues.add(e);
                    parsedEntitiesByOriginal.put(e, e);
                    originalEntitiesBySame.put(e, e);
                }
                
                boolean typeChecksOut = false;
                // check each entity against the schema
                for (EntityConstraint entityConstraint : ConstraintChecks.orEmpty(document.getEntityConstraints()))
                {
                    final SchemaType keyType = entityConstraint.getTypeRef().getType();
                    // Membership in a closed document needs only one assignable constraint type.
                    // The revision check still runs for every constraint, so one entity can add
                    // several errors.
                    if (!openEntities && !typeChecksOut)
                    {
                        // type checks out if any of the type entities matches
                        if (isAssignable(type, keyType))
                        {
                            typeChecksOut = true;
                        }
                    }
                    if (isEarlierRevision(type, keyType))
                    {
                        if (ERDocumentValidator.verbose) System.out.println(e + " is of earlier revision than " + keyType);
                        // A null errors list means stop at the first failure. Otherwise errors are
                        // collected until maxErrors is reached, and a maxErrors of 0 or less also
                        // stops at the first one.
                        if (errors == null) { return false; }
                        errors.add(new EntityError("Entity is earlier revision of expected type", e, keyType));
                        if (errors.size() >= maxErrors) { return false; }
                        ok = false;
                    }
                }
                if (!openEntities && !typeChecksOut)
                {
                    if (ERDocumentValidator.verbose) System.out.println(e + " is of Type not in closed ERDocument");
                    if (errors == null) { return false; }
                    errors.add(new EntityError("Entity value is of Type not in closed ERDocument", e, null));
                    if (errors.size() >= maxErrors) { return false; }
                    ok = false;
                }
            }
        }
        
        // build a structure to help look up entities by unified types
        final Map<SchemaType, List<EntityValue>> parsedEntitiesByUnifiedType = new HashMap<SchemaType, List<EntityValue>>();
        for (EntityValue ev : parsedEntityValues)
        {
            final SchemaType t = ev.type.getType();
            List<EntityValue> leftList = parsedEntitiesByUnifiedType.get(t);
            if (leftList == null)
            {
                leftList = new ArrayList<EntityValue>();
                parsedEntitiesByUnifiedType.put(t, leftList);
            }
            leftList.add(ev);
        }
        
        if (ERDocumentValidator.verbose)
        {
            for (SchemaType t : parsedEntitiesByUnifiedType.keySet())
            {
                System.out.println("type " + t.getSymbolToken() + " -> " + parsedEntitiesByUnifiedType.get(t).size());
            }
        }
        
        // With no relationships given, they are inferred. A left entity is paired with every right
        // entity whose right-side key values equal its left-side key values.
        if (relationshipValues == null)
        {
            /*
             * "expand" relationships
             */
            // infer from entity values
            if (ERDocumentValidator.verbose) System.out.println("looking for relationships");
            for (RelationshipRef relationshipRef : ConstraintChecks.orEmpty(document.getRelationships()))
            {
                final Relationship relationship = relationshipRef.getRelationship();
                final RelationshipSide left = relationship.getLeft();
                final RelationshipSide right = relationship.getRight();
                final SchemaType leftType = left.getTypeRef().getType();
                final SchemaType rightType = right.getTypeRef().getType();
                KeyConstraint leftKey = left.getKey();
                // A side with no explicit key falls back to the type's key named after the side. A
                // relationship is skipped if either side has no key at all.
                if (leftKey == null)
                {
                    leftKey = leftType.getKey(left.getName());
                }
                if (leftKey == null)
                {
                    continue;
                }
                KeyConstraint rightKey = right.getKey();
                if (rightKey == null)
                {
                    rightKey = rightType.getKey(right.getName());
                }
                if (rightKey == null)
                {
                    continue;
                }
                
                /*
                 * Build list of right-side matches
                 */
                final Map<List<J>, List<EntityValue>> rightMatches = new HashMap<List<J>, List<EntityValue>>();
                for (SchemaType t : parsedEntitiesByUnifiedType.keySet())
                {
                    if (!isAssignable(t, rightType))
                    {
                        continue;
                    }
                    final List<EntityValue> ees = parsedEntitiesByUnifiedType.get(t);
                    if (ees == null)
                    {
                        continue;
                    }
                    for (EntityValue ee : ees)
                    {
                        final J ev = ee.value;
                        if (ev == null)
                        {
                            continue;
                        }
                        final List<J> keys = resolveKeys(rightKey, ev);
                        if (keys == null)
                        {
                            continue;
                        }
                        List<EntityValue> eesKeyed = rightMatches.get(keys);
                        if (eesKeyed == null)
                        {
                            eesKeyed = new ArrayList<EntityValue>();
                            rightMatches.put(keys, eesKeyed);
                        }
                        eesKeyed.add(ee);
                    }
                }
                
                /*
                 * pair each left-side entity with its right-side matches
                 */
                for (SchemaType t : parsedEntitiesByUnifiedType.keySet())
                {
                    if (!isAssignable(t, leftType))
                    {
                        continue;
                    }
                    final List<EntityValue> ees = parsedEntitiesByUnifiedType.get(t);
                    if (ees == null)
                    {
                        continue;
                    }
                    for (EntityValue ee : ees)
                    {
                        final J ev = ee.value;
                        if (ev == null)
                        {
                            continue;
                        }
                        final List<J> keys = resolveKeys(leftKey, ev);
                        if (keys == null)
                        {
                            continue;
                        }
                        final List<EntityValue> eesRight = rightMatches.get(keys);
                        if (eesRight == null)
                        {
                            continue;
                        }
                        for (EntityValue rightMatch : eesRight)
                        {
                            // The parent pairs the original inputs, while the child holds the
                            // resolved entities used for counting.
                            final RelationshipValue parent = new RelationshipValue(
                                    new RelationshipRef(relationship),
                                    originalEntitiesBySame.get(ee),
                                    originalEntitiesBySame.get(rightMatch),
                                    null);
                            final RelationshipValue rel = new RelationshipValue(
                                    new RelationshipRef(relationship),
                                    ee,
                                    rightMatch,
                                    parent);
                            newRelationshipValues.add(rel);
                            if (ERDocumentValidator.verbose) System.out.println("found relationship " + rel);
                        }
                    }
                }
            }
        }
        else
        {
            /*
             * check each passed-in relationship
             */
            if (ERDocumentValidator.verbose) System.out.println("have relationships");
            for (RelationshipValue rv : relationshipValues)
            {
                // A labelled value is skipped when the document declares no relationships, because
                // labels resolve only against them.
                if (rv.label != null && ConstraintChecks.orEmpty(document.getRelationships()).isEmpty())
                {
                    // labels can only be resolved against the document's relationships
                    continue;
                }
                boolean modified = false;
                
                final Relationship relationship = findRelationship(parentSchema, rv, document.getRelationships());
                // findRelationship may return null. That is reported as a validation error and the
                // value is skipped.
                if (relationship == null)
                {
                    if (ERDocumentValidator.verbose) System.out.println(rv + " matches no Relationship");
                    if (errors == null) { return false; }
                    errors.add(new RelationshipError("Relationship value matches no Relationship", rv, null, null, null, null));
                    if (errors.size() >= maxErrors) { return false; }
                    ok = false;
                    continue;
                }
                if (!openRelationships && !documentRelationships.contains(relationship))
                {
                    if (ERDocumentValidator.verbose) System.out.println(rv + " is of Relationship not in closed ERDocument");
                    if (errors == null) { return false; }
                    errors.add(new RelationshipError("Relationship value is of Relationship not in closed ERDocument", rv, null, relationship, null, null));
                    if (errors.size() >= maxErrors) { return false; }
                    ok = false;
                }
                
                final RelationshipSide left = relationship.getLeft();
                final RelationshipSide right = relationship.getRight();
                
                final SchemaType leftType = left.getTypeRef().getType();
                final SchemaType rightType = right.getTypeRef().getType();

                final EntityValue left_;
                {
                    // The map lookup uses the key's equality, which for EntityValue is identity.
                    // Values built separately fall back to matches against the parsed list, taking
                    // the first hit.
                    EntityValue l = parsedEntitiesByOriginal.get(rv.left);
                    if (l == null)
                    {
                        // not found by identity
                        // try doing a deep compare
                        for (EntityValue ee : parsedEntityValues)
                        {
                            if (ee.matches(rv.left))
                            {
                                l = ee;
                                break;
                            }
                        }
                    }
                    left_ = l;
                }
                if (left_ == null)
                {
                    if (ERDocumentValidator.verbose) System.out.println(rv + " refers to left entity not in the entity values");
                    if (errors == null) { return false; }
                    errors.add(new RelationshipError("RelationshipInfo refers to left entity not in the entity values", rv, rv.left, relationship, "left", left));
                    if (errors.size() >= maxErrors) { return false; }
                    ok = false;
                    continue;
                }
                if (left_ != rv.left)
                {
                    modified = true;
                }
                assert parsedEntityValues.contains(left_);
                final EntityValue right_;
                {
                    EntityValue r = parsedEntitiesByOriginal.get(rv.right);
                    if (r == null)
                    {
                        // not found by identity
                        // try doing a deep compare
                        for (EntityValue ee : parsedEntityValues)
                        {
                            if (ee.matches(rv.right))
                            {
                                r = ee;
                                break;
                            }
                        }
                    }
                    right_ = r;
                }
                if (right_ == null)
                {
                    if (ERDocumentValidator.verbose) System.out.println(rv + " refers to right entity not in the entity values");
                    if (errors == null) { return false; }
                    errors.add(new RelationshipError("RelationshipInfo refers to right entity not in the entity values", rv, rv.right, relationship, "right", right));
                    if (errors.size() >= maxErrors) { return false; }
                    ok = false;
                    continue;
                }
                if (right_ != rv.right)
                {
                    modified = true;
                }
                assert parsedEntityValues.contains(right_);
                
                final SchemaType left_Type = left_.type.getType();
                if (!isAssignable(left_Type, leftType))
                {
                    if (ERDocumentValidator.verbose) System.out.println("value type " + left_Type.getSymbolToken() + " does not match Relationship left type " + leftType.getSymbolToken());
                    if (errors == null) { return false; }
                    errors.add(new RelationshipError("RelationshipInfo refers to left entity of incompatible Type", rv, left_, relationship, "left", left));
                    if (errors.size() >= maxErrors) { return false; }
                    ok = false;
                }
                final SchemaType right_Type = right_.type.getType();
                if (!isAssignable(right_Type, rightType))
                {
                    if (ERDocumentValidator.verbose) System.out.println("value type " + right_Type.getSymbolToken() + " does not match Relationship right type " + rightType.getSymbolToken());
                    if (errors == null) { return false; }
                    errors.add(new RelationshipError("RelationshipInfo refers to right entity of incompatible Type", rv, right_, relationship, "right", right));
                    if (errors.size() >= maxErrors) { return false; }
                    ok = false;
                }
                
                // A replacement is made only when a side resolved to a different object. The
                // original is kept as parent for error reporting.
                if (modified)
                {
                    // replace with actual cross reference
                    // this ensures the output objects refer to the parsed entities and not necessarily the originals
                    final RelationshipRef relRef = new RelationshipRef(relationship);
                    final RelationshipValue newRv = new RelationshipValue(relRef, left_, right_, rv);
                    newRelationshipValues.add(newRv);
                }
                else
                {
                    newRelationshipValues.add(rv);
                }
            }
        }

        // checks out if no errors
        if (!checkConstraints(document, parsedEntityValues, parsedEntitiesByUnifiedType, newRelationshipValues, errors, maxErrors))
        {
            ok = false;
        }
        
        return ok;
    }
    
    /**
     * Checks entity counts, required and unique relationships, and the user validator, if any.
     */
    private boolean checkConstraints(
        ERDocument document,
        List<EntityValue> expandedEntities,
        Map<SchemaType, List<EntityValue>> expandedEntitiesByUnifiedType,
        List<RelationshipValue> expandedRelationships,
        List<ValidationError> errors,
        int maxErrors)
    {
        boolean ok = true;
        for (EntityConstraint entityConstraint : ConstraintChecks.orEmpty(document.getEntityConstraints()))
        {
            final SchemaType keyType = entityConstraint.getTypeRef().getType();
            int count = 0;
            for (SchemaType current : expandedEntitiesByUnifiedType.keySet())
            {
                if (!isAssignable(current, keyType))
                {
                    continue;
                }
                final List<EntityValue> ees = expandedEntitiesByUnifiedType.get(current);
                if (ees != null)
                {
                    count += ees.size();
                }
            }
            // Counts every entity whose type is assignable to the constraint type. An entity can
            // therefore count toward several constraints, for example both an item type and a
            // union that contains it.
            if (count < entityConstraint.getMinCount())
            {
                if (ERDocumentValidator.verbose)
                {
                    System.out.println("too few entities of type " + keyType + " " + count + " < " + entityConstraint.getMinCount());
                }
                if (errors == null) { return false; }
                errors.add(new EntityError("Too few entities", keyType, count, entityConstraint.getMinCount()));
                if (errors.size() >= maxErrors) { return false; }
                ok = false;
            }
            if (count > entityConstraint.getMaxCount())
            {
                if (ERDocumentValidator.verbose)
                {
                    System.out.println("too many entities of type " + keyType + " " + count + " > " + entityConstraint.getMaxCount());
                }
                if (errors == null) { return false; }
                errors.add(new EntityError("Too many entities", keyType, count, entityConstraint.getMaxCount()));
                if (errors.size() >= maxErrors) { return false; }
                ok = false;
            }
        }
        // ensure that every entity has the declared relationships in which they participate
        for (int i = 0; i < 2; i++)
        {
            final Map<EntityValue, Map<Relationship, Counter>> relationshipCountMaps
                = new HashMap<EntityValue, Map<Relationship, Counter>>();
            for (RelationshipValue rv : ConstraintChecks.orEmpty(expandedRelationships))
            {
                // A null parent is passed here, so a relationship given only by name can be
                // resolved only from its cached reference. Relationships rebuilt earlier always
                // carry one.
                final Relationship relationship = findRelationship(null, rv, document.getRelationships());
                final RelationshipSide from;
                final EntityValue fromValue;
                if (i == 0)
                {
                    from = relationship.getLeft();
                    fromValue = rv.left;
                }
                else
                {
                    from = relationship.getRight();
                    fromValue = rv.right;
                }
                // The maps are keyed by the entity objects held in the relationship values. These
                // were swapped for parsed entities earlier, so they line up with the keys of
                // expandedEntitiesByUnifiedType.
                Map<Relationship, Counter> relationshipCountsMap = relationshipCountMaps.get(fromValue);
                if (relationshipCountsMap == null)
                {
                    relationshipCountsMap = new HashMap<Relationship, Counter>();
                    relationshipCountMaps.put(fromValue, relationshipCountsMap);
                }
                Counter c = relationshipCountsMap.get(relationship);
                if (c == null)
                {
                    c = new Counter();
                    relationshipCountsMap.put(relationship, c);
                }
                c.count++;
            }
            
            for (RelationshipRef relationshipRef : ConstraintChecks.orEmpty(document.getRelationships()))
            {
                final Relationship relationship = relationshipRef.getRelationship();
                final RelationshipSide from;
                final RelationshipSide to;
                if (i == 0)
                {
                    from = relationship.getLeft();
                    to = relationship.getRight();
                }
                else
                {
                    from = relationship.getRight();
                    to = relationship.getLeft();
                }
                // Sides that are neither required nor unique on the far key are skipped.
                // to.getKey() is dereferenced without a null check, so every checked relationship
                // needs a key on the far side.
                if (!from.isRequired() && !to.getKey().isUnique())
                {
                    continue;
                }

                final SchemaType keyType = from.getTypeRef().getType();
                for (SchemaType current : expandedEntitiesByUnifiedType.keySet())
                {
                    if (!isAssignable(current, keyType))
                    {
                        continue;
                    }
                    final List<EntityValue> ees = expandedEntitiesByUnifiedType.get(current);
                    if (ees == null)
                    {
                        continue;
                    }
                    for (EntityValue ev : ees)
                    {
                        int relationshipCount = 0;
                        final Map<Relationship, Counter> relationshipCountsMap = relationshipCountMaps.get(ev);
                        if (relationshipCountsMap != null)
                        {
                            final Counter c = relationshipCountsMap.get(relationship);
                            if (c != null)
                            {
                                relationshipCount = c.count;
                            }
                        }
                        // found entity for which the relationship is required but not present
                        if (from.isRequired() && relationshipCount == 0)
                        {
                            if (ERDocumentValidator.verbose)
                            {
                                System.out.println(ev + " does not contain required relationship " + relationship);
                            }
                            if (errors == null) { return false; }
                            errors.add(new RelationshipError(
                                "Entity does not contain required relationship",
                                null, ev, relationship, i == 0 ? "left" : "right", from));
                            if (errors.size() >= maxErrors) { return false; }
                            ok = false;
                        }
                        // found entity for which too many relationships are present
                        if (to.getKey().isUnique() && relationshipCount > 1)
                        {
                            if (ERDocumentValidator.verbose)
                            {
                                System.out.println(ev + " has too many relationships " + relationship);
                            }
                            if (errors == null) { return false; }
                            errors.add(new RelationshipError(
                                "Entity has too many relationships",
                                null, ev, relationship, i == 0 ? "left" : "right", to));
                            if (errors.size() >= maxErrors) { return false; }
                            ok = false;
                        }
                    }
                }
            }
        }
        
        // The user hook runs after the built-in checks, even when those found errors, unless
        // maxErrors was already reached.
        if (userValidator != null)
        {
            // the user validator may add its own errors
            // so count before and after
            final int oldSize;
            // With a null errors list, every failure returns false at once, so oldSize only
            // matters when errors is non-null.
            if (errors != null)
            {
                oldSize = errors.size();
            }
            else
            {
                oldSize = 0;
            }
            if (!userValidator.validate(document, expandedEntities, expandedRelationships, errors, maxErrors))
            {
                if (ERDocumentValidator.verbose)
                {
                    System.out.println("user validator failed");
                }
                if (errors == null) { return false; }
                // Adds a generic error only when the hook returned false without adding one, so a
                // failure is never silent.
                if (errors.size() == oldSize)
                {
                    errors.add(new ValidationError("User e/r document validator failed"));
                    if (errors.size() >= maxErrors) { return false; }
                }
                ok = false;
            }
        }
        
        // checks out if no entity errors
        return ok;
    }

    /*
     * Implementation
     */
    
    // default instance
    final private static ERDocumentValidator defaultInstance = new ERDocumentValidator(null);
    
    // user-defined validator
    final private Validator userValidator;

    // private constructor
    private ERDocumentValidator(Validator validator)
    {
        this.userValidator = validator;
    }
    
    /**
     * Returns null for a missing constraint or when any part of the key is absent, so callers
     * treat partial keys as no key.
     */
    private static List<J> resolveKeys(KeyConstraint keyConstraint, J context)
    {
        if (keyConstraint == null)
        {
            return null;
        }
        final List<J> keys = new ArrayList<J>();
        // A key with no extractors gives an empty list, which is non-null and matches any other
        // empty key.
        for (KeyExtractor extractor :  keyConstraint.getExtractors())
        {
            final J key = extractor.extract(context);
            if (key == null)
            {
                return null;
            }
            keys.add(key);
        }
        return keys;
    }
    
    private static Relationship findRelationship(
        SchemaParent parent,
        RelationshipValue rv,
        List<RelationshipRef> relationships)
    {
        final Relationship result;
        if (rv.relationshipType != null)
        {
            // cached relationship first, then resolve by name
            Relationship r = null;
            // A cached relationship is preferred. Otherwise the name is resolved against parent.
            if (r == null) r = rv.relationshipType.getCachedRelationship();
            if (r == null)
            {
                r = new RelationshipRef(parent, rv.relationshipType.getRelationshipName()).getRelationship();
            }
            result = r;
        }
        else if (rv.label != null)
        {
            // Among relationships with the same label, the first in document order whose side
            // types accept both entities is chosen. Null is returned if none does.
            Relationship search = null;
            for (RelationshipRef relationshipRef : ConstraintChecks.orEmpty(relationships))
            {
                final Relationship r = relationshipRef.getRelationship();
                final String label = r.getLabel();
                if (label != null && label.equals(rv.label))
                {
                    // the label matches; the side types must match too
                    final RelationshipSide left = r.getLeft();
                    final RelationshipSide right = r.getRight();
                    
                    final SchemaType leftType = left.getTypeRef().getType();
                    final SchemaType rightType = right.getTypeRef().getType();

                    if (!matchesType(rv.left, leftType))
                    {
                        continue;
                    }
                    if (!matchesType(rv.right, rightType))
                    {
                        continue;
                    }
                    
                    // ok must be it
                    search = r;
                    break;
                }
            }
            result = search;
        }
        else
        {
            // can't look up a null label
            result = null;
        }
        return result;
    }
    
    private static boolean matchesType(EntityValue left, SchemaType leftType)
    {
        // left.type is dereferenced, so the entity must have a type.
        if (isAssignable(left.type.getType(), leftType)) return true;
        return false;
    }
    
    // true if a value of type one may stand where type two is expected
    private static boolean isAssignable(SchemaType one, SchemaType two)
    {
        // A null or ANY_TYPE target accepts anything, including a null source type. A union target
        // accepts a type assignable to any of its items. Otherwise the symbols must agree on text
        // and sid, and the max lengths must both be null or have one's at least two's. For
        // example, 3 fits 2, but 2 does not fit 3, and 2 does not fit null.
        if (two == null) { return true; }
        if (two == SchemaType.ANY_TYPE) { return true; }
        if (one == null) { return false; }
        if (one == two) { return true; }
        if (two.usesItemRefs())
        {
            for (TypeRef tr : two.getItemRefs())
            {
                if (isAssignable(one, tr.getType())) { return true; }
            }
            return false;
        }
        // same symbol, with an equal or later max length
        final SymbolToken oneTok = one.getSymbolToken();
        final SymbolToken twoTok = two.getSymbolToken();
        // Having one max length null and the other set counts as not assignable, so an unversioned
        // symbol and a versioned one never match each other.
        if (twoTok != null && oneTok != null
            && ConstraintChecks.equalNullSafe(twoTok.getText(), oneTok.getText())
            && ConstraintChecks.equalNullSafe(twoTok.getSid(), oneTok.getSid())
            && ((twoTok.getMaxLength() == null && oneTok.getMaxLength() == null)
                || (twoTok.getMaxLength() != null && oneTok.getMaxLength() != null
                    && oneTok.getMaxLength() >= twoTok.getMaxLength())))
        {
            return true;
        }
        return false;
    }

    // true if type one has the same symbol as type two but a lower max length
    private static boolean isEarlierRevision(SchemaType one, SchemaType two)
    {
        if (two == null) { return false; }
        if (two == SchemaType.ANY_TYPE) { return false; }
        if (one == null) { return false; }
        if (one == two) { return false; }
        if (two.usesItemRefs())
        {
            for (TypeRef tr : two.getItemRefs())
            {
                if (isEarlierRevision(one, tr.getType())) { return true; }
            }
            return false;
        }
        final SymbolToken oneTok = one.getSymbolToken();
        final SymbolToken twoTok = two.getSymbolToken();
        if (twoTok != null && oneTok != null
            && ConstraintChecks.equalNullSafe(twoTok.getText(), oneTok.getText())
            && ConstraintChecks.equalNullSafe(twoTok.getSid(), oneTok.getSid())
            && twoTok.getMaxLength() != null && oneTok.getMaxLength() != null
            && oneTok.getMaxLength() < twoTok.getMaxLength())
        {
            return true;
        }
        return false;
    }

}
