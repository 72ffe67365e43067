// Stand-in for the publisher messaging SDK (com.amazon.publisher.messaging): where in the source a
// message points, a file and, where known, a line.
package com.amazon.publisher.messaging;

import com.amazon.publisher.messaging.types.MessageLocationType;

public class MessageLocation {
    private final String fileName;
    private final LineNumber lineNumber;

    /** @param lineNumber the line, or null when the location is the file alone */
    public MessageLocation(String fileName, Integer lineNumber) {
        this.fileName = fileName;
        this.lineNumber = lineNumber == null ? null : new LineNumber(lineNumber);
    }

    public String getFileName() {
        return fileName;
    }

    public MessageLocationType getLocationType() {
        return lineNumber == null ? MessageLocationType.FILENAME_BASED : MessageLocationType.FILENAME_LINE_NO_BASED;
    }

    public LineNumber getLineNumber() {
        return lineNumber;
    }

    public static final class LineNumber {
        private final int value;

        LineNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
