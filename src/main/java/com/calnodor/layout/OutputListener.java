/*
 * A text sink that also accepts lines, plain text, flush requests and log messages with a
 * severity.
 */
package com.calnodor.layout;

import app.stream.TextSink;

interface OutputListener extends TextSink {
	
	void writeLine(String text, boolean lineBreak);
	
	void writeText(String text) throws Exception;
	
	void flush() throws Exception;
	
	void log(String message, int severity);

}
