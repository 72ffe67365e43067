package com.calnodor.layout;

/**
 * Writes the characters of a field at a DocumentBuilder's position: the start, the code run, the
 * separator and the end, each with a copy of the builder's run formatting. The position is the
 * builder's current node: characters go before it (or after it when before is false), or at the
 * end of the paragraph when the current node is the paragraph itself. The object argument that
 * callers pass is always null.
 */
final class FieldFactory {
    private FieldFactory() {
    }

    private static <T extends ContainerNode> T place(T node, ContainerNode current, ElementNode paragraph, boolean before) {
        // Type 8 is the paragraph itself: as with no current node, the character goes at the
        // paragraph's end.
        if (current == null || current.getNodeType() == 8) {
            paragraph.appendChild(node);
        } else if (before) {
            // Otherwise the current node must have a parent.
            current.getParentNode().insertBefore(node, current);
        } else {
            current.getParentNode().insertAfter(node, current);
        }
        return node;
    }

    static FieldBegin insertFieldStart(int type, ParagraphProperties format, ContainerNode current, ElementNode paragraph, Object unused, boolean before) {
        // Each character gets its own deep copy, so the characters never share one format object.
        return place(new FieldBegin(paragraph.getDocument(), format.deepClone(), type), current, paragraph, before);
    }

    static NoteRef insertFieldCodeRun(String code, ParagraphProperties format, ContainerNode current, ElementNode paragraph, Object unused, boolean before) {
        return place(new NoteRef(paragraph.getDocument(), code, format.deepClone()), current, paragraph, before);
    }

    static FieldResult insertFieldSeparator(int type, ParagraphProperties format, ContainerNode current, ElementNode paragraph, Object unused, boolean before) {
        return place(new FieldResult(paragraph.getDocument(), format.deepClone(), type), current, paragraph, before);
    }

    /** The end character; hasSeparator says whether the field has a result part. */
    static LineElement insertFieldEnd(int type, boolean hasSeparator, ParagraphProperties format, ContainerNode current, ElementNode paragraph, Object unused, boolean before) {
        return place(new LineElement(paragraph.getDocument(), format.deepClone(), type, hasSeparator), current, paragraph, before);
    }

    /** A whole field with the code and result text given; its type comes from the code. */
    static ContentBlock insertFieldWithResult(String code, String result, ParagraphProperties format, ContainerNode current, ElementNode paragraph, Object unused, boolean before) throws Exception {
        int type = FieldTypeNames.parseType(code);
        // Inserting before the current node keeps the order by itself; inserting after it moves
        // the anchor on to each character written.
        FieldBegin start = insertFieldStart(type, format, current, paragraph, unused, before);
        // With before and no current node, every character is appended in turn, which also keeps
        // the order.
        ContainerNode anchor = before ? current : start;
        ContainerNode code1 = insertFieldCodeRun(code, format, anchor, paragraph, unused, before);
        anchor = before ? current : code1;
        FieldResult separator = insertFieldSeparator(type, format, anchor, paragraph, unused, before);
        anchor = before ? current : separator;
        // A null or empty result writes no result run, but the separator is still written.
        if (result != null && result.length() > 0) {
            ContainerNode text = insertFieldCodeRun(result, format, anchor, paragraph, unused, before);
            anchor = before ? current : text;
        }
        // hasSeparator is always true here, because a separator is always written above.
        LineElement end = insertFieldEnd(type, true, format, anchor, paragraph, unused, before);
        return FieldResultFactory.create(start, separator, end);
    }

    /** A field with the code and an empty result. */
    static ContentBlock insertFieldFromCode(String code, ParagraphProperties format, ContainerNode current, ElementNode paragraph, Object unused, boolean before) throws Exception {
        return insertFieldWithResult(code, "", format, current, paragraph, unused, before);
    }

    /** A field of the type whose code is the type's name; with update its result is computed at once. */
    static ContentBlock insertFieldByType(int type, boolean update, ParagraphProperties format, ContainerNode current, ElementNode paragraph, Object unused, boolean before) throws Exception {
        // The name has a space on each side, the way FieldCodeInfo.toString writes codes.
        ContentBlock field = insertFieldWithResult(" " + FieldTypeNames.getName(type) + " ", "", format, current, paragraph, unused, before);
        if (update) {
            // Updated only after all the characters are in place.
            field.update();
        }
        return field;
    }

    /** The field whose characters are given (its start is enough: the field is read from there). */
    static ContentBlock create(FieldBegin start, FieldResult separator, LineElement end) throws Exception {
        // The separator and end are not read.
        return start.getField();
    }
}
