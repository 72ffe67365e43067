/*
 * Static helpers that turn XML-schema declarations into table metadata. registerPrimaryKey and
 * registerForeignKey record key and keyref declarations as KeyInfo entries in a map keyed by the
 * schema object, and hasKeyColumn reads that map. Other helpers decide whether an element is a
 * data-set root, resolve fixed and default values, and build ForeignKey objects between tables
 * held in an Index. Table and column names taken from XPath selectors and fields are stripped of
 * path and prefix and passed through NameConverter.convert so they line up with the converted
 * table and column names.
 */
package app.stream;

import java.util.Iterator;
import java.util.Map;

public class SchemaUtil {
    /**
     * Scans every entry linearly; true if any key registered for tableName is marked as a primary
     * key or as nested.
     */
    static boolean hasKeyColumn(String tableName, Map<SchemaKey, SchemaLoader.KeyInfo> map) {
        for (SchemaLoader.KeyInfo attrs : map.values()) {
            if (attrs.tableName.equals(tableName) && (attrs.primaryKey || attrs.nested)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both tables must already exist in the index under the relation's parent and child names.
     * Without an element, the parent and child column strings are each converted whole as one
     * column. With an element, each string is split on single spaces and child columns are paired
     * with parent columns by position, so the child list must not be longer than the parent list.
     * Any child column that is not found is created as a copy of its parent column.
     */
    static com.app.data.store.table.core.ForeignKey buildRelation(SchemaLoader.RelationInfo relation, com.app.data.store.table.core.Index index, ElementDecl element) throws com.app.data.store.table.core.DataException, com.app.data.store.table.core.ConstraintException {
        String str;
        com.app.data.store.table.core.ForeignKey relationImpl;
        com.app.data.store.table.core.Item parentTable = index.getTables().get(relation.getParentTableName());
        com.app.data.store.table.core.Item childTable = index.getTables().get(relation.getChildTableName());
        if (relation.getName() != null) {
            str = relation.getName();
        } else {
            // Example of the derived name: parent "Orders" and child "Lines" give
            // convert("Orders") + "_" + convert("Lines").
            str = NameConverter.convert(parentTable.getName()) + '_' + NameConverter.convert(childTable.getName());
        }
        if (element == null) {
            com.app.data.store.table.core.Column parentColumn = parentTable.getColumns().find(NameConverter.convert(relation.getParentColumns()));
            com.app.data.store.table.core.Column childColumn = childTable.getColumns().find(NameConverter.convert(relation.getChildColumns()));
            if (childColumn == null) {
                childColumn = copyColumn(parentColumn, childTable);
            }
            relationImpl = new com.app.data.store.table.core.ForeignKey(str, parentColumn, childColumn, relation.hasConstraint());
        } else {
            // "OrderId LineNo" yields two names, each looked up separately after conversion.
            String[] parentNames = relation.getParentColumns().split(" ");
            String[] childNames = relation.getChildColumns().split(" ");
            com.app.data.store.table.core.Column[] parentColumns = new com.app.data.store.table.core.Column[parentNames.length];
            for (int i = 0; i < parentColumns.length; i++) {
                parentColumns[i] = parentTable.getColumns().find(NameConverter.convert(parentNames[i]));
            }
            com.app.data.store.table.core.Column[] childColumns = new com.app.data.store.table.core.Column[childNames.length];
            for (int i = 0; i < childColumns.length; i++) {
                childColumns[i] = childTable.getColumns().find(NameConverter.convert(childNames[i]));
                if (childColumns[i] == null) {
                    childColumns[i] = copyColumn(parentColumns[i], childTable);
                }
            }
            relationImpl = new com.app.data.store.table.core.ForeignKey(str, parentColumns, childColumns, relation.hasConstraint());
        }
        // Deferral is always copied from the relation. The parent table registers the foreign
        // key's parent columns only when the relation asks for a constraint.
        relationImpl.setDeferred(relation.isDeferred());
        if (relation.hasConstraint()) {
            relationImpl.getParentTable().registerForeignKey(relationImpl.getParentColumns());
        }
        return relationImpl;
    }

    // Adds a column with the same name and data type to the given table.
    static com.app.data.store.table.core.Column copyColumn(com.app.data.store.table.core.Column column, com.app.data.store.table.core.Item table) {
        // The copy takes only the name and data type from the source column. The label is emptied
        // and the mapping type is set explicitly, rather than being carried over from the source.
        com.app.data.store.table.core.Column copy = table.getColumns().add(column.getColumnName(), column.getDataType());
        copy.setLabel("");
        copy.setMappingType(4);
        return copy;
    }

    /**
     * Checks in priority order: the walker's own fixed value, then its own default, then the
     * referenced global attribute's fixed value, then that attribute's default. The result is null
     * when the reference is QualifiedName.EMPTY (compared by identity) or when the lookup does not
     * yield a RangeWalker.
     */
    static Object resolveValue(SchemaSet schemaSet, RangeWalker rangeWalker) {
        if (rangeWalker.getFixedValue() != null) {
            return rangeWalker.getFixedValue();
        }
        if (rangeWalker.getDefaultValue() != null) {
            return rangeWalker.getDefaultValue();
        }
        if (rangeWalker.getReference() == QualifiedName.EMPTY) {
            return null;
        }
        RangeWalker referenced = null;
        SchemaObject found = schemaSet.getGlobalAttributes().lookup(rangeWalker.getReference());
        if (found instanceof RangeWalker) {
            referenced = (RangeWalker) found;
        }
        if (referenced == null) {
            return null;
        }
        return referenced.getFixedValue() != null ? referenced.getFixedValue() : referenced.getDefaultValue();
    }

    /**
     * A complex type gives null and a SimpleTypeDecl is returned as is. Any other non-null object
     * is cast to FieldStart and its simple type is returned, so other types throw
     * ClassCastException. Null input gives null.
     */
    static SimpleTypeDecl unwrapTable(Object obj) {
        if (obj instanceof ComplexType) {
            return null;
        }
        SimpleTypeDecl simpleType = null;
        if (obj instanceof SimpleTypeDecl) {
            simpleType = (SimpleTypeDecl) obj;
        }
        return simpleType == null && obj != null ? ((FieldStart) obj).getSimpleType() : simpleType;
    }

    /**
     * An explicit IsDataSet attribute decides the answer outright, using Boolean.parseBoolean.
     * Otherwise the element counts as a data set only when all of these hold: the schema has
     * exactly one global element, the element's type is complex with no attributes, its particle
     * is a non-empty group, and no item in that group is an empty table.
     */
    static boolean isDataSet(ElementDecl element, SchemaSet schemaSet) {
        if (element.getUnhandledAttributes().size() > 0) {
            Iterator it = element.getUnhandledAttributes().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if ("IsDataSet".equals(entry.getKey())) {
                    return Boolean.parseBoolean((String) entry.getValue());
                }
            }
        }
        if (schemaSet.getGlobalElements().getEntryCount() != 1) {
            return false;
        }
        if (!(element.getSchemaType() instanceof ComplexType)) {
            return false;
        }
        ComplexType complexType = (ComplexType) element.getSchemaType();
        if (complexType.getAttributeUses().getEntryCount() > 0) {
            return false;
        }
        ParticleGroup group = null;
        if (complexType.getParticle() instanceof ParticleGroup) {
            group = (ParticleGroup) complexType.getParticle();
        }
        if (group == null || group.getItems().getCount() == 0) {
            return false;
        }
        Iterator it2 = group.getItems().iterator();
        while (it2.hasNext()) {
            if (isEmptyTable((Particle) it2.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * For an element, a resolved complex type other than ANY_TYPE is empty only when it has no
     * attributes and its content model is 0. A null type or ANY_TYPE counts as empty. Any particle
     * that is not an element must be a ParticleGroup; a group counts as empty as soon as any item
     * in it is empty, checked recursively.
     */
    static boolean isEmptyTable(Particle particle) {
        ElementDecl element = null;
        if (particle instanceof ElementDecl) {
            element = (ElementDecl) particle;
        }
        if (element != null) {
            ComplexType complexType = (ComplexType) element.getResolvedType();
            if (complexType != null && complexType != SchemaTypes.ANY_TYPE) {
                if (complexType.getAttributeUses().getEntryCount() > 0) {
                    return false;
                }
                return complexType.getContentModel() == 0;
            }
            return true;
        }
        ParticleGroup group = (ParticleGroup) particle;
        for (int i = 0; i < group.getItems().getCount(); i++) {
            if (isEmptyTable(group.getItems().get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A local element, whose ref name is QualifiedName.EMPTY by identity, gives its own initial
     * value. A reference gives the referenced global element's initial value, or null when that
     * element is not found.
     */
    static Object resolveDefault(ElementDecl element, SchemaSet schemaSet) {
        if (element.getRefName() == QualifiedName.EMPTY) {
            return element.getInitialValue();
        }
        ElementDecl referenced = (ElementDecl) schemaSet.getGlobalElements().lookup(element.getRefName());
        if (referenced == null) {
            return null;
        }
        return referenced.getInitialValue();
    }

    static void registerForeignKey(ElementDecl element, SchemaKeyRef keyRef, Map<SchemaKey, SchemaLoader.KeyInfo> map) {
        String simpleName = simpleName(keyRef.getSelector().getXPath());
        String[] columns = new String[keyRef.getFields().getCount()];
        boolean[] attributeFlags = new boolean[columns.length];
        int i = 0;
        for (Iterator it = keyRef.getFields().iterator(); it.hasNext(); ) {
            String xpath = ((XPathField) it.next()).getXPath();
            boolean isAttribute = xpath.length() > 0 && xpath.charAt(0) == '@';
            int lastIndexOf = xpath.lastIndexOf(':');
            if (lastIndexOf > 0) {
                xpath = xpath.substring(lastIndexOf + 1);
            } else if (isAttribute) {
                xpath = xpath.substring(1);
            }
            columns[i] = NameConverter.convert(xpath);
            attributeFlags[i] = isAttribute;
            i++;
        }
        String constraintName = keyRef.getName();
        boolean nested = false;
        boolean constraintOnly = false;
        if (!keyRef.getUnhandledAttributes().isEmpty()) {
            for (Object item : keyRef.getUnhandledAttributes().entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                if ("ConstraintName".equals(entry.getKey()))
                    constraintName = (String) entry.getValue();
                if ("IsNested".equals(entry.getKey()) && "true".equals(entry.getValue()))
                    nested = true;
                if ("ConstraintOnly".equals(entry.getKey()) && "true".equals(entry.getValue()))
                    constraintOnly = true;
            }
        }
        // Stored with primaryKey false, together with the name of the key this keyref refers to.
        map.put(keyRef, new SchemaLoader.KeyInfo(simpleName, columns, attributeFlags, constraintName, false, keyRef.getRefer().getName(), nested, constraintOnly));
    }

    /**
     * Extracts columns exactly as registerForeignKey does. PrimaryKey is parsed with
     * Boolean.parseBoolean, so any value other than a case-insensitive "true" gives false. The
     * refer name is null, and nested and constraintOnly are false.
     */
    static void registerPrimaryKey(SchemaKey key, Map<SchemaKey, SchemaLoader.KeyInfo> map) {
        String simpleName = simpleName(key.getSelector().getXPath());
        String[] columns = new String[key.getFields().getCount()];
        boolean[] attributeFlags = new boolean[columns.length];
        int i = 0;
        for (Iterator it = key.getFields().iterator(); it.hasNext(); ) {
            String xpath = ((XPathField) it.next()).getXPath();
            boolean isAttribute = xpath.length() > 0 && xpath.charAt(0) == '@';
            int lastIndexOf = xpath.lastIndexOf(':');
            if (lastIndexOf > 0) {
                xpath = xpath.substring(lastIndexOf + 1);
            } else if (isAttribute) {
                xpath = xpath.substring(1);
            }
            columns[i] = NameConverter.convert(xpath);
            attributeFlags[i] = isAttribute;
            i++;
        }
        boolean primaryKey = false;
        String constraintName = key.getName();
        if (!key.getUnhandledAttributes().isEmpty()) {
            for (Object item : key.getUnhandledAttributes().entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                if ("ConstraintName".equals(entry.getKey()))
                    constraintName = (String) entry.getValue();
                if ("PrimaryKey".equals(entry.getKey()))
                    primaryKey = Boolean.parseBoolean((String) entry.getValue());
            }
        }
        map.put(key, new SchemaLoader.KeyInfo(simpleName, columns, attributeFlags, constraintName, primaryKey, null, false, false));
    }

    /**
     * Example: "ns:Root/ns:Orders" becomes "ns:Orders" after the '/', then "Orders" after the ':',
     * then is converted. A separator at index 0 is not stripped, so "/x" keeps its slash.
     */
    static String simpleName(String str) {
        String name = str;
        int lastIndexOf = name.lastIndexOf('/');
        if (lastIndexOf > 0) {
            name = name.substring(lastIndexOf + 1);
        }
        int lastIndexOf2 = name.lastIndexOf(':');
        if (lastIndexOf2 > 0) {
            name = name.substring(lastIndexOf2 + 1);
        }
        return NameConverter.convert(name);
    }
}
