package com.calnodor.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * The RTF keywords that open a state of their own, with the ids the handlers switch on.
 */
final class ControlTable {
    private static final Map<String, ControlToken> tokens = new HashMap<>();

    /** Destinations of the document's group (RtfBodyHandler.createChild). */
    static final int FONT_TABLE = 1;
    static final int COLOR_TABLE = 2;
    /** Destinations whose content the reader does not turn into the document: ignored whole. */
    static final int IGNORED = 3;
    static final int STYLE_SHEET = 4;
    static final int PICTURE_GROUP = 5;
    /** Header and footer stories, footnotes: their content goes into the document (RtfBodyHandler). */
    static final int STORY = 6;
    static final int NOTE = 7;
    /** The list table and the list override table (RtfListTableHandler). */
    static final int LIST_TABLE = 8;
    /** A field and its code and result groups (RtfBodyHandler). */
    static final int FIELD = 9;
    /** A bookmark's start or end (\*\bkmkstart / \*\bkmkend name), RtfBodyHandler. */
    static final int BOOKMARK = 10;
    /** A drawing shape's properties (\*\shpinst), RtfBodyHandler: its picture goes in; \shprslt is skipped. */
    static final int SHAPE = 11;
    /** Old-style paragraph numbering (\*\pn), RtfNumberingHandler. */
    static final int NUMBERING = 12;
    /** A comment ({\*\annotation}) and the groups around it: range marks, initials, author, reference id (RtfBodyHandler). */
    static final int ANNOTATION = 13;
    /** A form field's data ({\*\formfield}, {\*\datafield}) and its text groups (name, default text, list entries...), RtfBodyHandler. */
    static final int FORM_FIELD = 14;
    /** A shape's text ({\shptxt}) in its \shpinst: its paragraphs go into the shape (RtfBodyHandler). */
    static final int TEXT_BOX = 15;

    static {
        add("\\fonttbl", FONT_TABLE);
        add("\\colortbl", COLOR_TABLE);
        add("\\stylesheet", STYLE_SHEET);
        for (String keyword : new String[] {"\\info", "\\revtbl", "\\filetbl"}) {
            add(keyword, IGNORED);
        }
        for (String keyword : new String[] {"\\header", "\\headerl", "\\headerr", "\\headerf", "\\footer", "\\footerl",
                "\\footerr", "\\footerf"}) {
            add(keyword, STORY);
        }
        add("\\footnote", NOTE);
        add("\\listtable", LIST_TABLE);
        add("\\listoverridetable", LIST_TABLE);
        add("\\shpinst", SHAPE);
        add("\\shptxt", TEXT_BOX);
        add("\\pn", NUMBERING);
        add("\\bkmkstart", BOOKMARK);
        add("\\bkmkend", BOOKMARK);
        for (String keyword : new String[] {"\\annotation", "\\atrfstart", "\\atrfend", "\\atnid", "\\atnauthor", "\\atnref"}) {
            add(keyword, ANNOTATION);
        }
        for (String keyword : new String[] {"\\field", "\\fldinst", "\\fldrslt"}) {
            add(keyword, FIELD);
        }
        for (String keyword : new String[] {"\\formfield", "\\datafield", "\\ffname", "\\ffdeftext", "\\ffl", "\\ffformat", "\\ffhelptext",
                "\\ffstattext", "\\ffentrymcr", "\\ffexitmcr"}) {
            add(keyword, FORM_FIELD);
        }
        // A picture (RtfReader.handleBinary: id 99 is the picture state), also in the \*\shppict group
        // that holds it in Word's files (its content goes on in the enclosing story).
        add("\\pict", 99);
        add("\\shppict", PICTURE_GROUP);
        add("\\nesttableprops", PICTURE_GROUP);
        // Table of contents entry: \tcn is a \tc entry with the \n switch.
        add("\\tc", 126);
        add("\\tcn", 126);
        // Index entry and its "see" text (\t switch) and bookmark (\r switch).
        add("\\xe", 128);
        add("\\txe", 129);
        add("\\rxe", 130);
    }

    private ControlTable() {
    }

    private static void add(String keyword, int code) {
        tokens.put(keyword, new ControlToken(keyword, code));
    }

    /**
     * Returns the token of a keyword, or null when the keyword has no state of its own.
     */
    static ControlToken find(String keyword) {
        return tokens.get(keyword);
    }
}
