package com.calnodor.layout;

/** A table of contents entry given by a TC field: it carries the format switches of that field. */
abstract class EntryField implements RangeProvider {
    /** The \* switches of the TC field, applied to the entry's text. */
    abstract FormatSwitches getEntryFormat() throws Exception;
}
