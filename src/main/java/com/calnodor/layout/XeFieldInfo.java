package com.calnodor.layout;

/**
 * What the RTF writer writes of an XE field as \xe: the entry text as a formatted range (the
 * field's first argument), bold and italic page numbers (\b, \i), the entry type (\f), the cross
 * reference text (\t, \txe), the bookmark of a page range (\r, \rxe) and the reading (\y, \yxe).
 */
class XeFieldInfo {
    private final IndexField2 field;
    private ElementCollection textRange;

    XeFieldInfo(IndexField2 field) {
        this.field = field;
    }

    ElementCollection getTextRange() throws Exception {
        // Built on first use and kept. A null result is built again on the next call.
        if (this.textRange == null) {
            // Argument 0 of the field code is the entry text.
            this.textRange = TcFieldInfo.entryRange(this.field, this.field.getFieldCodeInfo().getArgumentNodes(0));
        }
        return this.textRange;
    }

    boolean isBold() throws Exception {
        // Bold comes from the \b switch of the field code, while italic comes from the field.
        return this.field.getFieldCodeInfo().hasSwitch("\\b");
    }

    boolean isItalic() throws Exception {
        return this.field.isItalic();
    }

    String getEntryType() throws Exception {
        return this.field.getFieldCodeInfo().getSwitchValue("\\f");
    }

    String getPageNumberText() throws Exception {
        return this.field.getTextValue();
    }

    String getBookmarkName() throws Exception {
        return this.field.getRangeName();
    }

    /**
     * The reading is the field's sort key.
     */
    String getYomi() throws Exception {
        return this.field.getSortKey();
    }
}
