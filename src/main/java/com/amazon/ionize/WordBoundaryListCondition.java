/*
 * Passes a record only when each word_boundary_list gathered from its metadata value has an even
 * number of elements; the first odd-sized list is logged and fails.
 */
package com.amazon.ionize;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.amazon.document.DocumentRecord;
import com.amazon.document.context.ContentContext;
import com.amazon.y.J;
import com.amazon.y.s;

public class WordBoundaryListCondition extends BooleanCondition {

    private static final Logger logger = 
        LogManager.getLogger(WordBoundaryListCondition.class);

    private static final FieldCollector boundaryHelper;
    static {
        boundaryHelper = new FieldCollector();
    }

    @Override
    public boolean matches(DocumentRecord metadata,
                           ContentContext context,
                           J record) {
        J recValue = metadata.getValue();

        List<J> values = new ArrayList<J>();

        // Only the metadata value is searched; the record argument is never examined.
        boundaryHelper.collect(recValue, "word_boundary_list", values);

        for (J value : values) {
            s wbl = (s)value;
            // A list of 5 elements fails, while 4 or an empty list passes; when no lists are found
            // the loop is skipped and the check passes.
            if (wbl.size() % 2 != 0) {
                logger.error("Word Boundary List has odd number of elements");
                return false;
            }
        }
        
        return true;
    }
}
