package com.amazon.content.table;

/**
 * Maintains the table size classification limits.
 */
public class TableLimits {

    /**
     * The maximum number of characters before classifying it as a large table.
     */
    public static final int MAX_CHARACTERS    = 20000;
    /**
     * The number of rows in a table to be considered a small table.
     */
    public static final int SMALL_ROW_LIMIT    = 50;
    /**
     * The number of cols in a table to be considered a small table.
     */
    public static final int SMALL_COLUMN_LIMIT = 5;

    /**
     * The width of a table in columns known to impact performance.
     */
    public static final int MAX_COLUMNS = 8;
    /**
     * The length of a table in rows known to impact performance.
     */
    public static final int MAX_ROWS    = 65;
    /**
     * Number of characters that a medium sized table has.
     */
    public static final int MEDIUM_CHARACTER_LIMIT = 1800;
    /**
     * Number of characters that a large table has.
     */
    public static final int LARGE_CHARACTER_LIMIT  = 3200;

    /**
     * Each pair is a maximum column count and a maximum row count; a table fits a bucket when both
     * its counts are within the pair. For example, 3 columns by 90 rows fits the third pair of 3
     * and 100. Order does not change the result, because any match returns true.
     */
    private static final int[][] sizeBuckets = { { 8, 65 }, { 2, 150 }, { 3, 100 }, { 9, 60 },
            { 11, 50 }, { 13, 40 }, { 14, 35 }, { 15, 30 }, { 20, 5 } };

    /**
     * Simple getter of the size buckets for table classification.
     *
     * @return the table classification bucket limits
     */
    public static int[][] getSizeBuckets() {
        // Return a shallow copy of the actual size buckets array
        return sizeBuckets.clone();
    }
}
