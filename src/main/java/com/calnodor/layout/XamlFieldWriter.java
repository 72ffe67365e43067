package com.calnodor.layout;

/**
 * Fields of the XAML save: their results are written as text (codes skipped), except the fields
 * that show no result (XE, TC, TA, RD); a form field is written as its text with one warning
 * per save that form fields are not kept as controls.
 */
class XamlFieldWriter {
    private final Document2 document;
    private final SpanWriter spanWriter;
    private final LineBreakChecker checker;
    private final WarningCollector warnings;
    private boolean warnedFormField;

    XamlFieldWriter(Document2 document, SpanWriter spanWriter, LineBreakChecker checker, WarningCollector warnings) {
        this.document = document;
        this.spanWriter = spanWriter;
        this.checker = checker;
        this.warnings = warnings;
    }

    boolean isResultHidden(int fieldType) {
        // Only structure 1 counts as hidden. Every other structure has its result written.
        return FieldTypeNames.getStructure(fieldType) == 1;
    }

    void onFormField(FormField field) {
        // The flag limits the warning to one per writer instance, however many form fields follow.
        // The field itself is not read.
        if (!this.warnedFormField) {
            this.warnedFormField = true;
            this.warnings.add(1, "Form fields are not supported in XAML, only their text is written.");
        }
    }
}
