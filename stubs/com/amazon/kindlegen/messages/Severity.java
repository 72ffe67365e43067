/* Stand-in for the maker's MOBI-tool log library: message severities, most severe first. */
package com.amazon.kindlegen.messages;

public enum Severity {
    ERROR, WARNING, INFO
}
