/*
 * Holds two immutable records that describe the keys of tables and the relations between tables,
 * both matched only by name strings. KeyInfo exposes its values as public final fields, while
 * RelationInfo keeps them private behind getters. Neither constructor checks its input, so null
 * names or arrays are stored as given.
 */
package app.stream;

/** The key and relation records that schema loading collects for the table store. */
public class SchemaLoader {
    /** A key or keyref found on a table: its columns and flags. */
    public static class KeyInfo {
        public final String tableName;
        public final String[] columns;
        public final boolean[] attributeFlags;
        public final String constraintName;
        public final boolean primaryKey;
        public final String referredKey;
        public final boolean nested;
        public final boolean constraintOnly;

        /**
         * Stores the arrays by reference without copying, so a caller that later changes columns
         * or attributeFlags changes this record too.
         */
        public KeyInfo(String tableName, String[] columns, boolean[] attributeFlags, String constraintName, boolean primaryKey,
                String referredKey, boolean nested, boolean constraintOnly) {
            this.tableName = tableName;
            this.columns = columns;
            this.attributeFlags = attributeFlags;
            this.constraintName = constraintName;
            this.primaryKey = primaryKey;
            this.referredKey = referredKey;
            this.nested = nested;
            this.constraintOnly = constraintOnly;
        }
    }

    /** A relation between a parent and a child table. */
    public static class RelationInfo {
        private final String name;
        private final String parentTableName;
        private final String childTableName;
        private final String parentColumns;
        private final String childColumns;
        private final boolean constraint;
        private final boolean deferred;

        /**
         * Nothing here checks that the named parent and child tables or their columns exist; the
         * record only carries the names.
         */
        public RelationInfo(String name, String parentTableName, String childTableName, String parentColumns, String childColumns,
                boolean constraint, boolean deferred) {
            this.name = name;
            this.parentTableName = parentTableName;
            this.childTableName = childTableName;
            this.parentColumns = parentColumns;
            this.childColumns = childColumns;
            this.constraint = constraint;
            this.deferred = deferred;
        }

        public String getName() {
            return name;
        }

        public String getParentTableName() {
            return parentTableName;
        }

        public String getChildTableName() {
            return childTableName;
        }

        /** One column name, or several separated by spaces. */
        public String getParentColumns() {
            return parentColumns;
        }

        /**
         * Child columns use the same space-separated string form as the parent columns.
         */
        public String getChildColumns() {
            return childColumns;
        }

        /**
         * Reports the flag given at construction; the record itself enforces no constraint.
         */
        public boolean hasConstraint() {
            return constraint;
        }

        /**
         * Like the other getters, returns the value fixed at construction and never changes it.
         */
        public boolean isDeferred() {
            return deferred;
        }
    }
}
