package com.calnodor.layout;

/**
 * A field that shows a property of its document: TITLE (15), SUBJECT (16), AUTHOR (17),
 * KEYWORDS (18), COMMENTS (19), LASTSAVEDBY (20), TEMPLATE (30), and DOCPROPERTY (85), which
 * names the built-in or custom property as its first argument. An unset property shows "".
 */
class PropertyField extends ContentBlock {

    @Override
    FieldOperation createResult() throws Exception {
        String name = getPropertyName();
        // Built-in properties are searched first; a missing name finds no property at all.
        DocumentProperty property = name == null ? null : getDocument().getBuiltInProperties().find(name);
        // Custom properties are searched only for DOCPROPERTY (85), so TITLE never shows a custom
        // property of the same name.
        if (property == null && name != null && getFieldType() == 85) {
            property = getDocument().getCustomProperties().find(name);
        }
        Object value = property != null ? property.getValue() : null;
        // A missing property and a null value both show "".
        return new FieldResultOperation(this, value != null ? value.toString() : "");
    }

    /** The name the document keeps the property under (BuiltInDocumentProperties). */
    String getPropertyName() throws Exception {
        switch (getFieldType()) {
            case 15:
                return "Title";
            case 16:
                return "Subject";
            case 17:
                return "Author";
            case 18:
                return "Keywords";
            case 19:
                return "Comments";
            case 20:
                return "LastSavedBy";
            case 30:
                return "Template";
            default:
                // DOCPROPERTY and any other type take the field's first argument as the property
                // name.
                return getFieldCodeInfo().getArgument(0);
        }
    }
}
