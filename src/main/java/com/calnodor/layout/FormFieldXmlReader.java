package com.calnodor.layout;

/**
 * Reads the form field data of a field start (w:ffData) into a FieldState and leaves it on the
 * reader for the field (StyleElementReader.peekElement): the name, whether it is enabled, the help
 * text, the macros, and the check box, drop-down list or text input settings.
 */
final class FormFieldXmlReader {
    private FormFieldXmlReader() {
    }

    static void read(StyleElementReader reader) {
        FieldState state = new FieldState();
        String element = reader.getLocalName();
        while (reader.nextChild(element)) {
            switch (reader.getLocalName()) {
                case "name":
                    state.setMappingName(reader.getValOrDefault(""));
                    break;
                case "enabled":
                    state.setReadOnly(!reader.getBoolVal(true));
                    break;
                case "helpText":
                case "statusText":
                    if (state.getAltText().isEmpty()) {
                        state.setAltText(reader.getValOrDefault(""));
                    }
                    break;
                case "entryMacro":
                case "exitMacro":
                    state.setActionScript(reader.getValOrDefault(""));
                    break;
                case "checkBox":
                    readCheckBox(reader, state);
                    break;
                case "ddList":
                    readDropDown(reader, state);
                    break;
                case "textInput":
                    readTextInput(reader, state);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        reader.pushElement(state);
    }

    private static void readCheckBox(StyleElementReader reader, FieldState state) {
        boolean checkedSet = false;
        boolean defaultValue = false;
        while (reader.nextChild("checkBox")) {
            switch (reader.getLocalName()) {
                case "default":
                    defaultValue = reader.getBoolVal(true);
                    break;
                case "checked":
                    state.setChecked(reader.getBoolVal(true));
                    checkedSet = true;
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        if (!checkedSet) {
            state.setChecked(defaultValue);
        }
    }

    private static void readDropDown(StyleElementReader reader, FieldState state) {
        while (reader.nextChild("ddList")) {
            switch (reader.getLocalName()) {
                case "result":
                    state.setFieldIndex(reader.getIntVal(0));
                    break;
                case "listEntry":
                    state.getDropDownItems().add(reader.getValOrDefault(""));
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    private static void readTextInput(StyleElementReader reader, FieldState state) {
        while (reader.nextChild("textInput")) {
            if ("default".equals(reader.getLocalName())) {
                state.setDefaultValue(reader.getValOrDefault(""));
            } else {
                reader.skip();
            }
        }
    }
}
