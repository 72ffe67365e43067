/*
 * Builds a field's result from its form field's choice index: indexes 3 and 4 take the first
 * argument as it is, 5 parses the argument text as a number and reformats it with the selected
 * value and the document's separators, and any other index, or no form field, gives no result.
 */
package com.calnodor.layout;

import app.stream.NumberFormatter;

public class NumericFieldBuilder extends ContentBlock {


    @Override
    FieldOperation createResult() throws Exception {
        FormField formField = this.getFieldStart().getFieldCode();
        if (formField == null) {
            return null;
        } else {
            int choiceIndex = formField.getChoiceIndex();
            switch (choiceIndex) {
                case 3:
                case 4:
                    return new FieldResultOperation(this, this.getArguments().getArgument(0), false);
                case 5:
                    String text = this.getArguments().getText(0, true, true);
                    double value = NumberFormatter.parse(text);
                    // Text that does not parse gives NaN and is kept as written.
                    if (!Double.isNaN(value)) {
                        FormatSettings formatSettings = this.getDocument().getFormatSettings();
                        text = NumberFormatter.format(value, formField.getSelectedValue(), true, formatSettings.getDecimalSeparator(), formatSettings.getGroupSeparator());
                    }

                    return new FieldResultOperation(this, text, false);
                default:
                    return null;
            }
        }
    }

}
