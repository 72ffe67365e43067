package com.amazon.kcfpositionmapcreator.builder;

import org.apache.commons.lang3.Validate;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Provides the logic to compress position maps as they are built. Consecutive positions in the reference
 * book are collected into a run, and a run with a stride is stored as a single entry holding the first
 * position and the stride.
 */
public class CompressedPositionMapBuilder extends PositionMapWriter {

    /**
     * Pairs waiting to be written; only its first pair and runLength end up in data.
     */
    private JSONArray currentRun = new JSONArray();
    /**
     * -1 means no stride is active yet; a value above 1 marks a strided run.
     */
    private int runLength = -1;

    /**
     * Instantiates a new position map writer.
     *
     * @param sourceFormat - Format of the reference book to create position map for
     * @param destFormat - Format of the content book to create position map for
     * @param outputPath - Destination path for position map
     */
    public CompressedPositionMapBuilder(String sourceFormat, String destFormat, String outputPath) {
        super(sourceFormat, destFormat, outputPath);
    }

    @Override
    protected void appendPosition(long srcPosition, long destPosition, boolean isPageBreak, int newStride) throws JSONException {

        // store the discrete ranges first
        JSONArray rangeEntry = new JSONArray();

        rangeEntry.put(srcPosition);
        rangeEntry.put(destPosition);

        // account for the initial <0,0> position
        if (this.data.length() == 0 && currentRun.length() == 0 && (srcPosition != 0 || destPosition != 0)) {
            JSONArray placeholder = new JSONArray();
            placeholder.put(0);
            placeholder.put(0);
            data.put(placeholder);
        }

        if (currentRun.length() <= 0) {
            currentRun.put(rangeEntry);
            runLength = -1;
            return;
        }

        JSONArray previous = (JSONArray) currentRun.get(currentRun.length() - 1);

        boolean isConsecutive = (srcPosition - previous.getLong(0)) == 1;

        // check for a stride first            
        if (!isPageBreak && isConsecutive && runLength == destPosition - previous.getLong(1) && runLength == newStride) {
            currentRun.put(rangeEntry);
            return;
        }

        // if consecutive then convert the current discrete run to a new stride run
        // if runlength is default then convert the first range of the discrete run to a new stride run
        if (!isPageBreak && isConsecutive && runLength == -1 && currentRun.length() == 1) {

            JSONArray newRun = new JSONArray();
            newRun.put(((JSONArray) currentRun.get(0)).getLong(0));
            newRun.put(((JSONArray) currentRun.get(0)).getLong(1));

            data.put(newRun);

            currentRun = new JSONArray();
            currentRun.put(rangeEntry);

            runLength = newStride;

            return;
        }

        // push the current run onto the data
        JSONArray toBeAdded = new JSONArray();
        toBeAdded.put(((JSONArray) currentRun.get(0)).getLong(0));

        // check if this ends a stride
        if (runLength > 1) {
            JSONArray stride = new JSONArray();
            stride.put(((JSONArray) currentRun.get(0)).getLong(1));
            stride.put(runLength);
            toBeAdded.put(stride);
        } else {
            toBeAdded.put(((JSONArray) currentRun.get(0)).getLong(1));
        }
        data.put(toBeAdded);

        // reset the array and length
        currentRun = new JSONArray();
        currentRun.put(rangeEntry);
        // The new pair starts the next run with the caller's stride.
        runLength = newStride;
    }

    @Override
    protected void flushRun() throws JSONException {

        // no run has been initialized yet
        if (currentRun.length() <= 0) {
            return;
        }

        // run length has a stride
        if (runLength > 1) {
            JSONArray rangeEntry = new JSONArray();
            rangeEntry.put(((JSONArray) currentRun.get(0)).getLong(0));

            JSONArray stride = new JSONArray();
            stride.put(((JSONArray) currentRun.get(0)).getLong(1));
            stride.put(runLength);

            rangeEntry.put(stride);
            data.put(rangeEntry);
            currentRun = new JSONArray();
            return;
        }

        // just push the last discrete pair onto the data
        data.put(currentRun.get(0));
        currentRun = new JSONArray();
    }

    @Override
    protected boolean isValidPosition(long curSrcPosition, long curDestPosition, boolean isMaxPosition) throws JSONException {

        // validate against the last position of the current run
        if (currentRun.length() > 0) {
            JSONArray lastRange = currentRun.getJSONArray(currentRun.length() - 1);

            // Source may repeat if destination grows, or destination repeat if source grows, but
            // not both.
            if (lastRange.getLong(0) <= curSrcPosition && lastRange.getLong(1) < curDestPosition
                || (lastRange.getLong(0) < curSrcPosition && lastRange.getLong(1) <= curDestPosition)) {

                return true;

            } else {
                if (isMaxPosition && lastRange.getLong(0) <= curSrcPosition && lastRange.getLong(1) <= curDestPosition) {
                    // the last position in the content might not have a distinct destination offset, allow it to be <=
                    return true;
                }
                return false;
            }
        }

        if (this.data.length() <= 0) {
            return true;
        }

        // [] or [int, int] or [int, []]
        // were done with the intial discrete pairs, just check the last entry on the array
        JSONArray last = this.data.getJSONArray(this.data.length() - 1);

        if (isRangeEntry(last)) {

            JSONArray range = (JSONArray) last.get(1);

            // For a strided entry the next destination must pass start plus stride, e.g. [40, 2]
            // needs more than 42.
            if (last.getLong(0) < curSrcPosition && range.getLong(0) + range.getLong(1) < curDestPosition) {
                return true;

            } else {
                if (isMaxPosition && last.getLong(0) <= curSrcPosition && (range.getLong(0) + range.getLong(1) - 1) <= curDestPosition) {
                    // the last position in the content might not have a distinct destination offset, allow it to be <=
                    return true;
                }
                return false;
            }

        } else {

            // discrete pair, then just the standard mobi position algorithm 
            if (last.getLong(0) < curSrcPosition && last.getLong(1) < curDestPosition) {
                return true;

            } else {
                if (isMaxPosition && last.getLong(0) <= curSrcPosition && last.getLong(1) <= curDestPosition) {
                    // the last position in the content might not have a distinct destination offset, allow it to be <=
                    return true;
                }
                return false;
            }
        }
    }

    private boolean isRangeEntry(JSONArray array) throws JSONException {
        Validate.notNull(array, "Position map entry should not be null");
        // Range entries hold a nested array as their second element; discrete pairs hold a number.
        return array.get(1) instanceof JSONArray;
    }

    @Override
    public int getPendingEntryCount() {
        return currentRun.length();
    }

    @Override
    public int getStride() {
        // May be -1 before any stride is set, which needsNewRange treats as no stride.
        return runLength;
    }

}
