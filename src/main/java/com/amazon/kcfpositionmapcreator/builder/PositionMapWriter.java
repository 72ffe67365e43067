package com.amazon.kcfpositionmapcreator.builder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.Validate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An abstract class which defines the interface for writing a KFX position map and provides common methods to write the map to file.
 * 
 */
public abstract class PositionMapWriter {

    private static final String KEY_METADATA = "metadata";
    private static final String KEY_MAX_POSITION = "maxPosition";
    private static final String KEY_BINDINGS = "bindings";
    private static final String KEY_TYPE = "type";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DATA = "data";
    private static final String KEY_QUALITY_SCORE = "qualityScore";

    // The percentage for the quality score
    private double qualityScore;

    // The source format type of the position map
    protected final String sourceFormat;

    // The destination format type of the position map
    protected final String destFormat;

    // The output file for position map
    protected final String outputPath;

    // The maximum source and destination positions of the position map
    protected JSONArray maxPosition;

    // The ranges being built for the position map
    protected JSONArray data;
    private long lastWrittenPosition = -1;

    /**
     * Instantiates a new position map writer.
     *
     * @param sourceFormat - Format of the reference book to create position map for
     * @param destFormat - Format of the content book to create position map for
     * @param outputPath - Destination path for position map
     */
    public PositionMapWriter(String sourceFormat, String destFormat, String outputPath) {

        // All three must be non-blank; construction fails otherwise.
        Validate.notBlank(sourceFormat, "Source format type should not be blank");
        Validate.notBlank(destFormat, "Destination format type should not be blank");
        Validate.notBlank(outputPath, "Output YJ file path should not be blank");

        this.sourceFormat = sourceFormat;
        this.destFormat = destFormat;
        this.outputPath = outputPath;
        this.data = new JSONArray();
        // A score of 100 is the default and is left out of the written file.
        this.qualityScore = 100;
    }

    /**
     * Adds the next position to be included in the map, and combines consecutive nodes to a single range if needed.
     *
     * @param srcPosition reference book position of the node to be added
     * @param destPosition content book position of the node to be added
     * @param isPageBreak true if the node to be added is page break, false otherwise
     * 
     * @throws JSONException the JSON exception
     */
    public void addPosition(long srcPosition, long destPosition, boolean isPageBreak, int newStride) throws JSONException {
        // Positions must keep the map monotonic; an out-of-order pair stops the build with an
        // unchecked exception.
        if (!isValidPosition(srcPosition, destPosition, false)) {
            throw new RuntimeException("Position map failed in validation for src:" + srcPosition + ", dest:" + destPosition);
        }

        appendPosition(srcPosition, destPosition, isPageBreak, newStride);
    }

    /**
     * Handles the logic for tracking consecutive ranges being added to the position map.
     *
     * @param srcPosition reference book position of the node to be appended
     * @param destPosition content book position of the node to be appended
     * @param isPageBreak true if the node to be appended is page break, false otherwise
     * 
     * @throws JSONException the JSON exception
     */
    protected abstract void appendPosition(long srcPosition, long destPosition, boolean isPageBreak, int newStride) throws JSONException;

    /**
     * Causes any pending position ranges to be added to the map.
     *
     * @throws JSONException the JSON exception
     */
    protected abstract void flushRun() throws JSONException;

    /**
     * Set the max position for the position map.
     *
     * @param srcMaxPosition reference book position of the maximum position
     * @param destMaxPosition content book position of the maximum position
     * @throws JSONException the JSON exception
     */
    public void setMaxPosition(long srcMaxPosition, long destMaxPosition) throws JSONException {
        // Pending runs are written first so validation compares against the final data.
        flushRun();

        if (!isValidPosition(srcMaxPosition, destMaxPosition, true)) {
            // the max position failed validation, this can happen for the last range (when spanning a stride)
            destMaxPosition = destMaxPosition + (getStride() - 1);
            
            if (!isValidPosition(srcMaxPosition, destMaxPosition, true)) {
                throw new RuntimeException("Position map failed in validation for srcMaxPosition:" + srcMaxPosition 
                    + ", destMaxPosition:" + destMaxPosition);
            }
        }

        // Replaces any earlier max position; writeToFile writes whatever is set, which may be
        // null.
        maxPosition = new JSONArray();
        maxPosition.put(srcMaxPosition);
        maxPosition.put(destMaxPosition);
    }

    /**
     * Sets the quality score for the position map
     * 
     * @param qualityScore the quality of the position map
     */
    public void setQualityScore(double qualityScore) {
        this.qualityScore = qualityScore;
    }

    /**
     * Returns true if the provided position is greater than the previous position represented in the map. This ensures
     * that the position maps are monotonically increasing.
     *
     * @param curSrcPosition current reference book position
     * @param curDestPosition current content book position
     * @return true if the current position to walk is valid, else return false
     * @throws JSONException the JSON exception
     */
    protected abstract boolean isValidPosition(long curSrcPosition, long curDestPosition, boolean isMaxPosition) throws JSONException;

    /**
     * Write the JSON position map data to the output path
     * 
     * @throws JSONException
     * @throws IOException
     */
    public void writeToFile() throws JSONException, IOException {
        JSONObject outputJSONObj = new JSONObject();
        outputJSONObj.put(KEY_DATA, data);
        outputJSONObj.put(KEY_VERSION, 1);

        JSONObject srcTypeJSON = new JSONObject();
        srcTypeJSON.put(KEY_TYPE, sourceFormat);
        JSONObject destTypeJSON = new JSONObject();
        destTypeJSON.put(KEY_TYPE, destFormat);

        JSONArray bindingsArr = new JSONArray();
        bindingsArr.put(srcTypeJSON);
        bindingsArr.put(destTypeJSON);

        JSONObject metadataJSON = new JSONObject();
        metadataJSON.put(KEY_BINDINGS, bindingsArr);
        metadataJSON.put(KEY_MAX_POSITION, maxPosition);
        
        // Written only when below 100.
        if (this.qualityScore < 100) {
            metadataJSON.put(KEY_QUALITY_SCORE, this.qualityScore);
        }

        outputJSONObj.put(KEY_METADATA, metadataJSON);

        BufferedWriter bw = null;
        String bufferString = outputJSONObj.toString();
        try {
            // The file is overwritten, encoded as UTF-8, and the writer is closed even if writing
            // fails.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(outputPath)), StandardCharsets.UTF_8));
            bw.write(bufferString);
        } finally {
            if (bw != null) {
                bw.close();
            }
        }
    }

    /**
     * Gets the stride of the current range.
     * @return the stride of the current range.
     */
    public abstract int getStride();

    /** Adds a position pair; the same as addPosition. */
    public void addEntry(long srcPosition, long destPosition, boolean isPageBreak, int newStride) throws JSONException {
        addPosition(srcPosition, destPosition, isPageBreak, newStride);
        lastWrittenPosition = srcPosition;
    }

    /** Sets the last positions of both sides; the same as setMaxPosition. */
    public void setEndPosition(long srcMaxPosition, long destMaxPosition) throws JSONException {
        setMaxPosition(srcMaxPosition, destMaxPosition);
    }

    /** Writes the map; the same as writeToFile. */
    public void save() throws JSONException, IOException {
        writeToFile();
    }

    /** The number of pairs held back for the current run, not yet in the data. */
    public int getPendingEntryCount() {
        return 0;
    }

    /** The source position of the last pair added with addEntry, -1 before any. */
    public long getLastWrittenPosition() {
        return lastWrittenPosition;
    }
}
