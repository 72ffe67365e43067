package com.amazon.publisher.messaging.types;

/**
 * What a message location holds: a file alone, or a file and a line number.
 */
public enum MessageLocationType {
	FILENAME_BASED,
	FILENAME_LINE_NO_BASED
}
