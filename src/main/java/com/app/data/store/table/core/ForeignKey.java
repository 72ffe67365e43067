/*
 * Describes a link from a parent table's columns to a child table's columns, and keeps it both as
 * column names and as Column objects. The name-based constructor wraps each name in a new Column
 * bound to the given table. The column-based constructors check the columns and then record their
 * names. Equality and hashing use only the key name, the two table names and the column names,
 * which is how ForeignKeys spots duplicates. ensureIndexes, run only when the key is enforced,
 * finds or adds a UniqueConstraint on the parent table and a ForeignKeyConstraint on the child
 * table, then stores both.
 */
package com.app.data.store.table.core;

public class ForeignKey {
    /**
     * The column-based constructor turns a null name into an empty string; the name-based
     * constructor stores it as given.
     */
    private String name;
    private String parentTableName;
    private String childTableName;
    private String[] parentColumnNames;
    private String[] childColumnNames;

    private Column[] parentColumns;
    private Column[] childColumns;

    /**
     * Set only by the name-based constructor. The column-based constructor assigns locals of the
     * same names, so these stay null there and the getters fall back to the first column's table.
     */
    private Item parentTable;
    private Item childTable;

    private boolean deferred;
    private UniqueConstraint parentIndex;
    private ForeignKeyConstraint childIndex;
    /**
     * Starts true, so keys built from names are always enforced; when false, ensureIndexes returns
     * without touching any constraints.
     */
    private boolean enforced = true;

    /**
     * Requires non-empty name arrays of equal length; for example, two parent names and one child
     * name throw IllegalStateException. The arrays are stored by reference, so later changes by
     * the caller show through the getters.
     */
    public ForeignKey(String name, Item main, Item table, String[] mainColumnNames, String[] tableColumnNames) {
        if (mainColumnNames == null || mainColumnNames.length == 0)
            throw new IllegalStateException("Parent column names need to have at least one column name.");

        if (tableColumnNames == null || tableColumnNames.length == 0)
            throw new IllegalStateException("Child column names need to have at least one column name.");

        if (mainColumnNames.length != tableColumnNames.length)
            throw new IllegalStateException("The number of parent columns must be the same as the number of child columns.");

        this.name = name;
        this.parentTable = main;
        this.childTable = table;

        parentTableName = main.getName();
        childTableName = table.getName();

        parentColumnNames = mainColumnNames;
        childColumnNames = tableColumnNames;

        parentColumns = new Column[parentColumnNames.length];
        for (int i = 0; i < parentColumnNames.length; ++i) {
            parentColumns[i] = new Column(parentColumnNames[i], parentTable);
        }

        childColumns = new Column[childColumnNames.length];
        for (int i = 0; i < childColumnNames.length; ++i) {
            childColumns[i] = new Column(childColumnNames[i], childTable);
        }
    }

    /**
     * Null column arrays throw IllegalArgumentException before the lengths are compared.
     * Equal-length empty arrays pass those checks, but indexing element 0 below then throws
     * ArrayIndexOutOfBoundsException.
     */
    public ForeignKey(String name, Column[] parentColumns, Column[] childColumns, boolean enforced) {
        this.name = name == null ? "" : name;
        if (parentColumns == null)
            throw new IllegalArgumentException("parentColumns");
        this.parentColumns = parentColumns;

        if (childColumns == null)
            throw new IllegalArgumentException("childColumns");
        this.childColumns = childColumns;

        this.enforced = enforced;

        if (parentColumns.length != childColumns.length)
            throw new IllegalArgumentException("ParentColumns and ChildColumns should be the same length");


        // Verify that all columns in the relation are from the same schema

        Item parentTable = parentColumns[0].getTable();
        // These locals shadow the parentTable and childTable fields, which therefore stay null.
        Item childTable = childColumns[0].getTable();
        // The table names come from the first column on each side; the loops below make sure every
        // other column on that side shares that table.
        parentTableName = parentTable.getName();
        childTableName = childTable.getName();

        // Schemas and tables are compared by reference, not by name.
        if (parentTable.getSchema() != childTable.getSchema())
            throw new IllegalStateException();

        for (Column c : parentColumns)
            if (c.getTable() != parentTable)
                throw new IllegalStateException();

        for (Column c : childColumns)
            if (c.getTable() != childTable)
                throw new IllegalStateException();

        // Check column compatibility
        for (int i = 0; i < this.childColumns.length; ++i) {
            // Columns are paired by index, so parent column i must be compatible with child column
            // i.
            if (!parentColumns[i].isCompatibleWith(childColumns[i]))
                throw new IllegalStateException("Parent Columns and Child Columns don't have matching column types");
        }

        // Store off the names of the columns used in the constraint.
        parentColumnNames = new String[this.parentColumns.length];
        // The names are derived here so that equals, hashCode and the name getters behave the same
        // as for keys built from names.
        for (int i = 0; i < this.parentColumns.length; ++i)
            parentColumnNames[i] = this.parentColumns[i].getName();

        childColumnNames = new String[this.childColumns.length];
        for (int i = 0; i < this.childColumns.length; ++i)
            childColumnNames[i] = this.childColumns[i].getName();
    }

    public ForeignKey(String name, Column parent, Column child, boolean enforced) {
        this(name, new Column[]{parent}, new Column[]{child}, enforced);
    }

    /**
     * Same as the four-argument form with enforced set to true.
     */
    public ForeignKey(String name, Column parent, Column child) {
        this(name, new Column[]{parent}, new Column[]{child}, true);
    }

    public String getName() {
        return name;
    }

    /**
     * When built from columns, this is the name of the first parent column's table.
     */
    public String getParentTableName() {
        return parentTableName;
    }

    public String getChildTableName() {
        return childTableName;
    }

    public Item getParentTable() {
        // The fallback covers keys built from columns, where the field is null.
        return parentTable != null ? parentTable : parentColumns[0].getTable();
    }

    public Item getChildTable() {
        return childTable != null ? childTable : childColumns[0].getTable();
    }

    public String[] getParentColumnNames() {
        return parentColumnNames;
    }

    public String[] getChildColumnNames() {
        return childColumnNames;
    }

    public Column[] getParentColumns() {
        return parentColumns;
    }

    public Column[] getChildColumns() {
        return childColumns;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public UniqueConstraint getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(UniqueConstraint parentIndex) {
        this.parentIndex = parentIndex;
    }

    public ForeignKeyConstraint getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(ForeignKeyConstraint childIndex) {
        this.childIndex = childIndex;
    }

    @Override
    public int hashCode() {
        int hash = 1;

        // Starting from 1, each string's hash is folded in as hash * 31 + h, with parent and child
        // names alternating per pair. Order matters, so columns (a, b) and (b, a) hash
        // differently. Both constructors guarantee equal name-array lengths, so the child index
        // stays in range.
        hash = hash * 31 + name.hashCode();
        hash = hash * 31 + parentTableName.hashCode();
        hash = hash * 31 + childTableName.hashCode();

        for (int i = 0; i < parentColumnNames.length; i++) {
            hash = hash * 31 + parentColumnNames[i].hashCode();
            hash = hash * 31 + childColumnNames[i].hashCode();
        }

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ForeignKey))
            return false;

        ForeignKey other = (ForeignKey) obj;
        // Compares the same fields that hashCode uses; the enforced flag, the Column objects and
        // the stored indexes are ignored.
        boolean equalNameTables = name.equals(other.getName())
                && parentTableName.equals(other.getParentTableName()) && childTableName.equals(other.getChildTableName());

        if (!equalNameTables)
            return false;

        // The length check comes first so that the index loop cannot run past the shorter array.
        if (parentColumnNames.length != other.getParentColumnNames().length || childColumnNames.length != other.getChildColumnNames().length)
            return false;

        for (int i = 0; i < parentColumnNames.length; i++) {
            if (!parentColumnNames[i].equals(other.getParentColumnNames()[i]) || !childColumnNames[i].equals(other.getChildColumnNames()[i]))
                return false;
        }

        return true;
    }

    /**
     * Called from ForeignKeys.addForeignKey when a new key is added. Both lookups run before
     * anything is created, so a constraint added to one table can't affect the search on the
     * other.
     */
    void ensureIndexes() throws DataException, SchemaException {
        // Only do this if is enforced.
        if (!this.enforced)
            return;

        UniqueConstraint parentIndex = null;
        ForeignKeyConstraint childIndex = null;

        // Check for the existance of indexes to enforce the constraint.
        childIndex = findChildIndex(getChildTable().getConstraints());
        parentIndex = findParentIndex(getParentTable().getConstraints());

        // If we didn't find one, create one.
        if (parentIndex == null) {
            // A parent constraint is created only when no UniqueConstraint on the parent table
            // already covers exactly these columns, so repeated calls reuse it instead of adding
            // copies.
            parentIndex = new UniqueConstraint(getParentColumns(), false);
            getParentTable().getConstraints().add(parentIndex);
        }

        // If we still didn't find one, create one.
        if (childIndex == null) {
            // The new constraint gets this key's name and is added to the child table's list,
            // where findChildIndex will find it on a later call.
            childIndex = new ForeignKeyConstraint(getName(), getParentColumns(), getChildColumns());
            getChildTable().getConstraints().add(childIndex);
        }

        // The stored constraints are whichever were found or created above.
        setParentIndex(parentIndex);
        setChildIndex(childIndex);
    }

    private UniqueConstraint findParentIndex(ConstraintList constraints) {
        UniqueConstraint parentIndex = null;
        for (Constraint c : constraints) {
            if (!(c instanceof UniqueConstraint))
                continue;
            UniqueConstraint uc = (UniqueConstraint) c;

            // Returns the first matching constraint in list order; null means none matched.
            if (matchColumns(getParentColumns(), uc.getColumns())) {
                parentIndex = uc;
                break;
            }
        }
        return parentIndex;
    }

    private ForeignKeyConstraint findChildIndex(ConstraintList constraints) {
        ForeignKeyConstraint childIndex = null;
        for (Constraint c : constraints) {
            if (!(c instanceof ForeignKeyConstraint))
                continue;
            ForeignKeyConstraint fc = (ForeignKeyConstraint) c;

            // A constraint matches only if its remote columns equal this key's child columns and
            // its local columns equal the parent columns.
            if (matchColumns(getChildColumns(), fc.getRemoteColumns()) && matchColumns(getParentColumns(), fc.getLocalColumns())) {
                childIndex = fc;
                break;
            }
        }
        return childIndex;
    }

    /**
     * Columns match by position: each pair needs the same name, the same type object (compared by
     * reference) and tables with the same name. For example, parent (id, code) does not match an
     * index on (code, id), and lengths 2 and 3 fail at once.
     */
    private boolean matchColumns(Column[] constraintColumns, Column[] indexColumns) {
        if (constraintColumns.length != indexColumns.length)
            return false;

        for (int i = 0; i < constraintColumns.length; i++) {
            Column c1 = constraintColumns[i];
            Column c2 = indexColumns[i];

            if (!c1.getName().equals(c2.getName()) || c1.getType() != c2.getType() || !c1.getTable().getName().equals(c2.getTable().getName()))
                return false;
        }

        return true;
    }

}
