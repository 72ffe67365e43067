/* Stand-in for a JSON tree view library (not served): the read-only view of a parsed JSON value. */
package com.json.tree;

public interface ParsedJson {

    /** The member of an object; a JSON null value when it is missing. */
    ParsedJson getMember(String name);

    boolean isNull();

    ParsedObject asObject();

    /** A JSON object. */
    interface ParsedObject extends ParsedJson {
        /** The member, or null when it is missing. */
        ParsedJson get(String name);
    }
}
