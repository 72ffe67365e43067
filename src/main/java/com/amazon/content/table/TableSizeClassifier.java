package com.amazon.content.table;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Classifies a table by size based on the number of rows, columns, or characters.
 */
public class TableSizeClassifier {

    private static final Logger logger = LogManager.getLogger(TableSizeClassifier.class);

    /**
     * Instance state: holds the result of the latest call; it is reset to null at the start of
     * each call.
     */
    private TableTrait classification = null;

    /**
     * Classifies a table based on its size by row, col and character count.
     *
     * @param rowCount the rows in the table
     * @param colCount the columns in the table
     * @param charCount the number of characters in the table
     * @param cellCount the number of cells in the table including colspan
     * @return the classification of the table based on its size
     */
    public TableTrait classify(int rowCount, int colCount, int cellCount, long charCount) {
        classification = null;
        // Order matters: a table that fits medium is never checked as large, long or wide. Large
        // uses >= MAX_COLUMNS while long uses <= MAX_COLUMNS, so an 8-column table over 65 rows is
        // classed as large.
        if (isMediumTable(rowCount, colCount, cellCount, charCount)) {
            classification = TableTrait.MEDIUM_TABLE;
        } else if (isLargeTable(rowCount, colCount, cellCount, charCount)) {
            classification = TableTrait.LARGE_TABLE;
        } else if (isLongTable(rowCount, colCount, cellCount, charCount)) {
            classification = TableTrait.LONG_TABLE;
        } else if (isWideTable(rowCount, colCount, cellCount, charCount)) {
            classification = TableTrait.WIDE_TABLE;
        }
        return classification;
    }

    /**
     * Validates a table as a medium table based on the total characters and
     * a corresponding row/column combination according to the size buckets.
     *
     * @param rowCount the rows in the table
     * @param colCount the columns in the table
     * @param charCount the number of characters in the table
     * @param cellCount the number of cells in the table including colspan
     * @return true if the table fits the expected size buckets
     */
    private boolean isMediumTable(int rowCount, int colCount, int cellCount, long charCount) {
        int[][] sizeBuckets = TableLimits.getSizeBuckets();
        // If the total characters exceed the maximum it does not fit the bill
        if (charCount > TableLimits.MAX_CHARACTERS) {
            return false;
        }

        // Up to 50 rows and 5 columns is small, which is not medium; small tables match no rule
        // and get null.
        if (isSmallTable(rowCount, colCount)) {
            return false;
        }

        for (int index = 0; index < sizeBuckets.length; index++) {
            if (colCount <= sizeBuckets[index][0]
                    && rowCount <= sizeBuckets[index][1]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks if a table is considered large based on size.
     *
     * @param rowCount the rows in the table
     * @param colCount the columns in the table
     * @param charCount the number of characters in the table
     * @param cellCount the number of cells in the table including colspan
     * @return true if the table exceeds the large table limits
     */
    private boolean isLargeTable(int rowCount, int colCount, int cellCount, long charCount) {
        // Too many characters make the table large regardless of its shape
        if (charCount > TableLimits.MAX_CHARACTERS) {
            logger.debug("\nMax char count exceeded\nRows: " + rowCount + "\tColumns: "
                    + colCount + "\tCharacters: " + charCount + "\tCells: " + cellCount
            );
            return true;
        }

        if (colCount >= TableLimits.MAX_COLUMNS && rowCount > TableLimits.MAX_ROWS) {
            logger.debug("\nRow col count exceeded\nRows: " + rowCount + "\tColumns: "
                    + colCount + "\tCharacters: " + charCount + "\tCells: " + cellCount
            );
            return true;
        }

        return false;
    }

    /**
     * Checks if a table exceeds the row limit by measuring the number of rows.
     *
     * @param rowCount the rows in the table
     * @param colCount the columns in the table
     * @param charCount the number of characters in the table
     * @param cellCount the number of cells in the table including colspan
     * @return true if the number of rows exceeds the row limit
     */
    private boolean isLongTable(int rowCount, int colCount, int cellCount, long charCount) {
        // For example, 70 rows by 4 columns that fails every medium bucket is long, but 70 rows by
        // 8 columns was already classed as large.
        if (rowCount > TableLimits.MAX_ROWS && colCount <= TableLimits.MAX_COLUMNS) {
            logger.debug("\nRow count exceeded\nRows: " + rowCount + "\tColumns: "
                    + colCount + "\tCharacters: " + charCount + "\tCells: " + cellCount
            );
            return true;
        }
        return false;
    }

    /**
     * Checks if a table exceeds the column limit by measuring the number of columns.
     *
     * @param rowCount the rows in the table
     * @param colCount the columns in the table
     * @param charCount the number of characters in the table
     * @param cellCount the number of cells in the table including colspan
     * @return true if the number of columns exceeds the column limit
     */
    private boolean isWideTable(int rowCount, int colCount, int cellCount, long charCount) {
        // Wide needs more than 8 columns; a table of exactly 8 columns and 65 rows or fewer fits
        // the first bucket, so it is classed as medium unless it has too many characters.
        if (colCount > TableLimits.MAX_COLUMNS && rowCount <= TableLimits.MAX_ROWS) {
            logger.debug("\nColumn count exceeded\nRows: " + rowCount + "\tColumns: "
                    + colCount + "\tCharacters: " + charCount + "\tCells: " + cellCount
            );
            return true;
        }
        return false;
    }

    /**
     * Checks if the current table is classifiable as small.
     *
     * @param rowCount the rows in the table
     * @param colCount the columns in the table
     * @return true if the rowCount and colCount are within the small table limits
     */
    private boolean isSmallTable(int rowCount, int colCount) {
        if (rowCount <= TableLimits.SMALL_ROW_LIMIT && colCount <= TableLimits.SMALL_COLUMN_LIMIT) {
            return true;
        }
        return false;
    }
}
