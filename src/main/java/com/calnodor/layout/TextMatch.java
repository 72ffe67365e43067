package com.calnodor.layout;

import app.stream.Strings;

/**
 * A TC field (type 9): a table-of-contents entry written into the text, TC "text" [\f type]
 * [\l level] [\n]. Its entry (toEntry) gives the text (a run with the field's formatting), the level
 * (\l, 1 when not given), whether the page number is left out (\n) and the \* switches.
 */
class TextMatch extends ContentBlock implements FieldSwitchInfo {
    /** The entry text: the field's first argument. */
    String getText() throws Exception {
        String text = getFieldCodeInfo().getArgument(0);
        // A field without an argument gives an empty entry text, never null.
        return text == null ? "" : text;
    }

    /** The entry type letter of \f ('C' when not given). */
    int getEntryType() throws Exception {
        return TocHelper.parseEntryType(getFieldCodeInfo().getSwitchValue("\\f"));
    }

    /** The entry level of \l, 1 when not given or not 1-9. */
    int getLevel() throws Exception {
        String level = getFieldCodeInfo().getSwitchValue("\\l");
        try {
            // The value is trimmed first, so " 3 " gives 3; text that is not a number falls into
            // the catch and gives 1.
            int value = Strings.isNotEmpty(level) ? Integer.parseInt(level.trim()) : 1;
            // Out-of-range levels fall back to 1 rather than being clamped, so \l 12 gives 1, not
            // 9.
            return value >= 1 && value <= 9 ? value : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** \f and \l take a value (the type letter, the level); \n takes none. */
    @Override
    public int getSwitchType(String switchName) {
        // 2 is a switch that takes a value, 1 a switch without one, 0 any other name. Names
        // compare ignoring case.
        if (switchName.equalsIgnoreCase("\\f") || switchName.equalsIgnoreCase("\\l"))
            return 2;
        return switchName.equalsIgnoreCase("\\n") ? 1 : 0;
    }

    @Override
    public int getNumericDefault(int switchNameId) {
        return 0;
    }

    /** The table-of-contents entry the field gives. */
    EntryField toEntry() {
        return new Entry();
    }

    private final class Entry extends EntryField {
        private ElementCollection text;

        @Override
        FormatSwitches getEntryFormat() throws Exception {
            return new FormatSwitches(getFieldCodeInfo());
        }

        @Override
        public int getLevel() {
            try {
                return TextMatch.this.getLevel();
            } catch (Exception e) {
                // This override declares no checked exception, so a failure reading the field code
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        /** \n: the entry is written without its page number. */
        @Override
        public boolean isRtl() {
            try {
                return getFieldCodeInfo().hasSwitch("\\n");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The entry's text as a run (formatted like the field's start) in a paragraph of its own. */
        @Override
        public ElementCollection getRange() throws Exception {
            // The run is built on the first call and cached, so later calls return the same
            // collection.
            if (text == null) {
                FieldBegin start = getFieldStart();
                Document2 document = (Document2) start.getDocument();
                // The paragraph is never added to the document; it only gives the run a parent.
                ElementNode paragraph = new ElementNode(document);
                // The start's properties are deep-cloned so formatting the entry run leaves the
                // field itself unchanged.
                NoteRef run = new NoteRef(document, TextMatch.this.getText(), start.getProperties().deepClone());
                paragraph.appendChild(run);
                text = new ElementCollection(run, run);
            }
            return text;
        }

        /** Puts the bookmark around the field in the text; the entry's text is its argument. */
        @Override
        public ElementCollection insertText(String bookmarkName) throws Exception {
            FieldBegin start = getFieldStart();
            ContainerNode end = TextMatch.this.getRange().getEnd();
            Document2 document = (Document2) start.getDocument();
            // The start marker goes before the field start and the end marker after the field's
            // last node, so the bookmark covers the whole field.
            start.getParentNode().insertBefore(new NamedShapeOption(document, bookmarkName), start);
            end.getParentNode().insertAfter(new NamedFieldNode(document, bookmarkName), end);
            // The result is the entry's own run from getRange, not the bookmarked field text.
            return getRange();
        }

        /** A TC entry has no list number. */
        @Override
        public ElementCollection createSelection() {
            // null stands for "no list number".
            return null;
        }

        @Override
        public String getText() throws Exception {
            return TextMatch.this.getText();
        }
    }
}
