/*
 * Records every source and destination position pair as its own [src, dest] entry in the inherited
 * data array, with no run compression. A [0,0] entry is put first when the first pair does not
 * start at the origin. Each new pair is checked against the last stored entry, so neither
 * coordinate may decrease and at least one must grow, though the end position may repeat the last
 * pair. Nothing is held back, so flushing does nothing and the stride stays 1.
 */
package com.amazon.kcfpositionmapcreator.builder;

import com.amazon.kcfpositionmapcreator.util.DebugFlags;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;

public class SimplePositionMapBuilder extends PositionMapWriter {

    private static final Logger LOGGER = Logger.getLogger(SimplePositionMapBuilder.class);

    public SimplePositionMapBuilder(String sourceFormat, String destFormat, String outputPath) {
        super(sourceFormat, destFormat, outputPath);
    }

    @Override
    protected void appendPosition(long srcPosition, long destPosition, boolean isPageBreak, int newStride) {
        
        // account for the initial <0,0> position
        if (this.data.length() == 0 && (srcPosition != 0 || destPosition != 0)) {
            JSONArray placeholder = new JSONArray();
            placeholder.put(0);
            placeholder.put(0);
            data.put(placeholder);
        }
        
        JSONArray position = new JSONArray();
        position.put(srcPosition);
        position.put(destPosition);
        // The pair goes in after any placeholder, so a first pair of (3,7) gives data
        // [[0,0],[3,7]], while a first pair of (0,0) is stored only once.
        data.put(position);
    }

    @Override
    protected void flushRun() {
        // no op
    }

    @Override
    protected boolean isValidPosition(long curSrcPosition, long curDestPosition, boolean isMaxPosition) throws JSONException {
        if (this.data.length() <= 0) {
            return true;
        }

        JSONArray lastPosition = data.getJSONArray(this.data.length() - 1);

        // Example with a last entry of [5,10]: (5,11) and (6,10) pass, (5,10) fails here, and
        // (4,12) fails in both branches.
        if (lastPosition.getLong(0) <= curSrcPosition && lastPosition.getLong(1) < curDestPosition
            || (lastPosition.getLong(0) < curSrcPosition && lastPosition.getLong(1) <= curDestPosition)) {

            return true;

        } else {
            if (isMaxPosition && lastPosition.getLong(0) <= curSrcPosition && lastPosition.getLong(1) <= curDestPosition) {
                // the last position in the content might not have a distinct destination offset, allow it to be <=
                return true;
            }

            if (DebugFlags.isEnabled()) {
                LOGGER.info(String.format("Position map validation failed for curSrcPosition:%d, prevSrcPosition:%d, curDestPosition:%d, prevDestPosition:%d",
                    curSrcPosition, lastPosition.getLong(0), curDestPosition, lastPosition.getLong(1)));
            }
            return false;
        }
    }

    @Override
    public int getStride() {
        // setMaxPosition widens a rejected end destination by getStride() - 1, which is zero here,
        // so its retry repeats the same check.
        return 1;
    }

}
