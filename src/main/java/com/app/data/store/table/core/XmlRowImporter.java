package com.app.data.store.table.core;

import app.stream.BinaryCodec;
import app.stream.DateTimeValue;
import app.stream.Names;
import app.stream.Row;
import app.stream.TimeValue;
import app.stream.TimeZoneOffset;
import app.stream.ValueParser;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads XML rows from a stream (XMLStreamReader), and inserts them into
 * the tables of the schema given on creation.
 */
class XmlRowImporter {
    private final Index schema;
    private final XMLStreamReader xmlReader;
    private final Row root;
    private final Map<String, AtomicInteger> rowCounters;
    private final boolean writable;

    public XmlRowImporter(Index schema, XMLStreamReader xmlReader, Row root, boolean writable) {
        this.schema = schema;
        this.xmlReader = xmlReader;
        this.root = root;
        this.rowCounters = new HashMap<>();
        this.writable = writable;

        for (Item t : schema.getTables()) {
            rowCounters.put(t.getName(), new AtomicInteger(lastRowId(t)));
        }
    }

    /**
     * Read XML rows from the given stream, creating tables,
     * columns, and inserting rows into them as it progresses.
     * 
     * @throws javax.xml.stream.XMLStreamException
     */
    public void importAll() throws XMLStreamException, SQLException {
        if(!root.getAttributes().isEmpty()) {
            // Custom root name and attributes
            Row row = new Row();
            row.setName(Names.normalize(root.getName()));
            final Item rowTable = getOrCreateTable(row);

            for(Map.Entry<String, Object> attribute : root.getAttributes().entrySet()) {
                if(writable && !rowTable.getColumns().contains(attribute.getKey())) {
                    rowTable.getColumns().add(attribute.getKey());
                }

                row.put(attribute.getKey(), attribute.getValue());
            }

            // Read the child rows, then insert this row
            readChildren(row, xmlReader);
            insertRow(row);
        } else {
            // Default root name, all attributes transferred to rows (below)
            schema.setName(Names.normalize(root.getName()));
    
            while(xmlReader.hasNext()) {
                switch(xmlReader.getEventType()) {
                    case XMLStreamConstants.START_ELEMENT:
                        Row row = new Row();
                        row.setName(Names.normalize(xmlReader.getLocalName()));
                        final Item rowTable = getOrCreateTable(row);
    
                        for(int i = 0; i < xmlReader.getAttributeCount(); i++) {
                            String name = xmlReader.getAttributeLocalName(i);
                            String value = xmlReader.getAttributeValue(i);
    
                            if(writable && !rowTable.getColumns().contains(name)) {
                                rowTable.getColumns().add(name);
                            }
    
                            row.put(name, value);
                        }
                        
                        /* Found a row and created a table to hold it;
                         * now recurse if any children are found.
                         */
                        if(xmlReader.hasNext()) {
                            xmlReader.next();
                            readChildren(row, xmlReader);
                            insertRow(row);
                        }
                    break;
                }

                if(xmlReader.hasNext()) {
                    xmlReader.next();
                }
            }
        }
    }

    /**
     * Read child elements (ROWs recursively) from the given Reader,
     * saving the data as it goes.
     * 
     * @throws javax.xml.stream.XMLStreamException
     */
    private void readChildren(Row row, XMLStreamReader xmlReader) throws XMLStreamException, SQLException {
        boolean peeking = false;
        Row peek = null;

        while(xmlReader.hasNext()) {
            Row thisRow, pRow;

            switch(xmlReader.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    thisRow = (peek == null) ? row : peek;
                    Row parentRow = thisRow.getParent(row);

                    if((peeking || xmlReader.getAttributeCount() > 0) && thisRow != parentRow) {
                        getOrCreateTable(thisRow);
                        thisRow.setTable(true);
                    }

                    if(xmlReader.getAttributeCount() > 0) {
                        Row newRow = readLeafRow(xmlReader);
                        newRow.setTable(true);
                        thisRow.addChild(newRow);
                        break;
                    }

                    /* If already peeking, then set up recursive call for pattern:
                     * <foo><bar><fud><Foo><Bar>123</Bar></Foo></fud></bar></foo>
                     * where "row" here is set to <bar> by the recursion of children.
                     */
                    if(peeking) {
                        dropColumn(row, thisRow);
                        getOrCreateTable(thisRow);
                        readChildren(thisRow, xmlReader);
                        peeking = false;
                        peek = null;
                    } else {
                        // Floating columns, common cases of either first-column data, or self-closing tags
                        peeking = true;
                        peek = new Row();
                        peek.setName(Names.normalize(xmlReader.getLocalName()));
                        row.addChild(peek);
                        addColumn(row, peek.getName());
                    }
                break;
                case XMLStreamConstants.END_ELEMENT:
                    peeking = false;

                    // Process floating columns, common cases of either first-column data, or self-closing tags
                    if(peek != null) {
                        pRow = peek.getParent(row);
                        pRow.put(peek.getName(), (peek.getText() == null)? "" : peek.getText());
                    }

                    peek = null;

                    if(row.getName().equals(Names.normalize(xmlReader.getLocalName()))) {
                        return;
                    }
                break;
                case XMLStreamConstants.CHARACTERS:
                    if(peek != null) {
                        peek.setText(xmlReader.getText());
                    }
             }

           xmlReader.next();
        }
    }

    private boolean addRelation(Row row, Row childRow, String foreignColumnName) {
        String thisTableName = row.getName();
        String otherTableName = childRow.getName();
        Item thisTable = schema.getTables().get(thisTableName);
        Item otherTable = schema.getTables().get(otherTableName);

        ForeignKey fc = new ForeignKey(thisTableName + '_' + otherTableName, thisTable, otherTable,
                new String[] { foreignColumnName }, new String[] { foreignColumnName });

        if(!schema.getRelations().contains(fc) && writable) {
            schema.getRelations().addForeignKey(fc);
            return true;
        }

        return false;
    }

    private boolean addColumn(Row row, String column) {
        Item thisTable = schema.getTables().get(row.getName());

        if(!thisTable.getColumns().contains(column) && writable) {
            thisTable.getColumns().add(column);
            return true;
        }

        return false;
    }

    private boolean dropColumn(Row row, Row childRow) {
        String column = childRow.getName();
        Item thisTable = schema.getTables().get(row.getName());

        if(thisTable.getColumns().contains(column) && writable) {
            thisTable.getColumns().remove(column);
            return true;
        }

        return false;
    }

    private Item getOrCreateTable(Row row) {
        String tableName = row.getName();
        Item table = schema.getTables().get(tableName);

        if(table == null && writable) {
            table = new Item(tableName);
            schema.getTables().add(table);
            rowCounters.put(tableName, new AtomicInteger(0));
        }

        return table;
    }

    /**
     * Turn a stream of XML row attributes and text into
     * the column values of a new row.
     * 
     * @throws javax.xml.stream.XMLStreamException
     */
    private Row readLeafRow(XMLStreamReader xmlReader) throws XMLStreamException, SQLException {
        String tableName = xmlReader.getLocalName();
        Row row = new Row();
        row.setName(Names.normalize(tableName));
        
        getOrCreateTable(row);
        final Item rowTable = schema.getTables().get(row.getName());

        boolean peeking = false;

        while(xmlReader.hasNext()) {
            switch(xmlReader.getEventType()) {
                case XMLStreamConstants.START_ELEMENT:
                    for(int i = 0; i < xmlReader.getAttributeCount(); i++) {
                        String attribute = xmlReader.getAttributeLocalName(i);
                        String value = xmlReader.getAttributeValue(i);

                        if(writable && !rowTable.getColumns().contains(attribute)) {
                            rowTable.getColumns().add(attribute);
                        }

                        row.put(attribute, value);
                    }

                    /* Recursive call for common first-column patterns,
                     * or self-closing tags with attributes:
                     * <bar><Foo><Bar>123</Bar></Foo></bar> or <Foo><Bar/></Foo>
                     * where "row" here is set to <bar> or <Foo>, when the parent
                     * table name is <foo>.
                     */
                    if(peeking) {
                        readChildren(row, xmlReader);
                        peeking = false;
                    } else {
                        peeking = true;
                    }
                break;
                case XMLStreamConstants.CHARACTERS:
                    row.setText(xmlReader.getText());
                break;
                case XMLStreamConstants.END_ELEMENT:
                    String textColumn = row.getName() + "_Text";

                    if(writable && !rowTable.getColumns().contains(textColumn)) {
                        rowTable.getColumns().add(textColumn);
                    }

                    row.put(textColumn, row.getText());
                    return row;
            }

            xmlReader.next();
        }

        throw new IllegalStateException("can't happen");
    }

    /**
     * Inserts a row without a foreign key.
     */
    private void insertRow(Row row) throws SQLException {
        insertRecord(row, null, null, null);
    }

    /**
     * Inserts a row, and then its child rows, which refer to it through a key.
     *
     * @param row the row to insert
     * @param foreignKey key of the parent row, or null
     * @param foreignColumnName column holding the parent row's key, or null
     * @param parentRow the parent row
     * @throws SQLException
     */
    private void insertRecord(Row row, Integer foreignKey, String foreignColumnName, Row parentRow) throws SQLException {
        String tableName = row.getName();
        final Item thisTable = schema.getTables().get(tableName);
        boolean hasFK = (foreignKey != null) && (foreignColumnName != null);
        boolean hasKey = row.hasKey();
        thisTable.setComplete(false);

        int columnCount = thisTable.getColumns().size();

        if(hasFK && !thisTable.getColumns().contains(foreignColumnName)) {
            columnCount++;
        }

        if(hasKey && !thisTable.getColumns().contains(tableName + "")) {
            columnCount++;
        }

        Object[] values = new Object[columnCount];

        for(Map.Entry<String, Object> entry : row.getValues().entrySet()) {
            setValue(thisTable, entry.getKey(), values, entry.getValue());
        }

        if(hasFK) {
            addColumn(row, foreignColumnName);
            addRelation(parentRow, row, foreignColumnName);
            setValue(thisTable, foreignColumnName, values, foreignKey);
        }

        if(hasKey) {
            foreignColumnName = tableName + "";
            foreignKey = rowCounters.get(tableName).getAndIncrement();
            addColumn(row, foreignColumnName);
            setValue(thisTable, foreignColumnName, values, foreignKey);
        }

        try {
            thisTable.getRows().insert(values);
        } catch(ConstraintException e) {
            e.printStackTrace();
            StringBuilder s = new StringBuilder("Insertion into " + tableName + " of VALUES(");
            for(Object value : values) {
                s.append(value).append(", ");
            }
            System.err.println(s.append(") failed.").toString());
            thisTable.setComplete(true);
            return;
        } catch(DataException e) {
            e.printStackTrace();
            StringBuilder s = new StringBuilder("Insertion into " + tableName + " of VALUES(");
            for(Object value : values) {
                s.append(value).append(", ");
            }
            System.err.println(s.append(") failed.").toString());
            thisTable.setComplete(true);
            return;
        }

        for(Row childRow : row.getChildren()) {
            if(childRow.isTable()) {
                insertRecord(childRow, foreignKey, foreignColumnName, row);
            }
        }

        thisTable.setComplete(true);
    }

    private void setValue(Item thisTable, String columnName, Object values[], Object value) {
        int index = thisTable.getColumns().indexOf(columnName);

        if(index >= 0) {
            values[index] = value;
        }
    }

    /**
     * Get the RowId after the last row of the given table, or after the largest key in its key column
     * if that is higher (rows removed before it), if the table exists in this schema;
     * 0 if it doesn't or if it has no rows.
     */
    private int lastRowId(Item table) {
        if(table == null) {
            return 0;
        }

        int rowId = (table.getRows().size() == 0) ? 0 : table.getRows().get(
                table.getRows().size() - 1).getPosition() + 1;

        // Keys are the Integers this importer stored in the column named after the table
        int keyColumn = table.getColumns().indexOf(table.getName());

        for(int i = 0; keyColumn >= 0 && i < table.getRows().size(); i++) {
            Object[] values = table.getRows().get(i).getValues();

            if(keyColumn < values.length && values[keyColumn] instanceof Integer && (Integer) values[keyColumn] >= rowId) {
                rowId = (Integer) values[keyColumn] + 1;
            }
        }

        return rowId;
    }

    public static Object convertValue(Class type, String value) {
        if(type != null && type != String.class) { // String is the default column type.
            if(type == Byte.class || type == byte.class) {
                return ValueParser.parseByte(value);
            } else if(type == Short.class || type == short.class) {
                return ValueParser.parseShort(value);
            } else if(type == Integer.class || type == int.class) {
                return ValueParser.parseInt(value);
            } else if(type == Long.class || type == long.class) {
                return ValueParser.parseLong(value);
            } else if(type == Float.class || type == float.class) {
                return ValueParser.parseFloat(value);
            } else if(type == Double.class || type == double.class) {
                return ValueParser.parseDouble(value);
            } else if(type == Character.class || type == char.class) {
                return ValueParser.parseChar(value);
            } else if(type == DateTimeValue.class) {
                return ValueParser.parseDateTime(value);
            } else if(type == Boolean.class || type == boolean.class) {
                return ValueParser.parseBoolean(value);
            } else if(type == TimeZoneOffset.class) {
                return ValueParser.parseTimeZoneOffset(value);
            } else if(type == TimeValue.class) {
                return ValueParser.parseTime(value);
            } else if(type == byte[].class) {
                return BinaryCodec.decode(value);
            }
        }

        return value;
    }

}
